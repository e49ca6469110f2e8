/*
 * Customer-service panel built on FindPanel from one layout and two view names. init lets the
 * parent inflate first and then fills both rows. Clicks are matched by view id and handed to the
 * PanelDataListener, so setDataListener must be called before any click reaches handleClick.
 * release clears the listener.
 */
package com.galneza.module.login.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在线客服：客服 QQ 与客服电话，点击打开 QQ 会话或拨号。未配置的一项不显示。
 */
public class CustomPanel extends FindPanel {
    private final String qq;
    private final String phone;
    private PanelDataListener listener;

    public CustomPanel(Context context, String qq, String phone) {
        super(context, "sjpanel_find_custom", "tv_custom_qq", "tv_custom_phone");
        this.qq = qq;
        this.phone = phone;
    }

    @Override
    public void init(LayoutInflater inflater, ViewGroup parent) {
        super.init(inflater, parent);
        show("tv_custom_qq", "客服QQ：", qq);
        show("tv_custom_phone", "客服电话：", phone);
    }

    /**
     * The text is always set and then hidden when value is empty or null. Example: an empty qq
     * makes the QQ row GONE.
     */
    private void show(String name, String label, String value) {
        find(name).setText(label + value);
        find(name).setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    public void setDataListener(PanelDataListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleClick(int viewId) {
        if (viewId == id("tv_custom_qq")) {
            listener.openQq(qq);
            return true;
        }
        if (viewId == id("tv_custom_phone")) {
            listener.dialPhone(phone);
            return true;
        }
        // Returning false leaves other view ids to the caller.
        return false;
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }
}

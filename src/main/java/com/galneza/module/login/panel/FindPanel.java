/*
 * Base for the find-password panels. Each subclass names a layout and the views whose clicks it
 * owns. The page calls init to inflate the layout, adds getView to its own container, then calls
 * setOnClickListener so one shared listener receives those clicks and passes view ids to
 * handleClick. onTypeChanged shows only the panel whose type matches the mode. Ids and widgets are
 * looked up by resource name at runtime.
 */
package com.galneza.module.login.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galneza.utils.ResourceUtils;

/**
 * 找回密码页的一个面板（手机、密保、客服）。面板的点击由页面统一接收后交给 handleClick；
 * 只有当前选中的面板显示。
 */
public abstract class FindPanel {
    final Context context;
    private final String layoutName;
    /**
     * View names resolved to ids only when listeners are set or cleared.
     */
    private final String[] clickIds;
    View view;
    /**
     * Defaults to 0, so a panel whose type was never set is shown when the mode is 0.
     */
    private int type;

    FindPanel(Context context, String layoutName, String... clickIds) {
        this.context = context;
        this.layoutName = layoutName;
        this.clickIds = clickIds;
    }

    /**
     * 面板的布局不挂到 parent 上，由页面加入自己的容器
     */
    public void init(LayoutInflater inflater, ViewGroup parent) {
        // Must run before any other call that touches view, which stays null until here.
        view = inflater.inflate(ResourceUtils.getLayoutId(context, layoutName), parent, false);
    }

    public void setType(int type) {
        this.type = type;
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        for (String name : clickIds) {
            // Each name must exist in this layout, because findViewById returns null for a missing
            // view and the call then throws.
            view.findViewById(id(name)).setOnClickListener(listener);
        }
    }

    public void onTypeChanged(int mode) {
        // Example: panels of types 0, 1 and 2 with mode 1 leave only the type 1 panel visible.
        // GONE also frees the space of the others.
        view.setVisibility(mode == type ? View.VISIBLE : View.GONE);
    }

    /**
     * @return true 表示点击属于本面板
     */
    public abstract boolean handleClick(int viewId);

    public void release() {
        setOnClickListener(null);
    }

    final int id(String name) {
        return ResourceUtils.getId(context, name);
    }

    final TextView find(String name) {
        return (TextView) view.findViewById(id(name));
    }

    final String text(String name) {
        // Trimmed, so an input of " 138 " gives "138", and a blank field gives an empty string.
        return find(name).getText().toString().trim();
    }
}

/*
 * Asks for permissions on the common layout and cannot be closed with back, so the player must
 * press a button. When noRequest is true, the constructor swaps the message for the settings hint.
 * Any click closes it and reports one string to the ApiListenerInfo, which decides whether to ask
 * again.
 */
package com.galneza.wight;

import android.app.Activity;
import android.view.View;

import com.galneza.common.ApiListenerInfo;

/**
 * Explains the permissions the game asks for after the player denied them. "取消" reports
 * "cancel"; "去授权" reports "request", and the permissions are asked again.
 */
public class PermissionDialog extends BaseDialog {
    private final ApiListenerInfo listener;

    public PermissionDialog(Activity activity, boolean noRequest, ApiListenerInfo listener) {
        super(activity, "sjdialog_common");
        this.listener = listener;
        // With back disabled, the only ways out are the views that lead to onClick.
        setCancelable(false);
        text("sj_title", "权限申请");
        text("sj_content", "游戏需要获取设备信息和存储权限，用于保障账号安全和保存游戏数据，请允许授权。");
        bind("close", null);
        bind("btn_reject", "取消");
        bind("btn_ok", "去授权");
        if (noRequest) {
            setNoRequest();
        }
    }

    /**
     * The system will not ask again: the player has to allow the permissions in the settings.
     */
    public void setNoRequest() {
        // Replaces only the message; the button labels stay the same, so "去授权" still reports
        // "request".
        text("sj_content", "游戏需要获取设备信息和存储权限，请在系统设置中为游戏开启权限。");
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // Every view except btn_reject that reaches onClick reports "request", so only that button
        // counts as a refusal.
        listener.onSuccess(is(view, "btn_reject") ? "cancel" : "request");
    }
}

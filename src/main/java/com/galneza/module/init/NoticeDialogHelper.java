/*
 * Shows an announcement dialog and keeps it in the public dialog field so NoticeDismissListener
 * can close it.
 */
package com.galneza.module.init;

import android.content.Context;

import com.galneza.wight.AnnounceDialog;

/**
 * 公告弹窗类
 */
class NoticeDialogHelper {

    private Context context;

    public AnnounceDialog dialog;

    public NoticeDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 公告弹窗，内容为空时不显示
     */
    public void showDialog(String title, String content) {
        // Null and empty content both return without showing anything; each new show replaces the
        // stored dialog.
        if(content != null){
            if(content.equals("")){
                return;
            }
            dialog = new AnnounceDialog(context, content, new NoticeDismissListener(this));
            dialog.show();
        }
    }
}

/*
 * Builds and shows a system AlertDialog titled "提示". When an amount is given, it adds the line
 * "金额：…元", and it returns the shown dialog.
 */
package com.galneza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * The cashier's result message with the amount paid.
 */
public class DialogUtils {

    /**
     * buttons 1 gives only "确定" (else "确定" and "取消"); cancelable 0 keeps the back key from
     * closing it.
     */
    public static AlertDialog showDialog(Activity activity, String text, String amount, int buttons, int cancelable) {
        String message = TextUtils.isEmpty(amount) ? text : text + "\n金额：" + amount + "元";
        // Both buttons have null listeners, so a tap only dismisses the dialog. show needs a live
        // Activity on the main thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(cancelable != 0)
                .setPositiveButton("确定", null);
        if (buttons != 1) {
            builder.setNegativeButton("取消", null);
        }
        return builder.show();
    }
}

package com.galneza.wight;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The cashier's progress dialog: a message and the progress, no cancel button; closing it reaches
 * the dismiss listener.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Activity activity, DialogInterface.OnDismissListener listener, String message) {
        super(activity, 0, message, true, false, null);
        setOnDismissListener(listener);
    }
}

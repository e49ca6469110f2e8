/*
 * A LoadingDialog with theme 0, the progress and the cancel button shown, and no cancel listener.
 * The creator hears about its closing only through the dismiss listener set in the constructor.
 */
package com.galneza.wight;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The cashier's progress dialog: a message, the progress and a cancel button that closes it;
 * closing it reaches the dismiss listener.
 */
public class PayLoadingDialog extends LoadingDialog {

    public PayLoadingDialog(Activity activity, DialogInterface.OnDismissListener listener, String message) {
        super(activity, 0, message, true, true, null);
        setOnDismissListener(listener);
    }
}

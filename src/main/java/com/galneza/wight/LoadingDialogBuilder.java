/*
 * Collects a LoadingDialog's settings and hands them over only when build is called. Each setter
 * stores one value and returns the builder, so calls can be chained; setTheme and setCallback just
 * forward to setStyle and setCancelListener. The theme, message, both show flags and the listener
 * go into the LoadingDialog constructor. The two cancel flags are set on the built dialog
 * afterwards. Changes made after build do not reach a dialog that has already been built.
 */
package com.galneza.wight;

import android.content.Context;

/**
 * Builds a LoadingDialog. The progress and the cancel button show unless turned off; setStyle and
 * setTheme both give the dialog's theme, setCallback and setCancelListener both the cancel button's
 * listener.
 */
public class LoadingDialogBuilder {
    private final Context context;
    /**
     * Stays 0 when neither setStyle nor setTheme is called, and build then passes 0 on as the
     * theme.
     */
    private int theme;
    private String message;
    /**
     * Both cancel flags start true, so a dialog built without their setters passes true to
     * setCancelable and setCanceledOnTouchOutside.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean showProgress = true;
    private boolean showCancel = true;
    /**
     * Null unless a listener was set; build passes it on as it is.
     */
    private DialogCancelListener cancelListener;

    public LoadingDialogBuilder(Context context) {
        this.context = context;
    }

    public LoadingDialogBuilder setStyle(int theme) {
        this.theme = theme;
        return this;
    }

    public LoadingDialogBuilder setTheme(int theme) {
        return setStyle(theme);
    }

    public LoadingDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public LoadingDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LoadingDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LoadingDialogBuilder setCancelListener(DialogCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public LoadingDialogBuilder setCallback(DialogCancelListener listener) {
        return setCancelListener(listener);
    }

    public LoadingDialogBuilder setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public LoadingDialogBuilder setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public LoadingDialog build() {
        // Each build makes a new dialog from the current fields, so one builder can produce
        // several dialogs with the same settings.
        LoadingDialog dialog = new LoadingDialog(context, theme, message, showProgress, showCancel, cancelListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}

package com.galneza.wight;

/**
 * Result of a LoadingDialog3. Skip calls onCancel and the close mark onClose (onCancel unless
 * overridden). A finished real-name or phone form calls onInput with its two values, then
 * onConfirm(dialog); a finished registration calls onConfirm(dialog, account, password).
 */
public interface DialogCallback {
    void onCancel(LoadingDialog3 dialog);

    default void onConfirm(LoadingDialog3 dialog) {
    }

    default void onConfirm(LoadingDialog3 dialog, String account, String password) {
    }

    default void onInput(LoadingDialog3 dialog, String first, String second) {
    }

    default void onClose(LoadingDialog3 dialog) {
        onCancel(dialog);
    }
}

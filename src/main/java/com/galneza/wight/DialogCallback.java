/*
 * Callbacks of IdentifyDialog. Only onCancel must be implemented, the rest default to doing
 * nothing, and the dialog stays open until the implementer dismisses it.
 */
package com.galneza.wight;

/**
 * Result of an IdentifyDialog. Skip calls onCancel and the close mark onClose (onCancel unless
 * overridden). A finished real-name or phone form calls onInput with its two values, then
 * onConfirm(dialog); a finished registration calls onConfirm(dialog, account, password).
 */
public interface DialogCallback {
    void onCancel(IdentifyDialog dialog);

    default void onConfirm(IdentifyDialog dialog) {
    }

    default void onConfirm(IdentifyDialog dialog, String account, String password) {
    }

    default void onInput(IdentifyDialog dialog, String first, String second) {
    }

    default void onClose(IdentifyDialog dialog) {
        // Callers who want close to behave differently from skip override this method.
        onCancel(dialog);
    }
}

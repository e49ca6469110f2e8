/*
 * Callbacks of the exit dialog; none of them closes the dialog, so implementations must dismiss
 * it.
 */
package com.galneza.wight;

/**
 * Buttons of the exit dialog (ActionDialog), and a link tapped in its page.
 */
public interface DialogActionListener {
    void onCancel(ActionDialog dialog);

    void onLinkClick(ActionDialog dialog, String url);

    void onConfirm(ActionDialog dialog);
}

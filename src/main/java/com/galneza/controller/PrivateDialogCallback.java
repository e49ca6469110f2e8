/*
 * Callback that receives the private dialog's outcome as a string.
 */
package com.galneza.controller;

public interface PrivateDialogCallback {
    void onPrivateDialogResult(String result);
}

/*
 * Acts on the private dialog's outcome. Success continues to the SDK's permission check, and
 * failure finishes the current activity, if there is one, and ends the process. Any other string
 * is ignored.
 */
package com.galneza.controller;

class PrivateDialogResultHandler implements PrivateDialogCallback {
    final SjyxSDK sdk;

    PrivateDialogResultHandler(SjyxSDK sjyxSDK) {
        this.sdk = sjyxSDK;
    }

    @Override
    public void onPrivateDialogResult(String dialogResult) {
        if ("privateDialogSucceed".equals(dialogResult)) {
            this.sdk.checkPermissions();
        } else if ("privateDialogFail".equals(dialogResult)) {
            if (this.sdk.currentActivity != null) {
                this.sdk.currentActivity.finish();
            }
            System.exit(0);
        }
    }
}

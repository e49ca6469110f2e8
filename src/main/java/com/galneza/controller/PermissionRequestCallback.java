/*
 * When PermissionActivity reports back, forwards to SjyxSDK.onPermissionGranted with the SDK's
 * current activity, read at callback time rather than at construction.
 */
package com.galneza.controller;

import com.galneza.component.PermissionActivity.RequestListener;

class PermissionRequestCallback implements RequestListener {
    final SjyxSDK sdk;

    PermissionRequestCallback(SjyxSDK controller) {
        this.sdk = controller;
    }

    @Override
    public void onRequestCallback() {
        SjyxSDK.onPermissionGranted(this.sdk, this.sdk.currentActivity);
    }
}

package com.galneza.controller;

/**
 * Hands one SdkResult to dialogManager when the runnable is posted.
 */
class ResultPoster implements Runnable {
    final SjyxSDK sdk;
    final SdkResult result;

    ResultPoster(SjyxSDK controller, SdkResult sdkResult) {
        this.sdk = controller;
        this.result = sdkResult;
    }

    @Override
    public void run() {
        this.sdk.dialogManager.enqueueRequest(this.result);
    }
}

package com.galneza.controller;

/**
 * Hands one SdkResult to oneShowHelper when the runnable is posted.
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
        this.sdk.oneShowHelper.enqueueRequest(this.result);
    }
}

package com.galneza.controller;

import com.galneza.utils.ErrorListener;

class ErrorCodeListener implements ErrorListener {
    final SjyxSDK sdk;

    ErrorCodeListener(SjyxSDK controller) {
        this.sdk = controller;
    }

    /**
     * With no code given, 10001 is passed to startTimer as the default.
     */
    @Override
    public void onError() {
        this.sdk.startTimer(10001);
    }

    @Override
    public void onError(int errorCode) {
        this.sdk.startTimer(errorCode);
    }
}

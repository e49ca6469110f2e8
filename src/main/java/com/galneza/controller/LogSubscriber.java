/*
 * Receives a string API response and writes its data to the Android verbose log under the tag
 * "show". An error writes its message instead. String.valueOf turns null data or a null message
 * into the text "null" rather than failing.
 */
package com.galneza.controller;

import android.util.Log;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;

class LogSubscriber extends ApiSubscriber<String> {
    final SjyxSDK sdk;

    LogSubscriber(SjyxSDK controller, String appKey, String encryptToken) {
        super(appKey, encryptToken);
        this.sdk = controller;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        Log.v("show", String.valueOf(th.getMessage()));
    }

    @Override
    public void onNext(ApiResponse<String> apiResponse) {
        Log.v("show", String.valueOf(apiResponse.data));
    }
}

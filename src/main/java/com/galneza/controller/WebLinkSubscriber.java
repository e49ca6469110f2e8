package com.galneza.controller;

import android.content.Context;

import com.galneza.component.WebViewActivity;
import com.galneza.remote.bean.WebLinkBean;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;

final class WebLinkSubscriber extends ApiSubscriber<WebLinkBean> {
    final Context context;
    final String uid;

    WebLinkSubscriber(String appKey, String encryptToken, Context context, String uid) {
        super(appKey, encryptToken);
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onNext(ApiResponse<WebLinkBean> apiResponse) {
        // Opens the returned link only when the response and its data are present and the code is
        // 1. Anything else is dropped silently, and onError ignores failures. this.uid is passed
        // as the extra argument.
        if (!(apiResponse == null || apiResponse.data == null || apiResponse.data.code != 1)) {
            WebViewActivity.goWebWithClickClose(this.context, apiResponse.data.url, this.uid);
        }
    }
}

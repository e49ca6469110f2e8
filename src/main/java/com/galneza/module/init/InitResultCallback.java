/*
 * Receives the outcome of the init request and routes it back to InitManager. A parsed reply goes
 * to handleResponse. Network and server failures open the retry dialog after the base class's own
 * handling, while a client error shows only a toast. Completion hides the loading dialog, and
 * onError only logs.
 */
package com.galneza.module.init;

import android.content.Context;
import android.widget.Toast;

import com.galneza.remote.bean.InitDao;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

import java.io.IOException;

import retrofit2.Response;

class InitResultCallback extends ApiSubscriber<InitDao> {
    final InitManager outer;
    final Context context;

    /**
     * requestInit passes null as token.
     */
    InitResultCallback(InitManager outer, String appKey, String token, Context context) {
        super(appKey, token);
        this.outer = outer;
        this.context = context;
    }

    @Override
    public void clientError(Response<?> response) {
        int code = response.code();
        // Example: a 404 reply shows "请检查网络:404" and opens no retry dialog.
        Toast.makeText(context, "请检查网络:" + code, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void networkError(IOException e) {
        super.networkError(e);
        outer.showErrorDialog(e.getMessage());
    }

    @Override
    public void onCompleted() {
        outer.dismissLoading();
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.info(e);
    }

    @Override
    public void onNext(ApiResponse<InitDao> responseDao) {
        outer.handleResponse(responseDao);
    }

    @Override
    public void serverError(Response<?> response) {
        super.serverError(response);
        int code = response.code();
        // Example: a 500 reply shows "服务器异常:500" with retry and cancel buttons.
        outer.showErrorDialog("服务器异常:" + code);
    }
}

/*
 * Runs account lookup, token, bind and unbind requests for an AccountCallback view. Each request
 * method builds a parameter map with RequestParamsBuilder using the app id. It then starts the
 * matching ApiService call with the app id as text and the app secret, and subscribes a subscriber
 * that sends the reply back to one of the package-private result methods here. Those methods check
 * the response and pass a message or account to the view, and do nothing when view is null. The
 * last started call is kept in request so cancel can unsubscribe it.
 */
package com.galneza.module.auth.presenter;

import android.content.Context;

import com.galneza.config.AppConfig;
import com.galneza.module.auth.callback.AccountCallback;
import com.galneza.module.login.callback.AccountView;
import com.galneza.remote.ApiService;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.bean.AccountResponse;
import com.galneza.remote.bean.RegisterResponse;
import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.ParamSigner;
import com.galneza.remote.http.RequestService;
import com.galneza.remote.http.ServiceFactory;
import com.galneza.remote.http.model.ApiResponse;

import java.util.HashMap;

public class AccountPresenter implements AccountView {

    ParamSigner service;
    AccountCallback view;

    public AccountPresenter(AccountCallback view) {
        this.view = view;
        // The view is stored before setPresenter receives this, so the view sees a fully assigned
        // presenter; a null view fails here with a NullPointerException.
        this.view.setPresenter(this);
        service = ServiceFactory.getInstance().getService(RequestService.class);
    }

    final void onStringResult(final ApiResponse<String> result) {
        if (view != null) {
            if (result.isSuccess()) {
                view.onStringSuccess(result.getMessage());
            } else {
                view.onFailure(result.getMessage());
            }
        }
    }

    /**
     * Reached from AccountSubscriber.onNext, which carries the phone through so the view learns
     * which number the account belongs to. Success is reported only when the response succeeded
     * and has data with a non-null account; otherwise the response message goes to onFailure.
     */
    void onAccountResult(String phone, final ApiResponse<AccountResponse> result) {
        if (view != null) {
            if (!result.isSuccess()
                    || result == null
                    || result.getData() == null
                    || result.getData().getAccount() == null) {
                view.onFailure(result.getMessage());
            } else {
                view.onAccountSuccess(phone, result.getData().getAccount());
            }
        }
    }

    /**
     * Reached from BindSubscriber; a successful bind reports the server message through onSuccess.
     */
    final void onBindResult(final ApiResponse<String> result) {
        if (view != null) {
            if (result.isSuccess()) {
                view.onSuccess(result.getMessage());
            } else {
                view.onFailure(result.getMessage());
            }
        }
    }

    /**
     * Reached from RegisterSubscriber, which unbindAccount uses, so unbind outcomes arrive here.
     */
    final void onRegisterResult(final ApiResponse<RegisterResponse> result) {
        if (view != null) {
            if (result.isSuccess()) {
                view.onSuccess(result.getMessage());
            } else {
                view.onFailure(result.getMessage());
            }
        }
    }

    /**
     * Holds only the most recently started call; each request method overwrites it, so cancel
     * stops just that one.
     */
    ApiResult request;

    @Override
    public void onDetach() {
    }

    @Override
    public void requestAccount(Context context, String phone) {
        HashMap params = RequestParamsBuilder.buildAccountParams(context, AppConfig.appId, phone);
        // The app id is sent as a string by appending an empty string; the secret travels
        // alongside the built parameters.
        request = ApiService.getInstance().getAccount(AppConfig.appId + "", AppConfig.appSecret, params);
        request.subscribe(new AccountSubscriber(this, AppConfig.appSecret, null, phone));
    }

    @Override
    public void requestToken(Context context, String userId, String keycode) {
        HashMap params = RequestParamsBuilder.buildTokenParams(context, AppConfig.appId, userId, keycode);
        request = ApiService.getInstance().getToken(AppConfig.appId + "", AppConfig.appSecret, params);
        request.subscribe(new TokenSubscriber(this, AppConfig.appSecret, null));
    }

    @Override
    public void bindAccount(Context context, String uid, String token, String phone, String smsCode) {
        HashMap params = RequestParamsBuilder.buildBindParams(context, AppConfig.appId, uid, token, phone, smsCode);
        request = ApiService.getInstance().bindAccount(AppConfig.appId + "", AppConfig.appSecret, params);
        request.subscribe(new BindSubscriber(this, AppConfig.appSecret, null));
    }

    @Override
    public void cancel() {
        if (null != request) {
            request.unsubscribe();
        }
    }

    @Override
    public void unbindAccount(Context context, String pwd, String smsCode, String phone, String uid) {
        HashMap params = RequestParamsBuilder.buildUnbindParams(context, AppConfig.appId, pwd, smsCode, phone, uid);
        request = ApiService.getInstance().unbindAccount(AppConfig.appId + "", AppConfig.appSecret, params);
        // Unbind replies come back through RegisterSubscriber, so they reach the view via
        // onRegisterResult.
        request.subscribe(new RegisterSubscriber(this, AppConfig.appSecret, null));
    }
}

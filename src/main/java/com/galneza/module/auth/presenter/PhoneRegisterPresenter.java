/*
 * Sends SMS codes and runs phone login and phone registration for a RegisterView. Login and
 * registration both derive the channel, decoding it when it has a known prefix, and then build
 * parameters. They then pick one of two endpoints: when real-name checking is both enabled and
 * required, the real-name variant is called and the parameter map travels with its subscriber;
 * otherwise the plain endpoint is called. Each subscriber calls back one result method here, which
 * reports to the view only when view is not null. The last started call is kept in call for
 * cancel.
 */
package com.galneza.module.auth.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.galneza.config.AppConfig;
import com.galneza.module.login.callback.PhoneRegisterView;
import com.galneza.module.login.callback.RegisterView;
import com.galneza.remote.ApiService;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.bean.RegisterResponse;
import com.galneza.remote.bean.SendCodeResponse;
import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.ParamSigner;
import com.galneza.remote.http.RequestService;
import com.galneza.remote.http.ServiceFactory;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.ChannelCodec;
import com.galneza.utils.Logger;

import java.util.HashMap;

public class PhoneRegisterPresenter implements PhoneRegisterView {

    ParamSigner service;
    RegisterView view;

    public PhoneRegisterPresenter(RegisterView view) {
        this.view = view;
        // setPresenter gets this only after the view field is stored.
        this.view.setPresenter(this);
        service = ServiceFactory.getInstance().getService(RequestService.class);
    }

    /**
     * Reached from SendCodeSubscriber; on success the code token and phone are read from the
     * response data and given to the view.
     */
    final void onSendCodeResult(final ApiResponse<SendCodeResponse> result) {
        if (view != null) {
            if (result.isSuccess()) {
                SendCodeResponse response = result.getData();
                view.onSendCodeSuccess(response.getCodeToken(), response.getPhone());
            } else {
                view.onFailure(result.getMessage());
            }
        }
    }

    /**
     * Reached from PhoneRegisterSubscriber. On success the view gets a fixed success message, the
     * user id from the data, and the account that rode along in the subscriber.
     */
    void onPhoneRegisterResult(ApiResponse<RegisterResponse> result, String account) {
        Logger.debug(result);
        if (view != null) {
            if (result.isSuccess()) {
                view.onPhoneRegisterSuccess("手机注册成功", result.getData().getUserId(), account);
            } else {
                view.onFailure(result.getMessage());
            }
        }
    }

    /**
     * On success the view receives the phone and password that were sent, not values from the
     * response.
     */
    void onPhoneLoginResult(String phone, String password, ApiResponse<RegisterResponse> result) {
        Logger.debug(result);
        if (view != null) {
            if (result.isSuccess()) {
                view.onPhoneLoginSuccess(phone, password);
            } else {
                view.onFailure(result.getMessage());
            }
        }
    }

    /**
     * On success the view receives the original request parameters, not the response data, so it
     * can continue with what was sent.
     */
    void onPhoneInfoResult(ApiResponse info, HashMap params) {
        if (view != null) {
            if (info.isSuccess()) {
                view.onPhoneInfoLoaded(params);
            } else {
                view.onFailure(info.getMessage());
            }
        }
    }

    /**
     * Like onPhoneInfoResult, success hands the original request parameters to the view, here
     * through onPhoneInfo.
     */
    final void onRealNameLoginResult(ApiResponse result, HashMap params) {
        if (view != null) {
            if (result.isSuccess()) {
                view.onPhoneInfo(params);
            } else {
                view.onFailure(result.getMessage());
            }
        }
    }

    /**
     * Overwritten by each request, so cancel only stops the most recent one.
     */
    private ApiResult call;

    @Override
    public void onDetach() {
    }

    @Override
    public void sendPhoneCode(Context context, String phone) {
        // A null or empty phone is rejected with a fixed format message before any request is
        // built.
        if (TextUtils.isEmpty(phone)) {
            view.onFailure("电话号码格式错误");
            return;
        }
        HashMap params = RequestParamsBuilder.buildSendCodeParams(context, AppConfig.appId, phone, AppConfig.channel);
        call = ApiService.getInstance().sendSmsCode(AppConfig.appId + "", AppConfig.appSecret, params);
        call.subscribe(new SendCodeSubscriber(this, AppConfig.appSecret, null));
    }

    @Override
    public void registerByPhone(Context context, String phone, String password) {
        // 解码渠道号
        String channel = getChannelCode();

        // 登录请求参数（包含渠道号）
        HashMap params = RequestParamsBuilder.buildPhoneLoginParams(
                context, AppConfig.appId, phone, password, channel);

        // 检查是否需要实名认证：必须同时开启 + 必填
        if (isRealNameRequired()) {
            // The real-name path hands the same params map to its subscriber so the reply handler
            // can forward it to the view.
            call = ApiService.getInstance().phoneLoginRealName(AppConfig.appId + "", AppConfig.appSecret, params);
            call.subscribe(new RealNameLoginSubscriber(this, AppConfig.appSecret, null, params));
            return;
        }

        // 无需实名认证，继续正常流程
        call = ApiService.getInstance().phoneLogin(AppConfig.appId + "", AppConfig.appSecret, params);
        // Phone and password go into the subscriber so onPhoneLoginResult can give them to the
        // view.
        call.subscribe(new PhoneLoginSubscriber(this, AppConfig.appSecret, null, phone, password));
    }

    // 检查游戏是否必需实名认证（开启+必填才返回true）
    private boolean isRealNameRequired() {
        // All four checks must pass; a missing config or settings object gives false. For example,
        // enabled true with required false returns false, so the plain endpoint is used.
        return AppConfig.realNameConfig != null
            && AppConfig.realNameConfig.settings != null
            && AppConfig.realNameConfig.settings.enabled
            && AppConfig.realNameConfig.settings.required;
    }

    // 读取渠道号：带编码前缀时解码，否则返回原始值
    private String getChannelCode() {
        // 1. 从全局配置读取渠道号
        String rawChannel = AppConfig.channel;

        // 2. 尝试解码（如果是编码格式）
        if (AppConfig.channel.startsWith("appbox_") || AppConfig.channel.startsWith("yxhz_")) {
            // A channel starting with "appbox_" or "yxhz_" is decoded; any other value is returned
            // as is.
            return ChannelCodec.decode(rawChannel);
        }

        // 3. 非编码格式，直接使用原始值
        return rawChannel;
    }

    @Override
    public void registerPhoneWithCode(Context context, String phone, String code, String account) {
        // A null or empty phone stops here; the message is shown only when a view is set.
        if (TextUtils.isEmpty(phone)) {
            if (view != null) {
                view.onFailure("电话号码格式错误");
            }
            return;
        }

        // 解码渠道号
        String channel = getChannelCode();

        HashMap params = RequestParamsBuilder.buildPhoneRegisterParams(context, AppConfig.appId, phone, code, channel, account);
        // 检查是否需要实名认证：必须同时开启 + 必填
        if (isRealNameRequired()) {
            // With real-name required, registration calls getPhoneInfo and returns, so
            // registerPhone is not called from this method in that case.
            call = ApiService.getInstance().getPhoneInfo(AppConfig.appId + "", AppConfig.appSecret, params);
            call.subscribe(new PhoneInfoSubscriber(this, AppConfig.appSecret, null, params));
            return;
        }
        call = ApiService.getInstance().registerPhone(AppConfig.appId + "", AppConfig.appSecret, params);
        // The account rides in the subscriber to onPhoneRegisterResult.
        call.subscribe(new PhoneRegisterSubscriber(this, AppConfig.appSecret, null, account));
    }

    @Override
    public void cancel() {
        if (null != call) {
            call.unsubscribe();
        }
    }

    @Override
    public void onStop() {
    }

}

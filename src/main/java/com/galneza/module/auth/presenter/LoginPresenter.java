/*
 * Runs the init, password login and token login requests for a LoginCallback view. Each request
 * method builds parameters with RequestParamsBuilder, starts the ApiService call with the app id
 * and secret, and stores it in call. It then subscribes a subscriber that sends the reply to the
 * matching result method, which forwards success or failure to the view when the view is not null.
 * requestInit first derives the channel, decoding it when the configured value has a known prefix.
 */
package com.galneza.module.auth.presenter;

import android.content.Context;

import com.galneza.analysis.AnalysisImpl;
import com.galneza.config.AppConfig;
import com.galneza.module.login.callback.LoginCallback;
import com.galneza.remote.ApiService;
import com.galneza.remote.SingletonLock;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.bean.AuthInfo;
import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.bean.TokenResponse;
import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.LoginInfo;
import com.galneza.utils.ChannelCodec;
import com.galneza.utils.Logger;

import java.util.HashMap;

public class LoginPresenter implements com.galneza.module.auth.callback.LoginPresenter {

    /**
     * Only the latest request is held here; cancel unsubscribes that one.
     */
    ApiResult call;
    LoginCallback view;
    /**
     * Set by requestInit and loginWithToken; loginWithPassword leaves it unchanged.
     */
    Context context;

    public LoginPresenter(LoginCallback view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Reached from LoginSubscriber; on success the view gets the whole response, not just its
     * data.
     */
    void onLoginResult(final ApiResponse<LoginResponse> result) {
        Logger.info(result);
        if (view != null) {
            if (result.isSuccess()) {
                view.onRequestResult(result);
            } else {
                view.onLoginFailed(result.getMessage());
            }
        }
    }

    /**
     * On success, AnalysisImpl.gismRegister runs before the view receives the AuthInfo, but only
     * when AppConfig.gismFlag equals "1". Any unsuccessful response asks the view to reload.
     */
    final void onInitResult(final ApiResponse<AuthInfo> result) {
        Logger.debug(result);
        if (view != null) {
            if (result.isSuccess()) {
                if ("1".equals(AppConfig.gismFlag)) {
                    AnalysisImpl.gismRegister();
                }
                view.onLoginSuccess(result.getData());
            } else {
                view.onReload();
            }
        }
    }

    /**
     * A failed password login goes to onWarn rather than onLoginFailed.
     */
    final void onPasswordLoginResult(final ApiResponse<TokenResponse> result) {
        Logger.debug(result);
        if (view != null) {
            if (result.isSuccess()) {
                view.onTokenResult(result);
            } else {
                view.onWarn(result.getMessage());
            }
        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void requestInit(Context context) {
        this.context = context;
        // 解码渠道号
        String rawChannel = AppConfig.channel;
        String channel = decodeChannelIfNeeded(context, rawChannel);
        HashMap params = RequestParamsBuilder.buildInitParams(context, AppConfig.appId, channel);
        call = ApiService.getInstance().getInit(AppConfig.appId + "", AppConfig.appSecret, params);
        call.subscribe(new InitSubscriber(this, AppConfig.appSecret, null));
    }

    @Override
    public void loginWithPassword(Context context, LoginInfo authInfo, String username, String password) {
        HashMap params = RequestParamsBuilder.buildPasswordParams(context, username, password);
        call = ApiService.getInstance().loginByPassword(AppConfig.appId + "", AppConfig.appSecret, params);
        call.subscribe(new PasswordLoginSubscriber(this, AppConfig.appSecret, null));
    }

    @Override
    public void loginWithToken(Context context, final LoginInfo authInfo, String uid, String token, int isEncrypt) {
        // A null context returns at once, with no call started and no callback to the view.
        if (context == null) {
            return;
        }
        this.context = context;
        // The parameters take the app id and agent from authInfo, while the request itself is
        // addressed with AppConfig.appId.
        HashMap params = RequestParamsBuilder.buildTokenLoginParams(context, authInfo.getAppid(), uid, token, authInfo.getAgent());
        call = ApiService.getInstance().loginByToken(AppConfig.appId + "", AppConfig.appSecret, params);
        call.subscribe(new LoginSubscriber(this, AppConfig.appSecret, null));
    }

    @Override
    public void cancel() {
        if (null != call) {
            call.unsubscribe();
        }
    }

    /**
     * 解码渠道号（带编码前缀时）
     */
    private String decodeChannelIfNeeded(Context context, String rawChannel) {
        // The prefix test reads AppConfig.channel, and a match returns ChannelCodec.decode of the
        // value passed in. For example, a channel starting with "yxhz_" is decoded, and "abc"
        // comes back unchanged.
        if (AppConfig.channel.startsWith("appbox_") ||
            AppConfig.channel.startsWith("yxhz_")) {
            return ChannelCodec.decode(rawChannel);
        }
        return rawChannel;
    }

}

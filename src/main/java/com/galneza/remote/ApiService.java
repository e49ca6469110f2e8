/*
 * Sends account, login and report requests as signed forms. Every public method hands a fixed
 * action number to post, which asks ApiManager for the URL of that number. post then has
 * BaseApi.buildParams sign the arguments with appId and appKey, plus the uid or null, and passes
 * both to the Retrofit postForm method. The class is a lazy singleton: the first getInstance call
 * builds the Retrofit service.
 */
package com.galneza.remote;

import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.RetrofitClient;
import com.galneza.remote.http.bean.ApiEmptyBean;

import java.util.HashMap;

/**
 * 账号、登录与上报接口。每个方法对应 ApiManager 的一个地址编号，参数签名后以表单提交；
 * 带 uid 的方法把 uid 一并签入。
 */
public class ApiService extends BaseApi {
    static ApiService instance;
    /**
     * Fully qualified because this class has the same simple name as the Retrofit interface it
     * wraps.
     */
    com.galneza.remote.api.ApiService service = null;

    /**
     * The unlocked check skips the lock once an instance exists; the locked check stops two
     * threads that both saw null from each building one. The lock is SingletonLock.class, which
     * RemoteClient also takes.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            synchronized (SingletonLock.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        // The field is never reset here, so every later call returns this same object.
        return instance;
    }

    private ApiService() {
        // Passes the same Retrofit index, 1, that RemoteClient uses.
        service = RetrofitClient.getInstance().getRetrofit(1).create(com.galneza.remote.api.ApiService.class);
    }

    /**
     * Failures in URL lookup, signing or the request itself are not caught here and reach the
     * caller.
     */
    private ApiResult<ApiEmptyBean> post(int actionType, String uid, String appId, String appKey, HashMap<String, ?> args) {
        // Every call from this class passes MODE_SIGNED, so each request is signed the same way.
        return service.postForm(ApiManager.getInstance().getRequestUrl(actionType), buildParams(uid, MODE_SIGNED, appId, appKey, args));
    }

    // 游客账号
    public ApiResult<ApiEmptyBean> getInit(String appId, String appKey, HashMap<String, ?> args) {
        return post(35, null, appId, appKey, args);
    }

    // 账号密码换取登录凭证
    public ApiResult<ApiEmptyBean> loginByPassword(String appId, String appKey, HashMap<String, ?> args) {
        return post(43, null, appId, appKey, args);
    }

    // 登录
    public ApiResult<ApiEmptyBean> loginByToken(String appId, String appKey, HashMap<String, ?> args) {
        // loginByToken and loginByPassword differ only in their action number (2 and 43); the args
        // map decides which credentials are sent.
        return post(2, null, appId, appKey, args);
    }

    // 找回密码：按手机号查账号
    public ApiResult<ApiEmptyBean> getAccount(String appId, String appKey, HashMap<String, ?> args) {
        return post(6, null, appId, appKey, args);
    }

    // 密保问题
    public ApiResult<ApiEmptyBean> getToken(String appId, String appKey, HashMap<String, ?> args) {
        return post(7, null, appId, appKey, args);
    }

    // 手机号重置密码
    public ApiResult<ApiEmptyBean> bindAccount(String appId, String appKey, HashMap<String, ?> args) {
        return post(42, null, appId, appKey, args);
    }

    // 密保问题验证后改密码
    public ApiResult<ApiEmptyBean> unbindAccount(String appId, String appKey, HashMap<String, ?> args) {
        return post(8, null, appId, appKey, args);
    }

    // 获取验证码
    public ApiResult<ApiEmptyBean> sendSmsCode(String appId, String appKey, HashMap<String, ?> args) {
        return post(5, null, appId, appKey, args);
    }

    // 手机注册
    public ApiResult<ApiEmptyBean> registerPhone(String appId, String appKey, HashMap<String, ?> args) {
        return post(4, null, appId, appKey, args);
    }

    // 手机注册前检查（需实名时）
    public ApiResult<ApiEmptyBean> getPhoneInfo(String appId, String appKey, HashMap<String, ?> args) {
        return post(51, null, appId, appKey, args);
    }

    // 账号注册
    public ApiResult<ApiEmptyBean> phoneLogin(String appId, String appKey, HashMap<String, ?> args) {
        return post(3, null, appId, appKey, args);
    }

    // 账号注册前检查（需实名时）
    public ApiResult<ApiEmptyBean> phoneLoginRealName(String appId, String appKey, HashMap<String, ?> args) {
        return post(50, null, appId, appKey, args);
    }

    // 实名弹窗上报
    public ApiResult<ApiEmptyBean> reportRealNamePopup(String appId, String appKey, HashMap<String, ?> args) {
        return post(62, null, appId, appKey, args);
    }

    // 注册上报
    public ApiResult<ApiEmptyBean> reportRegister(String appId, String appKey, HashMap<String, ?> args) {
        return post(62, null, appId, appKey, args);
    }

    // 渠道回调
    public ApiResult<ApiEmptyBean> reportPostEvent(String appId, String appKey, HashMap<String, ?> args) {
        return post(66, null, appId, appKey, args);
    }

    // 一键登录
    public ApiResult<ApiEmptyBean> oneKeyLogin(String appId, String appKey, HashMap<String, ?> args) {
        return post(47, null, appId, appKey, args);
    }

    // 等级奖励
    public ApiResult<ApiEmptyBean> reportUserEvent(String uid, String appId, String appKey, HashMap<String, ?> args) {
        // reportUserEvent through bindPhone are the only methods here that take a uid; every other
        // method passes null for it.
        return post(58, uid, appId, appKey, args);
    }

    // 进服：浮标与档位配置
    public ApiResult<ApiEmptyBean> reportEnterServer(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(56, uid, appId, appKey, args);
    }

    // 角色升级
    public ApiResult<ApiEmptyBean> reportLevelUp(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(55, uid, appId, appKey, args);
    }

    // 活动海报
    public ApiResult<ApiEmptyBean> reportUidEvent(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(65, uid, appId, appKey, args);
    }

    // 一键绑定手机
    public ApiResult<ApiEmptyBean> bindPhone(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(54, uid, appId, appKey, args);
    }

    // 实名认证
    public ApiResult<ApiEmptyBean> idcardValidation(String appId, String appKey, HashMap<String, ?> args) {
        return post(22, null, appId, appKey, args);
    }

    // 绑定手机
    public ApiResult<ApiEmptyBean> boundPhone(String appId, String appKey, HashMap<String, ?> args) {
        return post(24, null, appId, appKey, args);
    }

    // 绑定手机的验证码
    public ApiResult<ApiEmptyBean> sendBindCode(String appId, String appKey, HashMap<String, ?> args) {
        return post(25, null, appId, appKey, args);
    }

    // 实名注册
    public ApiResult<ApiEmptyBean> registerWithIdcard(String appId, String appKey, HashMap<String, ?> args) {
        return post(52, null, appId, appKey, args);
    }

    // 手机实名注册
    public ApiResult<ApiEmptyBean> phoneRegisterWithIdcard(String appId, String appKey, HashMap<String, ?> args) {
        return post(53, null, appId, appKey, args);
    }
}

/*
 * Sends payment requests as signed forms in the same way as the account ApiService. Each method
 * passes an action number and the caller's uid to post. post resolves the URL through ApiManager,
 * signs the arguments with BaseApi.buildParams in MODE_SIGNED mode and calls the Retrofit
 * postForm. Every method here requires a uid.
 */
package com.galneza.remote;

import com.galneza.remote.api.ApiService;
import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.RetrofitClient;
import com.galneza.remote.http.bean.ApiEmptyBean;

import java.util.HashMap;

/**
 * 支付接口（支付域名）。参数连同 uid 签名后以表单提交。
 */
public class RemoteClient extends BaseApi {
    static RemoteClient instance;
    ApiService service = null;

    /**
     * Created lazily under the SingletonLock.class monitor, the same lock ApiService's getInstance
     * takes, so first calls on the two classes at the same time run one after the other.
     */
    public static RemoteClient getInstance() {
        if (instance == null) {
            synchronized (SingletonLock.class) {
                if (instance == null) {
                    instance = new RemoteClient();
                }
            }
        }
        return instance;
    }

    private RemoteClient() {
        service = RetrofitClient.getInstance().getRetrofit(1).create(ApiService.class);
    }

    private ApiResult<ApiEmptyBean> post(int actionType, String uid, String appId, String appKey, HashMap<String, ?> args) {
        // Exceptions from URL lookup, signing or the request are not caught, so callers must
        // handle them.
        return service.postForm(ApiManager.getInstance().getRequestUrl(actionType), buildParams(uid, MODE_SIGNED, appId, appKey, args));
    }

    // 代金券列表
    public ApiResult<ApiEmptyBean> submitCouponList(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(26, uid, appId, appKey, args);
    }

    // 下单
    public ApiResult<ApiEmptyBean> submitPayment(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(36, uid, appId, appKey, args);
    }

    // 平台币
    public ApiResult<ApiEmptyBean> submitCoin(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(15, uid, appId, appKey, args);
    }

    // 充值配置
    public ApiResult<ApiEmptyBean> submitCharge(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(10, uid, appId, appKey, args);
    }

    // 支付方式列表
    public ApiResult<ApiEmptyBean> submitChannelList(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(10, uid, appId, appKey, args);
    }

    // 订单状态
    public ApiResult<ApiEmptyBean> getOrderStatus(String uid, String appId, String appKey, HashMap<String, ?> args) {
        return post(59, uid, appId, appKey, args);
    }
}

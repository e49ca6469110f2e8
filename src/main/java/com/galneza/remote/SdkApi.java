/*
 * Exposes a few SDK calls. Each one signs its arguments through BaseApi.buildParams and sends them
 * to the URL that ApiManager resolves for a fixed action code, so host rotation and channel rules
 * apply to every call.
 */
package com.galneza.remote;

import com.galneza.remote.api.ApiService;
import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.RetrofitClient;
import com.galneza.remote.http.bean.ApiEmptyBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SdkApi extends BaseApi {
	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance to
	 * other threads; the lock is held on SingletonLock's class object, not on SdkApi.
	 */
	static volatile SdkApi instance;
	ApiService service = null;

	public static SdkApi getInstance() {
		if (instance == null) {
			synchronized (SingletonLock.class) {
				if(instance == null) {
					instance = new SdkApi();
				}
			}
		}
		return instance;
	}

	private SdkApi() {
		// The Retrofit instance selected by 1 is captured once at construction, and the service is
		// never recreated afterwards.
		service = RetrofitClient.getInstance().getRetrofit(1).create(ApiService.class);
	}

	/**
	 * 下载文件
	 * @param url 地址
	 */
	public Call<ResponseBody> downloadFile(String url) {
		return service.downloadFile(url);
	}

	public ApiResult<ApiEmptyBean> init(String appId, String appKey, HashMap<String, ?> args) {
		Map<String, String> option = buildParams(null, MODE_SIGNED, appId, appKey, args);
		// Action 1, the init call, with MODE_SIGNED and no uid, sent through service.get.
		return service.get(ApiManager.getInstance().getRequestUrl(1), option);
	}

	public ApiResult<ApiEmptyBean> fetchFloatPoint(String uid, String appId, String appKey, HashMap<String, ?> args) {
		Map<String, String> option = buildParams(uid, MODE_DIRECT, appId, appKey, args);
		// Action 40 with MODE_DIRECT; the uid is signed in whenever it is non-empty.
		return service.postSigned(ApiManager.getInstance().getRequestUrl(40), option);
	}

	public ApiResult<ApiEmptyBean> fetchPrivacyPolicy(String appId, String appKey, HashMap<String, ?> args) {
		Map<String, String> option = buildParams(null, MODE_SIGNED, appId, appKey, args);
		// Action 67, one of the two actions that fall back to the default host when the current
		// host is empty.
		return service.postRaw(ApiManager.getInstance().getRequestUrl(67), option);
	}

	public ApiResult<ApiEmptyBean> reportBoxClick(String uid, String appId, String appKey, HashMap<String, ?> args) {
		Map<String, String> option = buildParams(uid, MODE_DIRECT, appId, appKey, args);
		// Action 49, uid-aware in the same way as fetchFloatPoint.
		return service.postDirect(ApiManager.getInstance().getRequestUrl(49), option);
	}

	public ApiResult<ApiEmptyBean> recordSdkUpdate(String appId, String appKey, HashMap<String, ?> args) {
		Map<String, String> option = buildParams(null, MODE_SIGNED, appId, appKey, args);
		// Action 60 with MODE_SIGNED and no uid, sent through service.postForm.
		return service.postForm(ApiManager.getInstance().getRequestUrl(60), option);
	}

}

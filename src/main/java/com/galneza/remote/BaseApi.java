package com.galneza.remote;

import android.text.TextUtils;

import com.galneza.remote.http.ParamSigner;
import com.galneza.remote.http.RequestService;
import com.galneza.remote.http.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

abstract class BaseApi {
	protected ParamSigner client = null;
	public final static int MODE_DIRECT = 0;
	public final static int MODE_SIGNED = 1;

	public BaseApi() {
		client = ServiceFactory.getInstance().getService(RequestService.class);
	}

	protected Map<String, String> buildParams(String baseUrl, int mode, String url, String pmBeanName, HashMap<String, ?> args) {
		try {
			Map<String, String> map = null;
			if (mode == MODE_SIGNED) {
				if(TextUtils.isEmpty(baseUrl)) {
					map = client.sign("", url, pmBeanName, args);
				}else {
					map = client.sign(baseUrl, "", url, pmBeanName, args);
				}
			} else {
				if(TextUtils.isEmpty(baseUrl)) {
					map = client.signUrl("", url, pmBeanName, args);
				}else {
					map = client.signUrl(baseUrl, "", url, pmBeanName, args);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Base for the API facades: it holds a signing client and turns request arguments into the signed
 * parameter map that is passed to the HTTP service.
 */
package com.galneza.remote;

import android.text.TextUtils;

import com.galneza.remote.http.ParamSigner;
import com.galneza.remote.http.RequestService;
import com.galneza.remote.http.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

abstract class BaseApi {
	/**
	 * Obtained from ServiceFactory each time a subclass instance is created.
	 */
	protected ParamSigner client = null;
	public final static int MODE_DIRECT = 0;
	public final static int MODE_SIGNED = 1;

	public BaseApi() {
		client = ServiceFactory.getInstance().getService(RequestService.class);
	}

	/**
	 * MODE_SIGNED uses client.sign and any other mode uses client.signUrl; an empty or null uid
	 * picks the call with an empty first argument instead of the uid. Any exception makes this
	 * return null.
	 */
	protected Map<String, String> buildParams(String uid, int mode, String appId, String appKey, HashMap<String, ?> args) {
		try {
			Map<String, String> map = null;
			if (mode == MODE_SIGNED) {
				if(TextUtils.isEmpty(uid)) {
					map = client.sign("", appId, appKey, args);
				}else {
					map = client.sign(uid, "", appId, appKey, args);
				}
			} else {
				if(TextUtils.isEmpty(uid)) {
					map = client.signUrl("", appId, appKey, args);
				}else {
					map = client.signUrl(uid, "", appId, appKey, args);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

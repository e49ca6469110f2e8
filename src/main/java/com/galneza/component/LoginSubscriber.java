/*
 * Receives the login API result for LoginAcivity. onNext saves the account on success and forwards
 * every response to the SDK as MSG_LOGIN_RESULT. onError hides the progress dialog and shows a
 * failure toast, and onCompleted hides the dialog and closes the activity.
 */
package com.galneza.component;

import android.widget.Toast;

import com.galneza.controller.SjyxSDK;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.remote.bean.LoginResponse;
import com.galneza.user.UserManager;
import com.galneza.utils.Logger;

class LoginSubscriber extends ApiSubscriber<LoginResponse> {
	final LoginAcivity activity;
	final String username;

	LoginSubscriber(LoginAcivity activity, String key, String token, String username) {
		super(key, token);
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void onCompleted() {
		Logger.log("onCompleted");
		activity.hideDialog();
		activity.finish();
	}

	@Override
	public void onError(Throwable e) {
		Logger.print(e);
		activity.hideDialog();
		Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNext(ApiResponse<LoginResponse> rsp) {
		Logger.log(rsp);
		if (rsp.isSuccess()) {
			// The password is read from the activity's pwd field at this moment and saved together
			// with the uid from the response.
			UserManager.getInstance().saveUser(username, activity.pwd, rsp.getData().getUid());
		}
		// 发送登录返回通知
		SjyxSDK.getInstance().send(SjyxSDK.MSG_LOGIN_RESULT, rsp);
	}
}

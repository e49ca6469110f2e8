/*
 * Exposes native actions to page JavaScript in WebViewActivity, with each @JavascriptInterface
 * method being one call a page can make: dialing, clipboard, launching apps and URLs, a key/value
 * store, config flags, account data and payment. Bridge calls arrive on a background thread, so
 * work that must touch the WebView or run on the UI thread is wrapped in a Runnable and posted.
 * Shared state lives in the activity, the PrefsStore, AppConfig statics and the UserManager
 * singleton.
 */
package com.galneza.component;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galneza.common.PaymentInfo;
import com.galneza.config.AppConfig;
import com.galneza.config.SdkConfig;
import com.galneza.controller.SjyxSDK;
import com.galneza.module.coupon.dialog.CouponDialog;
import com.galneza.remote.bean.AccountDetailParams;
import com.galneza.remote.bean.AccountParams;
import com.galneza.remote.bean.Coupon;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.DeviceInfo;
import com.galneza.utils.Logger;
import com.galneza.utils.PVStatistics;
import com.galneza.utils.PrefsStore;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SjJavaScriptInterface {
	final WebViewActivity activity;
	Gson gson;
	PrefsStore prefsStore;

	public SjJavaScriptInterface(WebViewActivity activity) {
		this.activity = activity;
		this.gson = new Gson();
		this.prefsStore = new PrefsStore(this.activity);
	}

	/**
	 * An empty number still opens the dialer, just without a prefilled number; ACTION_DIAL never
	 * places the call itself.
	 */
	@android.webkit.JavascriptInterface
	public void call(String phone) {
		Logger.debug("--------------js_call" + phone);
		Intent intent = new Intent(Intent.ACTION_DIAL);
		try {
			if (!TextUtils.isEmpty(phone)) {
				intent.setData(Uri.parse("tel:" + phone));// 指定拨号
			}
			activity.startActivity(intent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Posted because WebView must be used on its UI thread, and this call arrives on the bridge
	 * thread.
	 */
	@android.webkit.JavascriptInterface
	public void showInfo(String html) {
		activity.mWebView.post(new LoadHtmlRunnable(this, html));
	}

	/**
	 * Every top-level key is stored as text in the "web_info" group, so {"a":"1","b":2} stores
	 * a="1" and b="2"; malformed JSON fails in the constructor and stores nothing.
	 */
	@JavascriptInterface
	public void setAppCache(String json) {
		if (TextUtils.isEmpty(json)) return;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				prefsStore.putString("web_info", key, jsonObject.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back from the same "web_info" group that setAppCache writes.
	 */
	@JavascriptInterface
	public String getAppCache(String key) {
		return prefsStore.getString("web_info", key);
	}

	@JavascriptInterface
	public void closeWindow() {
		activity.finish();
	}

	@JavascriptInterface
	public void checkupdate() {
		activity.runOnUiThread(new CheckUpdateRunnable(this));
	}

	/**
	 * Only true acts, clearing both validator flags in AppConfig; false leaves them unchanged.
	 */
	@android.webkit.JavascriptInterface
	public void setValidator(boolean is) {
		if (is) {
			AppConfig.validatorConfig.primary.enabled = false;
			AppConfig.validatorConfig.secondary.enabled = false;
		}

	}

	/**
	 * Same pattern as setValidator: true clears AppConfig.needBindMobile, and false does nothing.
	 */
	@android.webkit.JavascriptInterface
	public void setBundMobile(boolean is) {
		if (is) {
			AppConfig.needBindMobile = false;
		}
	}

	/**
	 * The code is copied before the launch, so it stays on the clipboard even if the app cannot be
	 * opened; the toast keeps the failure text unless startActivity returns normally.
	 */
	@JavascriptInterface
	public void callWechat(String code) {
		if (TextUtils.isEmpty(code)) return;
		ClipboardManager clipboard =
				(ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("simple text", code);
		clipboard.setPrimaryClip(clipData);
		String message = "尝试打开微信失败...";
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		try {
			activity.startActivity(intent);
			message = "打开微信搜索公众号";
		} catch (Exception e) {
			e.printStackTrace();
		}
		toast(message);
	}

	@android.webkit.JavascriptInterface
	public void toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		Logger.print("webtoast--------------" + msg);
	}

	@JavascriptInterface
	public void copyOrder(String code) {
		if (TextUtils.isEmpty(code)) return;
		ClipboardManager clipboard =
				(ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		//  创建ClipData对象
		ClipData clipData = ClipData.newPlainText("simple text", code);
		// 添加ClipData对象到剪切板中
		clipboard.setPrimaryClip(clipData);
	}

	/**
	 * Shows nothing while coupons are disabled; an empty string gives the dialog a null list,
	 * otherwise the string is parsed as a JSON array of Coupon.
	 */
	@android.webkit.JavascriptInterface
	public void showCoupon(String arr) {
		Logger.logWithTag("kk", arr);
		if (!AppConfig.couponEnabled) return;
		CouponDialog.show(null, TextUtils.isEmpty(arr) ? null : CommonUtils.parseJsonList(arr, Coupon.class), null, activity.getFragmentManager(), new CouponCallback(this));
	}

	/**
	 * Needs both arguments. A url ending in ".apk" first tries to launch app_action and downloads
	 * only when launchApp returns false; any other url loads in this WebView on the UI thread.
	 * Example: a url ending in "game.apk" launches or downloads, while one ending in "/page" opens
	 * here.
	 */
	@android.webkit.JavascriptInterface
	public void startApp(String app_action, String url) {
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(app_action)) {
			if (url.endsWith(".apk")) {
				if (!CommonUtils.launchApp(activity, app_action)) {
					CommonUtils.downloadApk(activity, url);
				}
			} else {
				activity.mWebView.post(new LoadUrlRunnable(this,url));
			}
		}
	}

	/**
	 * resolveActivity checks that some app handles the URL, so an unhandled one shows no chooser
	 * at all.
	 */
	@android.webkit.JavascriptInterface
	public void openAppUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				it.setData(Uri.parse(url));
				if (it.resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivity(Intent.createChooser(it, "请选择浏览器"));
				}
			} catch (Exception e) {
				Log.i("dd", "url Exception is " + e.getMessage());
			}
		}
	}

	/**
	 * A null result from extractNumber shows a format-error toast; otherwise the number goes into
	 * a chat URI, and a missing handler is only printed.
	 */
	@JavascriptInterface
	public void callQQ(String url) {
		String qq = CommonUtils.extractNumber(url);
		String jumpUrl;
		if (qq != null) {
			jumpUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			toast("QQ格式错误");
		}

	}

	/**
	 * The switch message is sent from the UI thread through SwitchLoginRunnable.
	 */
	@JavascriptInterface
	public void switchLogin() {
		activity.runOnUiThread(new SwitchLoginRunnable(this));

	}

	/**
	 * Both fields default to empty, and either one being empty returns without saving, so
	 * {"username":"u"} changes nothing. The current uid is kept with the new credentials, or null
	 * when no user is logged in.
	 */
	@JavascriptInterface
	public void setAppAccount(String json) {
		if (TextUtils.isEmpty(json)) return;
		try {
			JSONObject obj = new JSONObject(json);
			String username = "", password = "";
			if (obj.has("username")) {
				username = obj.getString("username");
			}
			if (obj.has("pwd")) {
				password = obj.getString("pwd");
			}

			UserInfo userInfo = UserManager.getInstance().getCurrentUser();
			String uid = userInfo == null ? null : userInfo.uid;

			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				return;
			}

			UserManager.getInstance().saveUser(username, password, uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires a bill number and a logged-in user; the payment carries the AppConfig id and key,
	 * the current uid and type 2.
	 */
	@JavascriptInterface
	public void reCharge(String billno) {
		if (TextUtils.isEmpty(billno) || UserManager.getInstance().getCurrentUser() == null) return;

		final PaymentInfo info = new PaymentInfo();
		info.setBillNo(billno);
		info.setAppId(AppConfig.appId);
		info.setAppKey(AppConfig.appKey);
		info.setUid(UserManager.getInstance().getCurrentUser().uid);
		info.setType(2);

		SjyxSDK.getInstance().payment(activity, info);
	}

	/**
	 * Fields come from AppConfig, SdkConfig, the package, the current uid if any and the device
	 * id; if the device lookup throws, h stays null and Gson leaves it out of the JSON.
	 */
	@JavascriptInterface
	public String getAccountParam() {
		AccountParams params = new AccountParams();
		params.d = AppConfig.appId + "";
		params.a = "2";
		params.e = SdkConfig.SERVER_APP_KEY;
		params.c = "8.3";
		params.f = AppConfig.EncryptToken;
		params.n = activity.getPackageName();

		UserInfo userInfo = UserManager.getInstance().getCurrentUser();
		if (userInfo != null) {
			params.b = userInfo.uid;
		}
		params.g = AppConfig.appVersion;
		params.j = AppConfig.packageName;

		try {
			params.h = new DeviceInfo(activity).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String json = gson.toJson(params);
		// 参数中含有token，不输出到日志
		Logger.print("------------getAccountParam");
		return json;
	}

	/**
	 * Uid and username are filled only when isValidUser accepts the current user; otherwise those
	 * fields stay unset.
	 */
	@JavascriptInterface
	public String getDetaliAccountParam() {
		AccountDetailParams params = new AccountDetailParams();
		params.c = AppConfig.appId + "";
		params.d = CommonUtils.getAppName(activity);

		UserInfo userInfo = UserManager.getInstance().getCurrentUser();
		if (UserManager.getInstance().isValidUser(userInfo)) {
			params.a = userInfo.uid;
			params.b = userInfo.username;
		}

		params.f = AppConfig.accountDetailF;
		params.e = AppConfig.accountDetailE;
		params.i = AppConfig.accountDetailI;
		params.h = AppConfig.accountDetailH;
		params.g = AppConfig.accountDetailG;
		String json = gson.toJson(params);
		Logger.print("webAccountDetali------------" + json);
		return json;
	}

	/**
	 * Without a logged-in user nothing happens. Otherwise a click_mycard event is recorded and a
	 * new WebViewActivity opens the wallet URL with the uid, which its onCreate appends as query
	 * parameters.
	 */
	@JavascriptInterface
	public void openWallet() {
		UserInfo userInfo = UserManager.getInstance().getCurrentUser();
		if (userInfo == null) {
			return;
		}
		PVStatistics.getInstance(activity).push("click_mycard");
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(WebViewActivity.KEY_URL, AppConfig.walletUrl);
		intent.putExtra(WebViewActivity.KEY_UID, userInfo.uid);
		activity.startActivity(intent);
	}

	/**
	 * Same flow as openWallet for the game-over URL, without the statistics event.
	 */
	@JavascriptInterface
	public void gameOver() {
		UserInfo userInfo = UserManager.getInstance().getCurrentUser();
		if (userInfo == null) {
			return;
		}
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(WebViewActivity.KEY_URL, AppConfig.gameOverUrl);
		intent.putExtra(WebViewActivity.KEY_UID, userInfo.uid);
		activity.startActivity(intent);
	}
}

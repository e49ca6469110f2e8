/*
 * Shows a web page inside a dialog-style layout over an optional background image, and exposes a
 * JavaScript bridge to that page. onCreate finds the views, configures the WebView, loads the
 * background when a URL is configured, and loads the "linkUrl" extra. Through the bridge, the page
 * can close this activity, open the game-over or wallet page in WebViewActivity, or read account
 * parameters as JSON.
 */
package com.galneza.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.galneza.config.AppConfig;
import com.galneza.config.SdkConfig;
import com.galneza.module.BaseActivity;
import com.galneza.remote.bean.AccountParams;
import com.galneza.remote.image.ImageLoader;
import com.galneza.remote.image.LoaderQueueType;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.DeviceInfo;
import com.galneza.utils.PVStatistics;
import com.galneza.utils.ResourceUtils;

public class WebDialogActivity extends BaseActivity {
	WebView mWebView;
	ImageView bg_img;
	RelativeLayout bg_rl;

	/**
	 * Must run after mWebView is found and before loadUrl. Remote debugging is turned on only for
	 * debuggable builds on KitKat or later. The transparent background lets bg_img show through,
	 * and JavaScript must be enabled for the bridge to work.
	 */
	private void initWebview() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if ((0 != (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		settings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		mWebView.setWebChromeClient(new WebChromeClientImpl(this));
		mWebView.setWebViewClient(new WebViewClientImpl(this));
		// The page calls the bridge methods under this name.
		mWebView.addJavascriptInterface(new SjJavaScriptInterface(), "DordavexJSInterface");
	}

	@Override
	public int getContentViewId() {
		// Layout resolved by resource name at run time.
		return ResourceUtils.getIdentifier(this, "sjactivity_dialog_web_view", "layout");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views are looked up before initWebview, which uses mWebView.
		mWebView = findViewById(ResourceUtils.getId(this, "result_url"));
		bg_rl = findViewById(ResourceUtils.getId(this, "bg_rl"));
		bg_img = findViewById(ResourceUtils.getId(this, "bg_img"));

		initWebview();

		if (!TextUtils.isEmpty(AppConfig.webDialogBgUrl)) {
			ImageLoader.getInstance(3, LoaderQueueType.LIFO)
				.loadImage(AppConfig.webDialogBgUrl, bg_img, true);
		}

		// A missing "linkUrl" extra passes null to loadUrl.
		mWebView.loadUrl(getIntent().getStringExtra("linkUrl"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public class SjJavaScriptInterface {
		Gson gson;

		public SjJavaScriptInterface() {
			gson = new Gson();
		}

		@JavascriptInterface
		public void closeWindow() {
			WebDialogActivity.this.finish();
		}

		@JavascriptInterface
		public void gameOver() {
			// Without a logged-in user nothing opens; this dialog stays open, unlike openWallet.
			UserInfo user = UserManager.getInstance().getCurrentUser();
			if (user == null) {
				return;
			}

			Intent intent = new Intent(WebDialogActivity.this, WebViewActivity.class);
			intent.putExtra("linkUrl", AppConfig.gameOverUrl);
			intent.putExtra("uid", user.uid);
			WebDialogActivity.this.startActivity(intent);
		}

		@JavascriptInterface
		public String getAccountParam() {
			// Gson serializes the filled fields. b is set only for a logged-in user, and h stays
			// unset if reading the device id throws; Gson omits null fields by default.
			AccountParams accountParams = new AccountParams();
			accountParams.d = AppConfig.appId + "";
			accountParams.a = "2";
			accountParams.e = SdkConfig.channelId;
			accountParams.c = "8.3";
			accountParams.f = AppConfig.EncryptToken;
			if (UserManager.getInstance().getCurrentUser() != null) {
				accountParams.b = UserManager.getInstance().getCurrentUser().uid;
			}
			accountParams.g = AppConfig.accountTag;
			accountParams.j = AppConfig.accountExtra;
			accountParams.n = AppConfig.accountExtra;
			try {
				accountParams.h = new DeviceInfo(WebDialogActivity.this).getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return gson.toJson(accountParams);
		}

		@JavascriptInterface
		public void openWallet() {
			UserInfo user = UserManager.getInstance().getCurrentUser();
			if (user == null) {
				return;
			}
			// Records a "click_mycard" page event, then opens the wallet and closes this dialog.
			PVStatistics.getInstance(WebDialogActivity.this).push("click_mycard");
			Intent intent = new Intent(WebDialogActivity.this, WebViewActivity.class);
			intent.putExtra("linkUrl", AppConfig.walletUrl);
			intent.putExtra("uid", user.uid);
			WebDialogActivity.this.startActivity(intent);
			WebDialogActivity.this.finish();
		}
	}
}

/*
 * Hosts one WebView. onCreate configures it, reads the link, uid and mode flags from the intent,
 * and loads the page, adding uid, gid, version and package-name parameters when a uid is present.
 * ActivityWebViewClient reads isInnerUrl to route links, and page scripts reach
 * SjJavaScriptInterface through the object registered here. goWeb and goWebWithClickClose fill the
 * extras that onCreate reads.
 */
package com.galneza.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galneza.config.AppConfig;
import com.galneza.module.BaseActivity;
import com.galneza.utils.Logger;
import com.galneza.utils.ResourceUtils;

public class WebViewActivity extends BaseActivity{

	/**
	 * Package-private so the client, bridge and runnables in this package can load into it; set in
	 * onCreate.
	 */
	WebView mWebView;

	private String uid = "";
	private String linkurl = "";

	/**
	 * @param url 网址地址
	 * @param uid 用户的id
	 * @param isInner 是否内部打开,否则外部打开浏览器打开
	 */
	public static void goWeb(final Context context, String url, String uid, boolean isInner){
		Bundle bundle=new Bundle();
		bundle.putString(KEY_URL, url);
		bundle.putString(KEY_UID, uid);
		bundle.putBoolean(KEY_IS_INNER_URL, isInner);
		Intent intent = new Intent(context,WebViewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	private boolean clickClose;
	/**
	 * @param url 网址地址
	 * @param uid 用户的id
	 */
	public static void goWebWithClickClose(final Context context, String url, String uid){
		Bundle bundle=new Bundle();
		bundle.putString(KEY_URL, url);
		bundle.putString(KEY_UID, uid);
		// KEY_IS_INNER_URL is not set here, so these pages open in outer mode and every link goes
		// to an external intent.
		bundle.putBoolean(KEY_CLICK_CLOSE, true);
		Intent intent = new Intent(context,WebViewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview() {
		//API 19及以上且应用可调试时开启WebView调试
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		WebSettings webSettings = mWebView.getSettings();
		//设置WebView自身的一些属性
		webSettings.setDefaultTextEncodingName("UTF-8");
		//是否允许JavaScript运行,默认为false。
		// 设置true时，会提醒可能造成XSS漏洞
		webSettings.setJavaScriptEnabled(true);
		// App cache, DOM storage and the HTTP cache are all off, so every load fetches fresh
		// content and nothing persists in web storage.
		webSettings.setAppCacheEnabled(false);
		webSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		// 内置缩放工具
		webSettings.setBuiltInZoomControls(false);
		// 不支持缩放
		webSettings.setSupportZoom(false);
		// 文字不缩放
		webSettings.setTextZoom(100);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(false);
		//是否启用网络图片
		webSettings.setBlockNetworkImage(false);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Client and bridge are attached before onCreate's first loadUrl, so routing, certificate
		// handling and window.DordavexJSInterface apply from the first page.
		mWebView.setWebChromeClient(new WebChromeClientImpl(this));
		mWebView.setWebViewClient(new ActivityWebViewClient(this));
		//注入一个对象，这样js就能访问这个对象了，可通过window.名字 访问。名字由你自己定
		mWebView.addJavascriptInterface(new SjJavaScriptInterface(this), "DordavexJSInterface");

	}

	@Override
	public int getContentViewId() {
		// The layout is looked up by name at runtime and must contain a view with id "webview" for
		// onCreate.
		return ResourceUtils.getIdentifier(this, "sjactivity_web_view_base", "layout");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = findViewById(ResourceUtils.getId(this, "webview"));
		initWebview();
		uid = getIntent().getStringExtra(KEY_UID);
		linkurl = getIntent().getStringExtra(KEY_URL);
		isInnerUrl = getIntent().getBooleanExtra(KEY_IS_INNER_URL, false);
		clickClose = getIntent().getBooleanExtra(KEY_CLICK_CLOSE, false);
		String url = "";
		// Without a uid the link loads as given, with no parameters added.
		if (TextUtils.isEmpty(uid)) {
			url = linkurl;
			mWebView.loadUrl(url);
			return;
		}
		// Chooses the joiner so the query stays well formed. Example with uid 42: "a?" gives
		// "a?uid=42&gid=…", "a?x=1" gives "a?x=1&uid=42&…", and "a" gives "a?uid=42&…".
		if (!TextUtils.isEmpty(linkurl) && linkurl.endsWith("?")) {
			Logger.info(linkurl + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.appVersion + "&pname=" + AppConfig.packageName);
			url = linkurl + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.appVersion + "&pname=" + AppConfig.packageName;
		} else {
			String separator = linkurl != null && linkurl.contains("?") ? "&" : "?";
			Logger.info(linkurl + separator + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.appVersion + "&pname=" + AppConfig.packageName);
			url = linkurl + separator + "uid=" + uid + "&gid=" + AppConfig.appId + "&ver=" + AppConfig.appVersion + "&pname=" + AppConfig.packageName;
		}
		mWebView.loadUrl(url);
	}

	/**
	 * Read by ActivityWebViewClient on each link click; false, meaning outer mode, unless the
	 * intent says otherwise.
	 */
	boolean isInnerUrl = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Extra keys shared by the launch helpers, onCreate, and the bridge's openWallet and gameOver.
	 */
	public static final String KEY_UID = "uid";
	public static final String KEY_URL = "linkUrl";
	public static final String KEY_IS_INNER_URL = "isInnerUrl";
	public static final String KEY_CLICK_CLOSE = "clickClose";
}

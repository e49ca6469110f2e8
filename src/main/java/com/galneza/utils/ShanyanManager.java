/*
 * Wraps the OneKeyLoginManager one-tap phone-number SDK for two flows: logging in, and binding a
 * phone to the signed-in user. init must run first. It stores the context and app id, starts the
 * SDK, pre-fetches the number and sets hasShanyan, which every later entry point checks.
 * permissionForAuth or permissionForAuthBind then rewrite the shared static texts and the two
 * flags, goAuth builds portrait and landscape themes from them and opens the SDK auth page, and
 * the token the SDK returns is sent to ApiService by goLogin or goBind. Every outcome reaches the
 * single static callback, which the latest entry call overwrites, and most failure paths also
 * close the auth page.
 */
package com.galneza.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.galneza.config.AppConfig;
import com.galneza.config.SdkConfig;
import com.galneza.remote.ApiService;
import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShanyanManager {

    /**
     * Shared by all paths and replaced on every permissionForAuth or permissionForAuthBind call,
     * so only the latest caller hears results. Every report checks it for null first, so with no
     * callback events are dropped silently.
     */
    public static ShanyanCallback callback;

    /**
     * Display texts read by the UI builders when goAuth runs. Both entry points rewrite all of
     * them, so a value set from outside lasts only until the next entry call. FAIL_TIPS is also
     * the message passed to onFail on most failure paths, and it is empty in the bind flow.
     */
    public static String FAIL_TIPS = "手机号一键登录失败，您将以游客身份登录";
    public static String OTHER_TIPS = "其它方式登录>>";
    public static String PHONE_TIPS = "本机号码登录";
    public static String BUTTON_TEXT = "一键登录";
    public static String NAV_TEXT = "";
    public static String BIND_TIPS_TEXT = "*为了您的账号安全，请绑定手机，绑定后手机号可作为平台账号使用，换绑手机平台账号也不会改变";

    /**
     * Type passed to onFail by onFailToAutoRegister, which then also closes the auth page.
     */
    public static final int TYPE_TO_AUTO_REGISTER = 1;
    /**
     * State sent when the user taps the other-way text on the auth page, just before that page is
     * closed; no onFail follows for this exit.
     */
    public static final int TYPE_OTHER_ = 2;
    /**
     * State sent when the SDK login listener returns code 1000 with parseable JSON, before the
     * 2000 ms wait and the server call.
     */
    public static final int TYPE_ONE_KEY = 3;

    /**
     * States from the open listener in goAuth: TYPE_OPEN_PAGE when the SDK reports 1000, and
     * TYPE_OPEN_PAGE_FAIL together with the SDK code and result text otherwise.
     */
    public static final int TYPE_OPEN_PAGE = 4;
    public static final int TYPE_OPEN_PAGE_FAIL = 5;
    public static final int TYPE_CLOSE_SHANYAN = 6;
    /**
     * Reported by onFailToAutoRegisterNotFinish, which only notifies and does not close; the
     * close-icon handler closes the page itself right after.
     */
    public static final int TYPE_TO_AUTO_REGISTER_NOT_FINISH = 7;

    /**
     * Link labels for the two privacy entries in both layouts, paired with AppConfig.agreementUrl
     * and AppConfig.privacyUrl; the constructor replaces them for one platform value.
     */
    String agreement = "用户协议";
    String privacy = "隐私条款";

    /**
     * 一键登录/绑定结果回调
     */
    public interface ShanyanCallback {

        /**
         * type is TYPE_TO_AUTO_REGISTER or TYPE_TO_AUTO_REGISTER_NOT_FINISH. msg may be empty, a
         * server message, the close text or FAIL_TIPS.
         */
        void onFail(int type, String msg);

        /**
         * code and msg are empty strings except for TYPE_OPEN_PAGE_FAIL, where they carry the SDK
         * code as text and its result string.
         */
        void onState(int state, String code, String msg);

        /**
         * Login success passes the full server response, but both bind success paths pass null, so
         * implementations must accept a null argument.
         */
        void onSucceed(ApiResponse<LoginResponse> response);
    }

    /**
     * singleton
     */
    static class Instance {
        /**
         * Holder idiom: the instance is created the first time getInstance touches Instance, so
         * the constructor reads SdkConfig.platform at that moment and never again.
         */
        static ShanyanManager instance = new ShanyanManager();
    }

    public static ShanyanManager getInstance() {
        return Instance.instance;
    }

    /**
     * Main-looper handler. dataProcessing posts the delayed server call through it, so goLogin and
     * goBind always start on the main thread whatever thread the SDK listener used.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by init and used by the theme builders, the request params and the toasts; it stays
     * null until init runs.
     */
    Context context;
    String appId;
    /**
     * True only after init and preInit finished without throwing. When false, both entry points
     * skip the SDK and report TYPE_TO_AUTO_REGISTER with an empty message.
     */
    private boolean hasShanyan = false;

    /**
     * The privacy labels change only when SdkConfig.platform equals the literal. Calling equals on
     * the literal keeps a null platform from throwing here.
     */
    ShanyanManager() {
        if ("dordavex".equals(SdkConfig.platform)){
            agreement = "DemoGame用户协议";
            privacy = "DemoGame隐私条款";
        }
    }

    /**
     * Builds both themes from the current fields and hands them to the SDK. Any exception,
     * including a drawable lookup failing inside the builders, is only logged, and goAuth goes on
     * to open the page either way.
     */
    private void setLogUIConfig() {
        try {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getPortraitUiConfig(context), getLandscapeUiConfig(context));
        } catch (Exception e) {
            Logger.error("setLogUIConfig Exception " + e);
        } catch (NoClassDefFoundError e) {
            Logger.error("setLogUIConfig NoClassDefFoundError " + e);
        }
    }

    /**
     * The init listener only logs its status, so hasShanyan reflects that these calls did not
     * throw, not whether the SDK reported a successful init.
     */
    public void init(Context context, String appId, String appKey) {
        this.context=context;
        this.appId=appId;
        try {
            OneKeyLoginManager.getInstance().init(context, appId, new InitListener() {

                @Override
                public void getInitStatus(int code, String result) {
                    Logger.debug("init cm " + code + "/" + result);
                }
            });
            // The pre-fetch runs inside the same try, so a throw here also leaves hasShanyan false
            // even though the SDK init call itself succeeded.
            preInit();
            hasShanyan = true;
        } catch (Exception e) {
            Logger.error("init Exception " + e);
            hasShanyan = false;
        } catch (NoClassDefFoundError e) {
            Logger.error("init NoClassDefFoundError " + e);
            hasShanyan = false;
        }
    }

    // 预取号方法
    private static void preInit() {
        try {
            // The result is only logged; nothing in this class waits on it or reads it later.
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Logger.debug("preInit cm " + code + "/" + result);
                }
            });
        } catch (Exception e) {
            Logger.error("preInit Exception " + e);
        } catch (NoClassDefFoundError e) {
            Logger.error("preInit NoClassDefFoundError " + e);
        }
    }

    // 设置授权页UI
    private ShanYanUIConfig getPortraitUiConfig(Context context) {

        // Bind notice, placed 304 dp from the top with 13 dp side margins and centred; shown only
        // when isBind is true.
        TextView bindTipsView = new TextView(context);
        bindTipsView.setText(BIND_TIPS_TEXT);
        bindTipsView.setTextColor(0xff666666);
        bindTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        RelativeLayout.LayoutParams bindTipsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bindTipsParams.setMargins(CommonUtils.dipToPx(context, 13), CommonUtils.dipToPx(context, 304), CommonUtils.dipToPx(context, 13), 0);
        bindTipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bindTipsView.setLayoutParams(bindTipsParams);

        // Title text from NAV_TEXT. It is empty in the login flow and hidden there anyway, so it
        // only appears when binding.
        TextView navTitleView = new TextView(context);
        navTitleView.setText(NAV_TEXT);
        navTitleView.setTextColor(0xff333333);
        navTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams navTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        navTitleParams.setMargins(0, CommonUtils.dipToPx(context, 13), 0, 0);
        navTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        navTitleView.setLayoutParams(navTitleParams);

        // Close icon at the top right, looked up by name through ResourceUtils. It is visible only
        // in the bind flow, and its click reports TYPE_TO_AUTO_REGISTER_NOT_FINISH and closes the
        // page.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(ResourceUtils.getDrawableId(context, "sj_shanyan_close"));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(0, CommonUtils.dipToPx(context, 13), CommonUtils.dipToPx(context, 13), 0);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(imageParams);

        int tvNumFieldOffsetY;
        int tvLogBtnOffsetY;

        int tvSwitchOffsetY;

        // Bind mode shows the three bind-only views and moves the tips row, the button and the
        // other-way text up. Offsets are dp from the dialog top, e.g. the tips row sits at 140
        // when logging in and at 100 when binding.
        if (!isBind) {
            bindTipsView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            navTitleView.setVisibility(View.GONE);

            tvNumFieldOffsetY = 140;
            tvLogBtnOffsetY = 225;
            tvSwitchOffsetY = 274;
        } else {
            bindTipsView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            navTitleView.setVisibility(View.VISIBLE);

            tvNumFieldOffsetY = 100;
            tvLogBtnOffsetY = 150;
            tvSwitchOffsetY = 200;
        }

        TextView phoneTipsView = new TextView(context);
        phoneTipsView.setText(PHONE_TIPS);
        phoneTipsView.setTextColor(0xff4c4c4c);
        phoneTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams phoneTipsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The tips row sits at tvNumFieldOffsetY, and the number field is set 20 dp lower in the
        // builder below, e.g. 140 and 160 in the login flow, or 100 and 120 when binding.
        phoneTipsParams.setMargins(0, CommonUtils.dipToPx(context, tvNumFieldOffsetY), 0, 0);
        phoneTipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        phoneTipsView.setLayoutParams(phoneTipsParams);

        TextView otherWayView = new TextView(context);
        otherWayView.setText(OTHER_TIPS);
        otherWayView.setTextColor(0xffa6a6a6);
        otherWayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams otherWayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherWayParams.setMargins(0, CommonUtils.dipToPx(context, tvSwitchOffsetY), 0, 0);
        otherWayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherWayView.setLayoutParams(otherWayParams);

        // getIdentifier returns 0 when the app package has no drawable named icon, so the code
        // falls back to a second name. If that is also missing, getDrawable throws, and
        // setLogUIConfig only logs it.
        int iconId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        if (iconId <= 0) {
            iconId = context.getResources().getIdentifier("umcsdk_mobile_logo", "drawable", context.getPackageName());
        }
        Log.v("show", "" + iconId);
        Drawable logo = context.getResources().getDrawable(iconId);

        // The SDK navigation bar is hidden, so navTitleView serves as the visible title in bind
        // mode. The privacy checkbox is shown and starts unchecked, and the logo is hidden only
        // when logoHinden was set by the bind entry point.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                // 弹窗样式
                .setDialogTheme(true, 280, 390, 0, 0, false)
                // 授权页背景图片
                .setAuthBGImgPath(context.getResources().getDrawable(context.getResources().getIdentifier("sj_shanyan_dialog", "drawable", context.getPackageName())))
                // 导航栏隐藏
                .setAuthNavHidden(true)
                .setNavColor(Color.WHITE)
                .setNavText(NAV_TEXT)
                .setNavTextColor(0xff080808)

                /* 授权页 logo设置*/
                .setLogoWidth(65)
                .setLogoHeight(65)
                .setLogoOffsetY(45)
                .setLogoImgPath(logo)
                .setLogoHidden(logoHinden)

                /* 授权页 号码栏设置*/
                .setNumberColor(0xff4c4c4c)
                .setNumFieldOffsetY(tvNumFieldOffsetY + 20)
                .setNumberSize(16)

                /* 授权页 登录按钮文本*/
                .setLogBtnText(BUTTON_TEXT)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(context.getResources().getDrawable(context.getResources().getIdentifier("sj_blue_btn_radius45", "drawable", context.getPackageName())))
                .setLogBtnOffsetY(tvLogBtnOffsetY)
                .setLogBtnWidth(246)
                .setLogBtnHeight(30)
                .setLogBtnTextSize(15)

                // 授权页隐私栏 协议一设置
                .setAppPrivacyOne(agreement, AppConfig.agreementUrl)
                // 授权页隐私栏 协议二设置
                .setAppPrivacyTwo(privacy, AppConfig.privacyUrl)
                // 授权页隐私栏 协议颜色
                .setAppPrivacyColor(0xff666666, 0xffff5a00)
                .setPrivacyTextSize(8)
                .setPrivacyOffsetBottomY(30)
                .setPrivacyOffsetX(15)

                //授权页隐私栏 checkBox状态和图标设置
                .setCheckBoxHidden(false)
                .setPrivacyState(false)

                // 设置授权页slogan
                .setSloganTextColor(0xff4c4c4c)
                .setSloganOffsetY(100)
                .setSloganHidden(true)

                // 授权页 自定义控件
                .addCustomView(phoneTipsView, false, false, null)
                .addCustomView(otherWayView, true, false, new ShanYanCustomInterface() {
                    // Reports TYPE_OTHER_ first, then closes the page. A throw from the SDK close
                    // is only logged, so the state report has already gone out.
                    @Override
                    public void onClick(Context context, View view) {
                        onState(TYPE_OTHER_);
                        try {
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        } catch (Exception e) {
                            Logger.error("onOpenPager Exception " + e);
                        } catch (NoClassDefFoundError e) {
                            Logger.error("onOpenPager NoClassDefFoundError " + e);
                        }
                    }
                })
                .addCustomView(imageView, true, false, new ShanYanCustomInterface() {
                    // Reports the close as TYPE_TO_AUTO_REGISTER_NOT_FINISH and then closes the
                    // page here, since onFailToAutoRegisterNotFinish does not close it.
                    @Override
                    public void onClick(Context context, View view) {
                        onFailToAutoRegisterNotFinish("绑定手机关闭");
                        try {
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        } catch (Exception e) {
                            Logger.error("onOpenPager ic_close Exception " + e);
                        } catch (NoClassDefFoundError e) {
                            Logger.error("onOpenPager ic_close NoClassDefFoundError " + e);
                        }
                    }
                })
                .addCustomView(bindTipsView, false, false, null)
                .addCustomView(navTitleView, false, false, null)
                .build();

        return uiConfig;
    }

    // 设置授权页UI
    private ShanYanUIConfig getLandscapeUiConfig(Context context) {

        // Same custom views as the portrait builder, at landscape positions; here the bind notice
        // sits 193 dp from the top.
        TextView bindTipsView = new TextView(context);
        bindTipsView.setText(BIND_TIPS_TEXT);
        bindTipsView.setTextColor(0xff666666);
        bindTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        RelativeLayout.LayoutParams bindTipsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bindTipsParams.setMargins(CommonUtils.dipToPx(context, 13), CommonUtils.dipToPx(context, 193), CommonUtils.dipToPx(context, 13), 0);
        bindTipsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bindTipsView.setLayoutParams(bindTipsParams);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(ResourceUtils.getDrawableId(context, "sj_shanyan_close"));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(0, CommonUtils.dipToPx(context, 13), CommonUtils.dipToPx(context, 13), 0);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(imageParams);

        TextView navTitleView = new TextView(context);
        navTitleView.setText(NAV_TEXT);
        navTitleView.setTextColor(0xff333333);
        navTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams navTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        navTitleParams.setMargins(0, CommonUtils.dipToPx(context, 13), 0, 0);
        navTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        navTitleView.setLayoutParams(navTitleParams);

        int tvNumFieldOffsetY;
        int tvLogBtnOffsetY;
        int tvSwitchOffsetY;

        // Landscape offsets, e.g. the tips row at 112 when logging in and 78 when binding. Here
        // the number field uses the same Y as the tips row and is moved right with
        // setNumFieldOffsetX(220) instead of 20 dp lower.
        if (!isBind) {
            bindTipsView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            navTitleView.setVisibility(View.GONE);

            tvNumFieldOffsetY = 112;
            tvLogBtnOffsetY = 150;
            tvSwitchOffsetY = 203;
        } else {
            bindTipsView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            navTitleView.setVisibility(View.VISIBLE);

            tvNumFieldOffsetY = 78;
            tvLogBtnOffsetY = 120;
            tvSwitchOffsetY = 173;
        }

        TextView phoneTipsView = new TextView(context);
        phoneTipsView.setText(PHONE_TIPS);
        phoneTipsView.setTextColor(0xff4c4c4c);
        phoneTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams phoneTipsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // No centring rule here. The tips row is placed 138 dp from the left so that it shares one
        // line with the number field, which starts at X offset 220.
        phoneTipsParams.setMargins(CommonUtils.dipToPx(context, 138),
                CommonUtils.dipToPx(context, tvNumFieldOffsetY),
                0,
                0);
        phoneTipsView.setLayoutParams(phoneTipsParams);

        TextView otherWayView = new TextView(context);
        otherWayView.setText(OTHER_TIPS);
        otherWayView.setTextColor(0xffa6a6a6);
        otherWayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        RelativeLayout.LayoutParams otherWayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherWayParams.setMargins(0, CommonUtils.dipToPx(context, tvSwitchOffsetY), 0, 0);
        otherWayParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherWayView.setLayoutParams(otherWayParams);

        int iconId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        if (iconId <= 0) {
            iconId = context.getResources().getIdentifier("umcsdk_mobile_logo", "drawable", context.getPackageName());
        }
        Log.v("show", "" + iconId);
        Drawable logo = context.getResources().getDrawable(iconId);

        // Differs from portrait only in dialog size, logo size and offset, button width 335 and
        // text size 14, privacy bottom offset 8 and no privacy X offset. The custom views and
        // their click handlers match the portrait theme.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                // 弹窗样式
                .setDialogTheme(true, 448, 260, 0, 0, false)
                // 授权页背景图片
                .setAuthBGImgPath(context.getResources().getDrawable(context.getResources().getIdentifier("sj_shanyan_dialog", "drawable", context.getPackageName())))
                // 导航栏隐藏
                .setAuthNavHidden(true)
                .setNavColor(Color.WHITE)
                .setNavText(NAV_TEXT)
                .setNavTextColor(0xff080808)

                /* 授权页 logo设置*/
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoOffsetY(25)
                .setLogoImgPath(logo)
                .setLogoHidden(logoHinden)

                /* 授权页 号码栏设置*/
                .setNumberColor(0xff4c4c4c)
                .setNumFieldOffsetY(tvNumFieldOffsetY)
                .setNumberSize(16)
                .setNumFieldOffsetX(220)

                /* 授权页 登录按钮文本*/
                .setLogBtnText(BUTTON_TEXT)
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(context.getResources().getDrawable(context.getResources().getIdentifier("sj_blue_btn_radius45", "drawable", context.getPackageName())))
                .setLogBtnOffsetY(tvLogBtnOffsetY)
                .setLogBtnWidth(335)
                .setLogBtnHeight(30)
                .setLogBtnTextSize(14)

                // 授权页隐私栏 协议一设置
                .setAppPrivacyOne(agreement, AppConfig.agreementUrl)
                // 授权页隐私栏 协议二设置
                .setAppPrivacyTwo(privacy, AppConfig.privacyUrl)
                // 授权页隐私栏 协议颜色
                .setAppPrivacyColor(0xff666666, 0xffff5a00)
                .setPrivacyTextSize(8)
                .setPrivacyOffsetBottomY(8)
                //授权页隐私栏 checkBox状态和图标设置
                .setCheckBoxHidden(false)
                .setPrivacyState(false)

                // 设置授权页slogan
                .setSloganTextColor(0xff4c4c4c)
                .setSloganOffsetY(260)

                .setSloganHidden(true)

                // 授权页 自定义控件
                .addCustomView(phoneTipsView, false, false, null)
                .addCustomView(otherWayView, true, false, new ShanYanCustomInterface() {
                    // Same other-way handler as in the portrait theme: TYPE_OTHER_, then close.
                    @Override
                    public void onClick(Context context, View view) {
                        onState(TYPE_OTHER_);
                        try {
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        } catch (Exception e) {
                            Logger.error("onOpenPager Exception " + e);
                        } catch (NoClassDefFoundError e) {
                            Logger.error("onOpenPager NoClassDefFoundError " + e);
                        }
                    }
                })
                .addCustomView(imageView, true, false, new ShanYanCustomInterface() {
                    // Same close-icon handler as in the portrait theme.
                    @Override
                    public void onClick(Context context, View view) {
                        onFailToAutoRegisterNotFinish("绑定手机关闭");
                        try {
                            OneKeyLoginManager.getInstance().finishAuthActivity();
                        } catch (Exception e) {
                            Logger.error("onOpenPager ic_close Exception " + e);
                        } catch (NoClassDefFoundError e) {
                            Logger.error("onOpenPager ic_close NoClassDefFoundError " + e);
                        }
                    }
                })
                .addCustomView(bindTipsView, false, false, null)
                .addCustomView(navTitleView, false, false, null)
                .build();

        return uiConfig;
    }

    /**
     * Both flags are written by the entry points before goAuth and read when the themes are built.
     * The login flow shows the logo and hides the bind views, and the bind flow does the opposite.
     */
    private boolean logoHinden = false;
    boolean isBind = false;

    /**
     * Starts the login flow. It installs the callback, restores the login texts and clears both
     * flags, then opens the auth page. Without the SDK it reports TYPE_TO_AUTO_REGISTER with an
     * empty message; the close that follows may throw, and that is only logged.
     */
    public void permissionForAuth(final Context context, final ShanyanCallback callback) {
        ShanyanManager.callback = callback;
        FAIL_TIPS = "手机号一键登录失败，您将以游客身份登录";
        OTHER_TIPS = "其它方式登录>>";
        PHONE_TIPS = "本机号码登录";
        BUTTON_TEXT = "一键登录";
        NAV_TEXT = "";
        logoHinden = false;
        isBind = false;

        if (hasShanyan) {
            Logger.debug("permissionForAuth hasShanyan");
            goAuth(false);
        } else {
            Logger.debug("onFailToAutoRegister");
            onFailToAutoRegister("");
        }
    }

    /**
     * Bind counterpart of permissionForAuth. It sets the bind texts, an empty FAIL_TIPS so bind
     * failures report an empty message, a hidden logo and isBind, and a token later goes to goBind
     * instead of goLogin.
     */
    public void permissionForAuthBind(final Context context, final ShanyanCallback callback) {
        ShanyanManager.callback = callback;
        FAIL_TIPS = "";
        OTHER_TIPS = "其它方式绑定>>";
        PHONE_TIPS = "本机号码";
        BUTTON_TEXT = "一键绑定";
        NAV_TEXT = "手机登记";
        logoHinden = true;
        isBind = true;

        if (hasShanyan) {
            Logger.debug("permissionForAuth hasShanyan");
            goAuth(true);
        } else {
            Logger.debug("onFailToAutoRegister");
            onFailToAutoRegister("");
        }
    }

    /**
     * Themes are set first so they reflect the fields just written by the entry point. The bind
     * flag is captured for the login listener, which fires later with the SDK's token result.
     */
    private void goAuth(final boolean bind) {
        setLogUIConfig();
        try {
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // This listener only reports whether the page opened; the login outcome
                    // arrives separately on the second listener.
                    if (code == 1000) {
                        // 授权页拉起成功
                        onState(TYPE_OPEN_PAGE);
                    } else {
                        onState(TYPE_OPEN_PAGE_FAIL, "" + code, result);
                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    dataProcessing(code, result, bind);
                }
            });
        } catch (Exception e) {
            // If openLoginAuth throws, the error is only logged and the callback hears nothing,
            // neither a state nor a failure.
            Logger.error("goAuth Exception " + e);
        } catch (NoClassDefFoundError e) {
            Logger.error("goAuth NoClassDefFoundError " + e);
        }
    }

    /**
     * Turns the SDK login result into a server call. Code 1000 with parseable JSON reports
     * TYPE_ONE_KEY and, 2000 ms later on the main thread, sends the token to goBind or goLogin.
     * Any other code, or text that fails to parse, falls through to
     * onFailToAutoRegister(FAIL_TIPS). A missing token key gives an empty string from optString,
     * and that is still sent.
     */
    final void dataProcessing(int code, String result, final boolean bind) {
        Log.e("VVV", "code=" + code + "result====" + result);
        if (code == 1000) {
            onState(TYPE_ONE_KEY);
            try {
                JSONObject jsonObject = new JSONObject(result);
                final String token = jsonObject.optString("token");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (bind) {
                            // Only appId, token and SHANYAN_VER are filled. operator, flag,
                            // timestamp, sign and orderId reach the request builder as empty
                            // strings.
                            goBind(appId, token, "", "", "", "", SHANYAN_VER, "");
                        } else {
                            goLogin(appId, token, "", "", "", "", SHANYAN_VER, "");
                        }
                    }
                }, 2000);
                // The return skips the failure report below; without it a good token would also
                // report TYPE_TO_AUTO_REGISTER and close the page before the delayed call runs.
                return;
            } catch (Exception e) {
            }
        }
        onFailToAutoRegister(FAIL_TIPS);
    }

    final void goLogin(String appId, String token, String operator, String flag, String timestamp, String sign, String ver, String orderId) {
        // Both AppConfig.appId and the appId passed to init go into the params, and
        // AppConfig.appId and appKey also go to the request itself.
        HashMap<String, String> params = RequestParamsBuilder.buildLoginParams(context,
                AppConfig.appId, appId, token, operator, flag, timestamp, sign, ver, orderId, AppConfig.sdkVersion);
        ApiService.getInstance().oneKeyLogin(AppConfig.appId + "", AppConfig.appKey, params)
                .subscribe(new ApiSubscriber<LoginResponse>(AppConfig.appKey, null) {

                    @Override
                    public void onCompleted() {
                        Logger.error("onCompleted");
                    }

                    @Override
                    public void networkError(IOException exception) {
                        // Network errors are routed into onError, so they end the same way as
                        // other errors: exception logged, TYPE_TO_AUTO_REGISTER with FAIL_TIPS,
                        // page closed.
                        super.networkError(exception);
                        onError(new Throwable(exception));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.printException(new Exception(e));
                        onFailToAutoRegister(FAIL_TIPS);
                    }

                    @Override
                    public void onNext(ApiResponse<LoginResponse> response) {
                        loginResult(response);
                    }

                });
    }

    /**
     * Success needs both isSuccess and non-null data. Only then is the full response passed to
     * onSucceed and the page closed; otherwise the server message is reported as a failure. A
     * throw from the callback or the SDK close is only logged.
     */
    final void loginResult(ApiResponse<LoginResponse> response) {
        try {
            Logger.debug(response.toString());
            if (response.isSuccess() && response.getData() != null) {
                if (callback != null) {
                    callback.onSucceed(response);
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
            } else {
                onFailToAutoRegister(response.getMessage());
            }
        } catch (Exception e) {
            Logger.error("loginResult Exception " + e);
        } catch (NoClassDefFoundError e) {
            Logger.error("loginResult NoClassDefFoundError " + e);
        }
    }

    /**
     * Binds the token to the signed-in user. With no logged-in user nothing is sent, no callback
     * fires and the page is not closed here.
     */
    final void goBind(String appId, String token, String operator, String flag, String timestamp, String sign, String ver, String orderId) {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (UserManager.getInstance().isLoggedIn(userInfo)) {
            HashMap<String, String> params = RequestParamsBuilder.buildBindParams(context, userInfo.userId,
                    AppConfig.appId, appId, token, operator, flag, timestamp, sign, ver, orderId, AppConfig.sdkVersion);
            ApiService.getInstance().bindPhone(userInfo.userId, AppConfig.appId + "", AppConfig.appKey, params)
                    .subscribe(new ApiSubscriber<Object>(AppConfig.appKey, null) {

                        @Override
                        public void onCompleted() {
                            Logger.error("onCompleted");
                        }

                        @Override
                        public void networkError(IOException exception) {
                            super.networkError(exception);
                            onError(new Throwable(exception));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The match is on the exception text alone, and any other or null
                            // message counts as failure. The success branch mirrors onNext:
                            // needBindPhone cleared, onSucceed(null), page closed, but no toast.
                            String message = e.getMessage();
                            // 接口返回空响应体时视为绑定成功
                            if (message != null && message.contains("Unexpected response: OK code: 200")) {
                                Logger.info("onNext result true");
                                AppConfig.needBindPhone = false;
                                if (callback != null) {
                                    callback.onSucceed(null);
                                }
                                try {
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                } catch (Exception exception) {
                                    Logger.error("onFailToAutoRegister Exception " + exception);
                                } catch (NoClassDefFoundError exception) {
                                    Logger.error("onFailToAutoRegister NoClassDefFoundError " + exception);
                                }
                            } else {
                                Logger.printException(new Exception(e));
                                onFailToAutoRegister(FAIL_TIPS);
                            }
                        }

                        @Override
                        public void onNext(ApiResponse<Object> response) {
                            Logger.info("onNext");
                            // On both success and failure the server message is toasted when
                            // non-empty. On failure FAIL_TIPS, which is empty in this flow, goes
                            // to onFail and the page is closed.
                            if (response.isSuccess()) {
                                Logger.info("onNext result true");
                                AppConfig.needBindPhone = false;
                                if (callback != null) {
                                    callback.onSucceed(null);
                                }
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                } catch (Exception exception) {
                                    Logger.error("onNext Exception " + exception);
                                } catch (NoClassDefFoundError exception) {
                                    Logger.error("onNext NoClassDefFoundError " + exception);
                                }
                            } else {
                                Logger.info("onNext result false");
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                onFailToAutoRegister(FAIL_TIPS);
                            }
                        }
                    });
        }
    }

    /**
     * Notifies only. Callers close the page themselves when they need to.
     */
    final void onFailToAutoRegisterNotFinish(String msg) {
        if (callback != null) {
            callback.onFail(TYPE_TO_AUTO_REGISTER_NOT_FINISH, msg);
        }
    }

    /**
     * Common failure end: it notifies with TYPE_TO_AUTO_REGISTER, then closes the auth page. The
     * close is attempted even when no page is open or the SDK is absent, and a throw there is only
     * logged.
     */
    final void onFailToAutoRegister(String msg) {
        if (callback != null) {
            callback.onFail(TYPE_TO_AUTO_REGISTER, msg);
        }
        try {
            OneKeyLoginManager.getInstance().finishAuthActivity();
        } catch (Exception e) {
            Logger.error("onFailToAutoRegister Exception " + e);
        } catch (NoClassDefFoundError e) {
            Logger.error("onFailToAutoRegister NoClassDefFoundError " + e);
        }
    }

    /**
     * Both overloads drop the event when no callback is installed; this one sends empty code and
     * msg.
     */
    final void onState(int state) {
        if (callback != null) {
            callback.onState(state, "", "");
        }
    }

    final void onState(int state, String code, String msg) {
        if (callback != null) {
            callback.onState(state, code, msg);
        }
    }

    /**
     * Sent as the ver argument to goLogin and goBind by dataProcessing.
     */
    public static final String SHANYAN_VER = "2.3.1.4";

    /**
     * Fire-and-forget report that builds a GET query from the app id, SDK version, udid and imei,
     * each URL-encoded, and enqueues it on a new OkHttpClient. A null context returns at once. A
     * null udid or imei makes encode throw, and the catch only logs it, so nothing is sent.
     */
    public static void pushOpenEvent(Context context) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("http://api.sdk.example/sdk/Collect/shanyanOpen?");
        DeviceInfo info = new DeviceInfo(context);
        try {
            sb.append("appId=").append(URLEncoder.encode(AppConfig.appId + "", "UTF-8")).append("&");
            sb.append("ver=").append(URLEncoder.encode(AppConfig.sdkVersion, "UTF-8")).append("&");
            sb.append("udid=").append(URLEncoder.encode(info.getUdid(), "UTF-8")).append("&");
            sb.append("imei=").append(URLEncoder.encode(info.getImei(), "UTF-8")).append("&");
            Log.i("kk", "url is " + sb.toString());

            Request request = new Request.Builder().url(sb.toString())
                    .build();
            Call call = new OkHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // Failures are only logged and nothing is retried.
                    Log.i("kk", "pushEventPlayed err is " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    Log.i("kk", "pushEventPlayed isSuccessful() is " + response.isSuccessful());
                    // Closing the response releases its body and connection; the status is only
                    // logged.
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("kk", "sendUrl err is " + e.getMessage());
        }
    }
}

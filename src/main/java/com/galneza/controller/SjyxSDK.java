/*
 * Front end of a game SDK for Android: the host game calls this single main-thread instance for
 * start-up, login, payment, role data, dialogs, lifecycle forwarding and exit. Start-up stores the
 * app credentials in the static AppConfig fields, then either fetches the privacy policy or goes
 * through the permission check that starts the stored InitManager. A finished login comes back
 * through handleLoginResult, which copies the server response into AppConfig and queues messages
 * on messageHandler; those messages drive the notice, minor-limit and identity dialogs. Guest play
 * time is kept per uid in PrefsStore and is paused and resumed by stopGuestDealy and
 * startGuestDealy. Most methods need currentActivity to have been set by initInterface, login or
 * payment first.
 */
package com.galneza.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cf.cfadsdk.common.CfAd;
import com.galneza.analysis.ANSManager;
import com.galneza.analysis.AnalysisImpl;
import com.galneza.common.ApiListenerInfo;
import com.galneza.common.ExitListener;
import com.galneza.common.InitListener;
import com.galneza.common.LoginMessageInfo;
import com.galneza.common.PaymentInfo;
import com.galneza.common.UserApiListenerInfo;
import com.galneza.component.LoginAcivity;
import com.galneza.component.PaymentActivity;
import com.galneza.component.PermissionActivity;
import com.galneza.component.UpdateNaticeLogic;
import com.galneza.config.AppConfig;
import com.galneza.config.SdkConfig;
import com.galneza.module.init.InitManager;
import com.galneza.module.point.FloatManager;
import com.galneza.pay.SjyxPaymentInfo;
import com.galneza.push.PushClient;
import com.galneza.remote.ApiService;
import com.galneza.remote.ApiManager;
import com.galneza.remote.SdkApi;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.remote.bean.FloatConfig;
import com.galneza.remote.bean.InitDao;
import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.UserInfo;
import com.galneza.user.LoginInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.GameBoxHelper;
import com.galneza.utils.LifecycleDispatcher;
import com.galneza.utils.MetaDataReader;
import com.galneza.utils.PVStatistics;
import com.galneza.utils.PlayTimeMonitor;
import com.galneza.utils.PrefsStore;
import com.galneza.utils.Logger;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.UserStore;
import com.galneza.wight.ActionDialog;
import com.galneza.wight.FollowDialog;
import com.galneza.wight.ShowBoxDialog;
import com.galneza.wight.TimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance is shared through getInstance(). Many methods read and write the static AppConfig
 * fields, so call order matters: init first, then login, then the role, payment and guest calls.
 */
public class SjyxSDK {
    /**
     * Message codes for messageHandler. This one carries a LoginMessageInfo with result "fail"
     * when the server rejects a login. Its value equals the request code that payment uses for
     * startActivityForResult.
     */
    public static final int MSG_LOGIN_RESULT = 49001;

    /**
     * Carries the login notice, and is sent only when the notice content is neither null nor
     * empty.
     */
    public static final int MSG_EXTRA_INFO = 491001;

    /**
     * Carries the child notice, sent when the logged-in user type is 1.
     */
    public static final int MSG_CHILD_INFO = 491002;

    /**
     * Carries the identity flag (1 or 2) from handleLoginResult, or 2 from handleGuestDelay. The
     * guest path may send it with a delay, so it is removed before being re-sent.
     */
    public static final int MSG_SHOW_IDENTIFY = 491003;

    /**
     * Sent with no payload when UserManager reports the uid as limited and the user type is 1.
     * This check takes precedence over the identity checks.
     */
    public static final int MSG_SHOW_MINOR_LIMIT = 491004;

    /**
     * Sent with no payload when the login response says the account is already verified.
     */
    public static final int MSG_IDENTIFY_SUCCESS = 491005;

    /**
     * Queued by showPrivate().
     */
    public static final int MSG_SHOW_PRIVATE = 491006;

    public static final int MSG_RESERVED = 491007;

    public static final int STATE_SUCCESS = 1;

    public static final int STATE_GUEST = 2;

    public static final int STATE_ID_CHECK = 3;

    /**
     * Replaced by each login(...) call, so only the listener from the latest call is held.
     */
    static ApiListenerInfo loginListener;

    static UserApiListenerInfo userListener;

    /**
     * Only stored by idenitfy(); nothing else in this class reads it.
     */
    static ApiListenerInfo identifyListener;

    /**
     * Static, so the splash is considered at most once per process, on the first startWelcomanie
     * call.
     */
    private static boolean welcomeShown = true;

    /**
     * Holds only the dialog for types 1 and 2, so a new one of those types can dismiss the one
     * already showing.
     */
    TimeDialog timeDialog;

    private InitManager initManager;

    /**
     * After the first permission request, later checkPermissions calls skip the request and start
     * initManager directly.
     */
    private boolean permissionRequested = false;

    /**
     * Updated by initSdk, login and payment. Preferences, dialogs, the play-time monitor and the
     * float views all use it as their context.
     */
    public Activity currentActivity;

    /**
     * Bound to the main looper, so every send(...) variant delivers on the UI thread whichever
     * thread calls it.
     */
    public Handler messageHandler = new MainHandler(this, Looper.getMainLooper());

    private FollowDialog followDialog;

    private ActionDialog exitDialog;

    private ApiListenerInfo pendingListener;

    static SjyxSDK instance = null;

    DialogManager dialogManager = null;

    private InitListener initListener;

    /**
     * Level strings for which a "levelUp" call in reportGameEvent also triggers reportLevelEvent.
     * The list starts empty.
     */
    public static List<String> reportLevels;

    /**
     * Compared by setMoreExt against the given game level; the first match triggers a level
     * report.
     */
    public static List<String> stages = new ArrayList();

    /**
     * Holds the last role creation time that was neither 0 nor -1. Later reports reuse it when a
     * call passes 0 or -1.
     */
    public static long roleCreateTime = 0L;

    static {
        reportLevels = new ArrayList();
    }

    /**
     * The constructor is private and reached only through getInstance. The DialogManager gets a
     * PrivateDialogResultHandler bound to this instance.
     */
    private SjyxSDK() {
        this.dialogManager = new DialogManager();
        this.dialogManager.setListener(new PrivateDialogResultHandler(this));
    }

    /**
     * Does nothing when no activity is known. The value is the playTime from the login response,
     * and ErrorCodeListener receives the monitor's callbacks.
     */
    private void startTimer(int value) {
        if (this.currentActivity != null) {
            PlayTimeMonitor.getInstance().setListener(new ErrorCodeListener(this));
            PlayTimeMonitor.getInstance().startMonitor(this.currentActivity, value, false);
        }
    }

    /**
     * A failure while loading the float assets is caught, so the analytics permission hook and
     * initManager.start() still run. initManager must already exist, which initInterface ensures.
     */
    private void onPermissionGranted(Context context) {
        try {
            FloatManager.getInstance().loadFloatAssets(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisImpl.afterGetPermission();
        this.initManager.start();
    }

    /**
     * The context is cast to Activity here, so callers must pass an Activity or the cast throws.
     * The AppConfig values are set before initRh so that later reports can read them.
     */
    private void initSdk(Context context, int appId, String appKey, String appSecret, Boolean debugMode, InitListener listener) {
        PushClient.subscribedTopics(context, appId, CommonUtils.getChannel(context));
        LifecycleDispatcher.getInstance().onInit(context, appId, appKey, appSecret, debugMode, listener);
        this.currentActivity = (Activity)context;
        AppConfig.appId = appId;
        AppConfig.appKey = appKey;
        AppConfig.appSecret = appKey;
        GameBoxHelper gbHelper = new GameBoxHelper(context);
        gbHelper.checkPermissions();
        initRh(this.currentActivity);
    }

    private void fetchPrivacyConfig(Context context, String appId, String appKey) {
        HashMap<String, String> params = RequestParamsBuilder.buildPrivacyParams(appId, appKey);
        // The appId arrives already as a string; the response is handled by
        // PrivateConfigSubscriber.
        SdkApi.getInstance().fetchPrivacyPolicy("" + appId, appKey, params).subscribe(new PrivateConfigSubscriber(this, appKey, null));
    }

    /**
     * Shared by the three postChannel*Callback methods. The action is "act", "pay" or "reg", and
     * type carries the pay value only for "pay". The request uses the current AppConfig ids and
     * token.
     */
    private void postSdkEvent(Context context, String type, String action, String actionTime, String srcChannel) {
        HashMap<String, String> params = RequestParamsBuilder.buildChannelParams(context, "" + AppConfig.appId, action, actionTime, AppConfig.agent, srcChannel, type);
        ApiService.getInstance().reportPostEvent("" + AppConfig.appId, AppConfig.appKey, params).subscribe(new LogSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken));
    }

    /**
     * Silently skipped when no user is current. Both callers pass the level string in the channel
     * argument.
     */
    private static void reportLevelEvent(Context context, String roleName, String roleId, String serverId, String balance, long roleCTime, String channel) {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo == null)
            return;
        String uid = userInfo.uid;
        HashMap<String, String> params = RequestParamsBuilder.buildRoleEventParams(context, uid, "" + AppConfig.appId, AppConfig.deviceId, AppConfig.agent, serverId, roleName, roleId, balance, roleCTime, channel);
        ApiService.getInstance().reportUserEvent(uid, "" + AppConfig.appId, AppConfig.appKey, params).subscribe(new RedBagSubscriber(AppConfig.appKey, AppConfig.EncryptToken, context));
    }

    /**
     * Fed by setExtData, which passes the channel as gameName. Integer.parseInt throws for a
     * non-numeric level, and the exception reaches the caller of setExtData before any report is
     * sent.
     */
    private static void reportGameEvent(Context context, String gameName, String action, String roleName, String roleId, String level, String serverId, String roleBalance, String vipLv, String party, String professionName, long ctime, long logoutTime) {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo == null)
            return;
        // Both 0 and -1 mean "not supplied", so the earlier creation time is kept.
        if (ctime != 0L && ctime != -1L)
            roleCreateTime = ctime;
        int lv = Integer.parseInt(level);
        // An "enterServer" action sends its report whatever the level is.
        if ("enterServer".equals(action)) {
            String uid = userInfo.uid;
            HashMap<String, String> params = RequestParamsBuilder.buildEnterServerParams(context, "" + AppConfig.appId, AppConfig.agent, AppConfig.deviceId, uid, serverId, roleName, roleId, roleCreateTime, level);
            ApiService.getInstance().reportEnterServer(uid, "" + AppConfig.appId, AppConfig.appKey, params).subscribe(new GameConfigSubscriber(AppConfig.appKey, AppConfig.EncryptToken, level, context));
        }
        // level-up reports are only sent every fifth level
        if ("levelUp".equals(action) && lv % 5 == 0) {
            String uid = userInfo.uid;
            String str1 = "";
            if (action.equals("createRole")) {
                str1 = "";
            } else if (action.equals("enterServer")) {
                str1 = "";
            } else if (action.equals("levelUp")) {
                str1 = "";
            }
            HashMap<String, String> params = RequestParamsBuilder.buildLevelUpParams(context, uid, "" + AppConfig.appId, serverId, roleBalance, roleName, roleId, level, roleCreateTime, logoutTime, str1, vipLv, party, professionName);
            ApiService.getInstance().reportLevelUp(uid, "" + AppConfig.appId, AppConfig.appKey, params).subscribe(new StringResultSubscriber(AppConfig.appKey, AppConfig.EncryptToken));
        }
        // This runs independently of the every-fifth-level rule above, so a level that meets both
        // sends two reports.
        if ("levelUp".equals(action) && reportLevels.contains(level))
            reportLevelEvent(context, roleName, roleId, serverId, roleBalance, roleCreateTime, level);
    }

    /**
     * Static bridges that let code holding an SjyxSDK reference reach the private instance methods
     * with the same name.
     */
    static void showTimeDialog(SjyxSDK sdk, int value) {
        sdk.showTimeDialog(value);
    }

    static void onPermissionGranted(SjyxSDK sdk, Context context) {
        sdk.onPermissionGranted(context);
    }

    static void handleLoginResult(SjyxSDK sdk, ApiResponse response) {
        sdk.handleLoginResult(response);
    }

    /**
     * A failed response sends MSG_LOGIN_RESULT and leaves loginData null, which skips the whole
     * success block. A successful response with null data sends nothing. Either way the is_switch
     * flag is cleared at the end.
     */
    private void handleLoginResult(ApiResponse<LoginResponse> response) {
        PrefsStore settings = new PrefsStore(this.currentActivity);
        LoginResponse loginData = null;
        if (response.isSuccess()) {
            loginData = response.getData();
        } else {
            LoginMessageInfo info = new LoginMessageInfo();
            info.setResult("fail");
            info.setMessage(response.getMessage());
            send(MSG_LOGIN_RESULT, info);
        }
        if (loginData != null) {
            // The ad library's login runs before the SDK state is updated.
            loginOuterAd(response);
            UserManager.getInstance().onLogin();
            LoginMessageInfo loginInfo = new LoginMessageInfo();
            loginInfo.setResult(response.isSuccess() ? "success" : "fail");
            loginInfo.setMessage(response.getMessage());
            loginInfo.setUid(loginData.getUid());
            loginInfo.setSign(loginData.getSign());
            loginInfo.setUserName(loginData.getUserName());
            loginInfo.setToken(loginData.getToken());
            loginInfo.setUserType(loginData.getUserType());
            loginInfo.setTimestamp(loginData.getTimestamp());
            loginInfo.setAge(loginData.age);
            // These AppConfig fields are read globally later: the token by the reports, payLimit
            // by checkPaymentLimit, and identifyConfig and age by isGuestMode.
            AppConfig.token = loginData.getToken();
            AppConfig.EncryptToken = loginData.getEncryptToken();
            AppConfig.userType = loginData.getUserType();
            AppConfig.loginType = loginData.getLoginType();
            AppConfig.openId = loginData.getOpenId();
            AppConfig.phone = loginData.getPhone();
            AppConfig.identifyConfig = loginData.identifyConfig;
            AppConfig.payLimit = loginData.payLimit;
            // Here identifyConfig is dereferenced with no null check, so a successful response
            // must include it.
            AppConfig.identifyMode = loginData.identifyConfig.mode;
            AppConfig.identifyStyle = loginData.identifyConfig.style;
            AppConfig.showCountdown = loginData.showCountdown;
            AppConfig.age = loginData.age;
            UserManager.getInstance().setAccountInfo(loginData.getAccountInfo());
            send(1, loginInfo);
            FloatConfig floatInfo = loginData.getFloatConfig();
            if (floatInfo != null) {
                Logger.debug("" + floatInfo.status);
                FloatManager.getInstance().updateConfig(this.currentActivity, floatInfo, true);
            }
            if (loginData.getNotice().getContent() != null && !"".equals(loginData.getNotice().getContent()))
                send(MSG_EXTRA_INFO, loginData.getNotice());
            // The flag starts at 2 if guest mode is enabled and gains 1 if identification is
            // needed, and 3 is cut back to 2. So guest plus needed gives 2, guest alone gives 2,
            // needed alone gives 1, and neither gives 0.
            int identifyShowFlag = 0;
            if (loginData.identifyConfig.guest.enabled)
                identifyShowFlag = 2;
            if (loginData.needIdentify())
                identifyShowFlag++;
            if (identifyShowFlag == 3)
                identifyShowFlag = 2;
            // The per-uid "timestemp" written here is the session start that stopGuestDealy later
            // subtracts from the current time.
            settings.put("account_file_name", "pupuptime_mobile", loginData.popupTime.mobile);
            settings.put("account_file_name", "pupuptime_idcard", loginData.popupTime.idcard);
            long timestamp = System.currentTimeMillis();
            settings.put("account_file_name_" + loginData.getUid(), "timestemp", timestamp);
            if (loginData.getUserType() == 1)
                send(MSG_CHILD_INFO, loginData.getChildNotice());
            // The switch-account flag is consumed once: the uid is marked and the flag cleared.
            if (AppConfig.switchAccount) {
                UserManager.getInstance().markSwitched(loginData.getUid());
                AppConfig.switchAccount = false;
            }
            // A minor limit wins first. An unverified guest with guestDelay above 0 is deferred
            // through handleGuestDelay. Any other unverified login with a non-zero flag gets the
            // identity dialog at once. A verified login gets MSG_IDENTIFY_SUCCESS.
            if (UserManager.getInstance().isLimited(loginData.getUid()) && AppConfig.userType == 1) {
                send(MSG_SHOW_MINOR_LIMIT, null);
            } else if (!loginData.verified) {
                if (identifyShowFlag != 0) {
                    Logger.debug("identifyShowFlag！=0==========>");
                    if (AppConfig.identifyConfig != null && AppConfig.identifyConfig.guest.enabled && (loginData.getUserType() == 1 || loginData.age == -1)) {
                        if (AppConfig.guestDelay > 0) {
                            handleGuestDelay(loginData.getUid());
                        } else {
                            Logger.debug("SHOW_IDENTIFY==========>");
                            send(MSG_SHOW_IDENTIFY, identifyShowFlag);
                        }
                    } else {
                        Logger.debug("SHOW_IDENTIFY==========>");
                        send(MSG_SHOW_IDENTIFY, identifyShowFlag);
                    }
                }
            } else {
                send(MSG_IDENTIFY_SUCCESS, null);
            }
            UpdateNaticeLogic.toSetLogin(this.currentActivity);
            if (response.data != null)
                startTimer(response.data.playTime);
            PushClient.setUid(this.currentActivity, loginData.getUid());
            if ("1".equals(AppConfig.reportRegister))
                AnalysisImpl.register(loginData.getUid());
            // The credentials are saved locally. The lookup that follows is only used for a
            // verbose log line.
            UserStore.saveUser(this.currentActivity, loginData.getUserName(), loginData.getUid(), loginData.getPassword());
            UserInfo savedUser = UserStore.findUser(this.currentActivity, loginData.getUid());
            if (savedUser != null)
                Log.v("kk", "result---->" + savedUser.getAccount() + "  ctime=" + savedUser.ctime);
            // The DeferredCallback, wrapped as a DIALOG_CUSTOM result, is posted to the same
            // main-thread queue. It therefore runs after the messages sent above, except for an
            // identity message that was sent with a delay.
            final String saveUid = loginData.getUid();
            SdkResult result = new SdkResult();
            result.type = DialogManager.DIALOG_CUSTOM;
            result.data = new DeferredCallback(this, saveUid);
            this.messageHandler.post(new ResultPoster(this, result));
        }
        settings.put("account_file_name", "is_switch", 0);
    }

    /**
     * Worked example: guestDelay 600 gives delayMax 600000 ms; a stored duration of 450000 leaves
     * a limit of 150000, so the identity dialog with flag 2 is queued 150 s later. A stored
     * duration of 600000 or more shows the dialog at once. The timestamp is reset so that the next
     * stopGuestDealy measures from this point.
     */
    private void handleGuestDelay(String uid) {
        if (AppConfig.identifyConfig == null)
            return;
        PrefsStore settings = new PrefsStore(this.currentActivity);
        long timestamp = System.currentTimeMillis();
        long duration = settings.getLong("account_file_name_" + uid, "guestduration", 0L);
        settings.put("account_file_name_" + uid, "timestemp", timestamp);
        long delayMax = AppConfig.guestDelay * 1000;
        Logger.log("guestDealy duration=" + duration + " delayMax=" + delayMax + " uid=" + uid);
        if (duration >= delayMax) {
            send(MSG_SHOW_IDENTIFY, 2);
            if (AppConfig.showCountdown)
                FloatManager.getInstance().showCountDownView(this.currentActivity, 0L, 0);
        } else {
            long limit = delayMax - duration;
            Logger.log("limit=" + limit + "-----------delayMax=" + delayMax + "------sub=" + duration);
            if (limit >= 0L) {
                // Any pending identity message is removed first, so repeated calls leave a single
                // delayed dialog.
                this.messageHandler.removeMessages(MSG_SHOW_IDENTIFY);
                send(MSG_SHOW_IDENTIFY, 2, limit);
                if (AppConfig.showCountdown)
                    FloatManager.getInstance().showCountDownView(this.currentActivity, limit, 0);
            }
        }
    }

    /**
     * Returning true blocks the payment. A negative payLimit means no limit, and 0 blocks every
     * payment with dialog type 3. For example, with payLimit 50, an amount of "68.00" shows type 5
     * and blocks, while "30" passes. An amount that cannot be parsed is let through.
     */
    private boolean checkPaymentLimit(SjyxPaymentInfo paymentInfo) {
        if (AppConfig.payLimit < 0)
            return false;
        if (AppConfig.payLimit == 0) {
            showTimeDialog(3);
            return true;
        }
        try {
            if (Double.parseDouble(paymentInfo.getAmount()) > AppConfig.payLimit) {
                showTimeDialog(5);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void applicationDestroy(Context context) {
        LifecycleDispatcher.getInstance().onApplicationDestroy(context);
    }

    /**
     * Forwards the application start and also creates the PVStatistics instance for this context.
     */
    public static void applicationInit(Context context) {
        LifecycleDispatcher.getInstance().onApplicationInit(context);
        PVStatistics.getInstance(context);
    }

    /**
     * Types 1 and 2 replace the tracked dialog and dismiss it if it is showing. Every other type
     * creates a separate dialog that is not tracked, so several of those can stack.
     */
    private void showTimeDialog(int value) {
        TimeDialog dialog;
        if (value == 1 || value == 2) {
            if (this.timeDialog != null && this.timeDialog.isShowing()) {
                this.timeDialog.dismiss();
                Logger.log("timeDialog dismiss");
            }
            dialog = this.timeDialog = new TimeDialog(this.currentActivity);
        } else {
            dialog = new TimeDialog(this.currentActivity);
        }
        dialog.showWithType(value);
    }

    /**
     * A static, package-level report for a single uid; the reply goes to WebLinkSubscriber with
     * the context and uid.
     */
    static void reportEventByUid(Context context, String uid) {
        HashMap<String, String> params = RequestParamsBuilder.buildUidParams(context, "" + AppConfig.appId, AppConfig.agent, AppConfig.deviceId, uid);
        ApiService.getInstance().reportUidEvent(uid, "" + AppConfig.appId, AppConfig.appKey, params).subscribe(new WebLinkSubscriber(AppConfig.appKey, AppConfig.EncryptToken, context, uid));
    }

    /**
     * Catching Throwable also covers linkage errors from the ad library, so an ad failure never
     * interrupts the login handling.
     */
    private void loginOuterAd(ApiResponse<LoginResponse> response) {
        LoginResponse loginData = response.getData();
        if (loginData == null)
            return;
        try {
            CfAd.getInstance().loginOuter(loginData.getUid(), "", loginData.getToken(), loginData.getOpenId());
        } catch (Throwable e) {
            Log.v("adlog", "");
        }
    }

    /**
     * On API 23 and above, the first call launches PermissionActivity and leaves the continuation
     * to PermissionRequestCallback. Below API 23, or if the request throws, onPermissionGranted
     * runs directly.
     */
    final void checkPermissions() {
        if (this.currentActivity == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            try {
                if (this.permissionRequested) {
                    AnalysisImpl.afterGetPermission();
                    this.initManager.start();
                    return;
                }
                PermissionActivity.requestPermission(this.currentActivity, new PermissionRequestCallback(this));
                this.permissionRequested = true;
                return;
            } catch (Exception ignored) {}
        onPermissionGranted(this.currentActivity);
    }

    /**
     * Works only when ttActivateLevel is above 0 and rhAppId is 0. An unparseable or null level
     * counts as 0. For example, with ttActivateLevel 3 and ttRegLevel 5, level "3" initialises
     * analytics once, and a "levelUp" at "5" pushes the register event once.
     */
    public static void didUpRegisterEventByLevel(Context context, String gameLeval, String loginWay) {
        if (AppConfig.ttActivateLevel > 0) {
            int level = 0;
            try {
                level = Integer.parseInt(gameLeval);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (level >= AppConfig.ttActivateLevel && AppConfig.rhAppId == 0 &&
                    AppConfig.isFirstInit) {
                ANSManager.getInstance(context).initAll(context, CommonUtils.getChannel(context), null, 2);
                ANSManager.getInstance(context).onResume(context);
                AppConfig.isFirstInit = false;
            }
            if ("levelUp".equals(loginWay) && level >= AppConfig.ttRegLevel && AppConfig.rhAppId == 0 &&
                    !AppConfig.isSendRegister) {
                ANSManager.getInstance(context).pushRegister();
                AppConfig.isSendRegister = true;
            }
        }
    }

    /**
     * Uses the same guest condition as handleLoginResult, but also requires guestDelay above 0.
     * Any exception, such as a missing guest section, counts as false.
     */
    private boolean isGuestMode() {
        try {
            return AppConfig.identifyConfig != null && AppConfig.identifyConfig.guest.enabled && (AppConfig.userType == 1 || AppConfig.age == -1) && AppConfig.guestDelay > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called off the main thread, it only logs a stack trace and still returns the instance.
     */
    public static SjyxSDK getInstance() {
        if (Looper.myLooper() != Looper.getMainLooper())
            try {
                throw new Exception("The SDK must use in the main thread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (instance == null)
            synchronized (SjyxSDK.class) {
                if (instance == null)
                    instance = new SjyxSDK();
            }
        return instance;
    }

    /**
     * Same as the full overload, with an empty loginWay.
     */
    public static void setExtData(Context context, String type, String action, String roleId, String roleName, String roleLevel, String serverId, String serverName, String balance, String vip, String partyName, long ctime, long logoutTime) {
        setExtData(context, type, action, roleId, roleName, roleLevel, serverId, serverName, balance, vip, partyName, ctime, logoutTime, "");
    }

    /**
     * The order is: analytics, cached role fields in AppConfig, push role info on "enterServer",
     * level-gated analytics set-up, lifecycle forwarding, then the server reports. The action is
     * passed as loginWay to didUpRegisterEventByLevel.
     */
    public static void setExtData(Context context, String type, String action, String roleId, String roleName, String roleLevel, String serverId, String serverName, String balance, String vip, String partyName, long ctime, long logoutTime, String loginWay) {
        AnalysisImpl.setExtData(action, roleId, roleName, roleLevel, serverId, serverName, balance, vip, partyName, ctime, logoutTime, loginWay);
        AppConfig.roleId = roleId;
        AppConfig.serverId = serverId;
        AppConfig.roleBalance = balance;
        AppConfig.vipLevel = vip;
        AppConfig.roleLevel = roleLevel;
        if ("enterServer".equals(action))
            PushClient.setRoleInfo(context, CommonUtils.getDeviceId(context), roleId, serverId, vip, roleLevel, balance);
        didUpRegisterEventByLevel(context, roleLevel, action);
        LifecycleDispatcher.getInstance().onExtData(context, type, action, roleId, roleName, roleLevel, serverId, serverName, balance, vip, partyName);
        String channel = CommonUtils.getChannel(context);
        reportGameEvent(context, channel, action, roleName, roleId, roleLevel, serverId, balance, vip, partyName, "", ctime, logoutTime);
    }

    /**
     * The flag is cleared whether or not the splash was shown, so later calls only forward
     * onWelcome. When shown, the "sjwecome" layout lasts 3000 ms.
     */
    public static void startWelcomanie(Activity activity) {
        LifecycleDispatcher.getInstance().onWelcome(activity);
        if (welcomeShown) {
            if (!"".equals(SdkConfig.splashId) &&
                    !"".equals(SdkConfig.splashId) &&
                    !"".equals(SdkConfig.splashId) &&
                    !"".equals(SdkConfig.splashId))
                CommonUtils.showTemporaryLayout(activity, "sjwecome", 3000);
            welcomeShown = false;
        }
    }

    /**
     * A new exit dialog is built on every call. ExitDialogCallback receives both the listener and
     * the activity.
     */
    public void exit(Activity activity, ExitListener listener) {
        LifecycleDispatcher.getInstance().onExit(activity, listener);
        this.exitDialog = new ActionDialog(activity, new ExitDialogCallback(this, listener, activity));
        this.exitDialog.show();
    }

    public String getAgent(Activity activity) {
        return CommonUtils.getChannel(activity);
    }

    /**
     * The stored user is reloaded first, so this reflects persisted state. It returns 1 for a
     * logged-in user and 0 otherwise, including when there is no user.
     */
    public int getLoginState(Activity activity) {
        UserManager.getInstance().load(activity);
        UserInfo localUserInfo = UserManager.getInstance().getCurrentUser();
        if (localUserInfo != null && localUserInfo.isLogin)
            return 1;
        return 0;
    }

    public String getVersion() {
        return "78";
    }

    /**
     * Of the parameters, only uid is read. For example, with following enabled and minId 1000,
     * "1200" returns true, while "900" or "abc" return false.
     */
    public boolean hasFollow(Context context, String name, String head, String uid, String hlv, String uhead, String pack, String act, String url) {
        if (!TextUtils.isEmpty(uid))
            try {
                long tag = Long.parseLong(uid);
                if (AppConfig.followConfig != null && AppConfig.followConfig.enabled &&
                        AppConfig.followConfig.minId <= tag)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * An empty boxConfig.minId counts as 0, so any numeric uid passes once the box is enabled.
     */
    public boolean hasShowBox(Context context, String name, String head, String uid, String hlv, String uhead, String pack, String act, String url) {
        if (!TextUtils.isEmpty(uid))
            try {
                long tag = Long.parseLong(uid);
                long limit = TextUtils.isEmpty(AppConfig.boxConfig.minId) ? 0L : Long.parseLong(AppConfig.boxConfig.minId);
                if (AppConfig.boxConfig != null && AppConfig.boxConfig.enabled &&
                        limit <= tag)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Only stores the listener.
     */
    public void idenitfy(Activity activity, ApiListenerInfo listener) {
        identifyListener = listener;
    }

    /**
     * The float manager and play-time monitor are registered on the Application only when an
     * Activity is passed. initManager is created before the privacy/permission branch because
     * checkPermissions and onPermissionGranted start it. The "is_show_private" preference defaults
     * to true.
     */
    public void initInterface(Context context, int appId, String appKey, String appSecret, Boolean debugMode, InitListener listener) {
        if (context instanceof Activity) {
            Application app = ((Activity)context).getApplication();
            FloatManager.getInstance().init(app);
            PlayTimeMonitor.getInstance().registerLifecycle(app);
        }
        this.initListener = listener;
        initSdk(context, appId, appKey, appSecret, debugMode, listener);
        this.initManager = new InitManager(context, appSecret, listener);
        boolean show = context.getSharedPreferences("_record", Context.MODE_PRIVATE).getBoolean("is_show_private", true);
        Logger.log("didshowprivate=" + show);
        // the privacy policy is fetched first until it has been accepted
        if (show) {
            fetchPrivacyConfig(context, "" + appId, appKey);
        } else {
            checkPermissions();
        }
    }

    /**
     * A non-zero "rhappid" meta-data value sets rhAppId and rhChannel. Otherwise both keep their
     * previous values, and a zero rhAppId is what lets didUpRegisterEventByLevel run.
     */
    public void initRh(Context context) {
        int appid = MetaDataReader.getInt(context, "rhappid");
        Log.v("show", "rhappid=" + appid);
        AppConfig.agent = CommonUtils.getChannel(context);
        if (appid != 0) {
            String channel = MetaDataReader.getString(context, "");
            AppConfig.rhAppId = appid;
            AppConfig.rhChannel = channel;
        }
    }

    /**
     * Start-up from init data that is already available: it skips the privacy and permission
     * steps. The InitManager here is local and is not stored in initManager.
     */
    public void initRhChange49(InitDao initData, Context context, int appId, String appKey, String appSecret, Boolean debugMode, InitListener listener) {
        initSdk(context, appId, appKey, appSecret, debugMode, listener);
        InitManager handler = new InitManager(context, appSecret, listener);
        handler.onInitDataReceived(initData);
        FloatManager.getInstance().loadFloatAssets(context);
    }

    /**
     * This overload only shows a toast saying the interface is no longer available.
     */
    public void login(Activity activity, LoginInfo loginInfo) {
        Toast.makeText(activity, "此接口已经不可用...", Toast.LENGTH_SHORT).show();
    }

    /**
     * When login is disabled, only a toast appears and the listener is not stored. Otherwise the
     * channel is written into the LoginInfo and passed to LoginAcivity as the "sj_login_info"
     * parcel.
     */
    public void login(Activity activity, LoginInfo loginInfo, ApiListenerInfo listener) {
        LifecycleDispatcher.getInstance().onLogin(activity, loginInfo, listener);
        this.currentActivity = activity;
        if (!AppConfig.loginEnabled) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return;
        }
        loginInfo.setAgent(CommonUtils.getChannel(activity));
        Intent intent = new Intent(activity, LoginAcivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("sj_login_info", loginInfo);
        loginListener = listener;
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LifecycleDispatcher.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreate(Activity activity) {
        LifecycleDispatcher.getInstance().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        LifecycleDispatcher.getInstance().onDestroy(activity);
    }

    /**
     * The dialog is created once and reused, its listener is replaced on each call, and it is not
     * shown again while it is already visible.
     */
    public void onFollow(final Activity activity, ApiListenerInfo listener) {
        if (activity == null || activity.isFinishing())
            return;
        if (this.followDialog == null)
            this.followDialog = new FollowDialog(activity);
        this.followDialog.setListener(new SuccessCallback(this, listener));
        if (this.followDialog != null && !this.followDialog.isShowing())
            this.followDialog.show();
    }

    public void onNewIntent(Intent intent) {
        LifecycleDispatcher.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        LifecycleDispatcher.getInstance().onPause(activity);
        // On every pause, ApiManager also saves its JSON array data for the activity.
        ApiManager.getInstance().saveJSONArrayByUrl(activity);
    }

    public void onRestart(Activity activity) {
        LifecycleDispatcher.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        LifecycleDispatcher.getInstance().onResume(activity);
    }

    /**
     * A missing or disabled box config shows a "feature not yet open" toast. An installed box app
     * is launched with an "open" statistic and a success callback. Otherwise a dialog is shown
     * with a "show" statistic. Exceptions are only logged.
     */
    public void onShowBox(Activity activity, ApiListenerInfo listener) {
        try {
            if (AppConfig.boxConfig == null) {
                Toast.makeText(activity, "功能暂未开放", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!AppConfig.boxConfig.enabled) {
                Toast.makeText(activity, "功能暂未开放", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.isEmpty(AppConfig.boxConfig.packageName) && CommonUtils.isPackageInstalled(activity, AppConfig.boxConfig.packageName)) {
                CommonUtils.launchApp(activity, AppConfig.boxConfig.packageName);
                statsEvent(activity, "open");
                if (listener != null)
                    listener.onSuccess("success");
            } else {
                if (activity == null || activity.isFinishing())
                    return;
                ShowBoxDialog dialog = new ShowBoxDialog(activity);
                dialog.setListener(new ShowBoxCallback(this, activity, listener));
                if (dialog != null && !dialog.isShowing()) {
                    statsEvent(activity, "show");
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e);
        }
    }

    public void onstop(Activity activity) {
        LifecycleDispatcher.getInstance().onStop(activity);
    }

    /**
     * The appId and appKey from the payment overwrite AppConfig. The result returns to the host's
     * onActivityResult under request code 49001.
     */
    public void payment(Activity activity, PaymentInfo paymentInfo) {
        if (activity == null)
            return;
        this.currentActivity = activity;
        AppConfig.appId = paymentInfo.getAppId();
        AppConfig.appKey = paymentInfo.getAppKey();
        Intent intent = new Intent(activity, PaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("sj_pay_info", paymentInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 49001);
    }

    /**
     * The limit check runs first, so a blocked payment never reaches the lifecycle dispatcher or
     * PaymentActivity.
     */
    public void payment(Activity activity, SjyxPaymentInfo payData, ApiListenerInfo listener) {
        this.currentActivity = activity;
        if (checkPaymentLimit(payData))
            return;
        initRh(activity);
        LifecycleDispatcher.getInstance().onPayment(activity, payData, listener);
        payment(activity, PaymentInfo.create(payData));
    }

    /**
     * Activation report; the type and source channel are empty.
     */
    public void postChannelActCallback(Context context, String actTime) {
        postSdkEvent(context, "", "act", actTime, "");
    }

    public void postChannelPayCallback(Context context, String pay, String payTime, String channle) {
        postSdkEvent(context, pay, "pay", payTime, channle);
    }

    public void postChannelRegisterCallback(Context context, String regTime, String channle) {
        postSdkEvent(context, "", "reg", regTime, channle);
    }

    /**
     * Every variant takes its Message from obtainMessage. The int and long overloads both treat
     * the last argument as a delay in milliseconds.
     */
    public void send(int what) {
        Message m = this.messageHandler.obtainMessage();
        m.what = what;
        this.messageHandler.sendMessage(m);
    }

    public void send(int what, Object obj) {
        Message m = this.messageHandler.obtainMessage();
        m.what = what;
        m.obj = obj;
        this.messageHandler.sendMessage(m);
    }

    public void send(int what, Object obj, int time) {
        Message m = this.messageHandler.obtainMessage();
        m.what = what;
        m.obj = obj;
        this.messageHandler.sendMessageDelayed(m, time);
    }

    public void send(int what, Object obj, long delay) {
        Message m = this.messageHandler.obtainMessage();
        m.what = what;
        m.obj = obj;
        this.messageHandler.sendMessageDelayed(m, delay);
    }

    /**
     * Only the first stage equal to gameLevel is reported, so duplicates in stages send a single
     * report. The balance is sent empty, and a null gameLevel throws.
     */
    public void setMoreExt(Context context, String type, String roleName, String roleId, String serverId, String roleLevel, String gameLevel, String vipLevel) {
        for (String st : stages) {
            Log.v("kk", "stage:" + st);
            Log.v("kk", "gameLevel:" + gameLevel);
            if (gameLevel.equals(st)) {
                reportLevelEvent(context, roleName, roleId, serverId, "", roleCreateTime, gameLevel);
                break;
            }
        }
    }

    public void setOneShow(boolean flag) {
        if (this.dialogManager != null)
            this.dialogManager.setBypassCheck(flag);
    }

    public void setUserListener(UserApiListenerInfo listener) {
        LifecycleDispatcher.getInstance().setUserListener(listener);
        userListener = listener;
    }

    /**
     * The bypass is enabled only around this one enqueue, and a current user must exist.
     */
    public void showIdDialog() {
        if (this.dialogManager != null) {
            this.dialogManager.setBypassCheck(true);
            this.dialogManager.enqueueDialogWithTag(this.currentActivity, UserManager.getInstance().getCurrentUser().getAccount(), DialogManager.DIALOG_GIFT, DialogManager.ID_TYPE_MOBILE);
            this.dialogManager.setBypassCheck(false);
        }
    }

    public void showPrivate() {
        send(MSG_SHOW_PRIVATE);
    }

    /**
     * Resumes the guest countdown for a logged-in guest by rescheduling the identity dialog from
     * the stored duration.
     */
    public void startGuestDealy() {
        try {
            UserInfo userInfo = UserManager.getInstance().getCurrentUser();
            if (!UserManager.getInstance().isLoggedIn(userInfo))
                return;
            if (!isGuestMode())
                return;
            handleGuestDelay(userInfo.uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "open", "show" and "download" are reported, and only when a user is current; other
     * names are ignored.
     */
    public void statsEvent(Activity activity, String event) {
        switch (event) {
            case "open":
            case "show":
            case "download":
                if (UserManager.getInstance().getCurrentUser() != null) {
                    HashMap<String, String> params = RequestParamsBuilder.buildBoxParams(activity, UserManager.getInstance().getCurrentUser().uid, AppConfig.appId, AppConfig.agent, event);
                    SdkApi.getInstance().reportBoxClick(UserManager.getInstance().getCurrentUser().uid, "" + AppConfig.appId, AppConfig.appKey, params).subscribe(new ErrorLogSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken));
                }
                break;
        }
    }

    /**
     * Cancels the pending identity dialog and hides the countdown. For example, a start at time t,
     * a stop at t+120000 and a stored 300000 give 420000.
     */
    public void stopGuestDealy() {
        try {
            UserInfo userInfo = UserManager.getInstance().getCurrentUser();
            if (UserManager.getInstance().isLoggedIn(userInfo) && isGuestMode()) {
                if (this.messageHandler != null)
                    this.messageHandler.removeMessages(MSG_SHOW_IDENTIFY);
                PrefsStore settings = new PrefsStore(this.currentActivity);
                long timestamp = System.currentTimeMillis();
                // add the time played since the last start to the stored guest duration
                long duration = timestamp - settings.getLong("account_file_name_" + userInfo.uid, "timestemp", 0L);
                duration += settings.getLong("account_file_name_" + userInfo.uid, "guestduration", 0L);
                settings.put("account_file_name_" + userInfo.uid, "guestduration", duration);
                Logger.log("stopGuestDealy duration=" + duration + " uid=" + userInfo.uid);
                FloatManager.getInstance().hideCountDownView(this.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Process-wide mutable state kept in public static fields that any class reads and writes
 * directly, with no locking. The fields fall into groups: game parameters, the logged-in user, the
 * role, flow flags, and values from the init response. Until cachingInitData runs, readers see the
 * declared defaults: loginEnabled true, realNameStatus -1, the pay and child codes as empty
 * strings, and fresh nested config objects. cachingInitData copies one InitDao into the init group
 * and refreshes deviceId. It overwrites rather than merges, so after a second call only the latest
 * response is visible.
 */
package com.galneza.config;

import android.content.Context;

import com.galneza.remote.bean.InitDao;
import com.galneza.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时配置：游戏参数、登录状态，以及初始化接口下发的开关
 */
public class AppConfig {
    // 游戏
    public static int appId;
    public static String appKey;
    public static String appSecret;
    public static String packageName;
    public static int versionCode;
    public static String versionName;
    public static String appVersion;
    public static String sdkVersion = "78";
    public static String channel = "";
    public static String agent = "";
    public static String channelId;
    public static String deviceId;
    public static String oaId = "";
    public static int rhAppId;
    public static String rhChannel;

    // 登录
    public static String uid;
    public static String token;
    public static String EncryptToken;
    public static String openId;
    public static String phone;
    public static int userType;
    public static int loginType;
    public static int age;
    public static IdentifyConfig identifyConfig;
    public static int identifyMode;
    public static int identifyStyle;
    public static int payLimit = -1; // <0 不限，0 禁止充值
    public static boolean showCountdown;

    // 角色
    public static String roleId;
    public static String serverId;
    public static String roleBalance;
    public static String vipLevel;
    public static String roleLevel;

    // 状态
    public static boolean isFirst = true;
    public static boolean isFirstInit = true;
    public static boolean isSendRegister;
    public static boolean switchAccount;
    public static boolean cidLogin;
    public static boolean allowAutoLogin;
    public static boolean needThirdLogin;
    public static boolean thirdLoginEnable;
    public static boolean needBindMobile;
    public static boolean needBindPhone;

    // 配置（初始化、隐私、浮标）
    public static String privateSetting;
    public static String privateOption;
    public static String configText;
    public static String configLink;
    public static String redBagUrl;
    public static int floatPositionX;
    public static int floatPositionY;

    // 以下由初始化接口下发（cachingInitData）
    public static boolean loginEnabled = true;
    public static boolean shanyanEnabled;
    public static boolean showOneKeyLogin;
    public static boolean couponEnabled;
    public static int guestDelay; // 秒
    public static int giftSwitch;
    public static int loginTypeFlags; // 1 QQ，2 微信
    public static int chargeMode;
    public static int ttActivateLevel;
    public static int ttRegLevel;
    public static int verifyMode;
    public static int verifyLevel;
    public static int realNameStatus = -1; // -1 未实名
    public static String privacyUrl;
    public static String agreementUrl;
    public static String redBagIconUrl;
    public static String webDialogBgUrl;
    public static String walletUrl;
    public static String gameOverUrl;
    public static String couponParam;
    public static String payParam;
    public static String payProvider = "";
    public static String payTypeGroup = "";
    public static String payTypeBalance = "";
    public static String childCodePrimary = "";
    public static String childCodeSecondary = "";
    public static String reportRegister;
    public static String gismFlag;
    public static String checkOnResume;
    public static String accountTag;
    public static String accountExtra;
    public static String accountDetailE;
    public static String accountDetailF;
    public static String accountDetailG;
    public static String accountDetailH;
    public static String accountDetailI;
    public static String panelName;
    public static String panelClass;
    /**
     * cachingInitData replaces this map rather than adding to it, so entries from an earlier
     * response are lost. A missing value becomes a new empty map, never null.
     */
    public static Map<String, Object> extraConfig = new HashMap<>();
    /**
     * These four are assigned straight from the response with no default, so they may be null
     * after init and readers must check them.
     */
    public static BoxConfig boxConfig;
    public static HeziConfig heziConfig;
    public static FollowConfig followConfig;
    public static RealNameConfig realNameConfig;
    /**
     * These four start non-null, and cachingInitData swaps in a new default object when the
     * response lacks them. Their nested objects can therefore be read without null checks.
     */
    public static AgreementConfig agreementConfig = new AgreementConfig();
    public static PopupConfig popupConfig = new PopupConfig();
    public static ValidatorConfig validatorConfig = new ValidatorConfig();
    public static InitConfig initConfig = new InitConfig();

    /**
     * Needs a non-null context and data, since both are dereferenced. deviceId is recomputed from
     * DeviceInfo on every call, not only the first. The two null-checked fields keep their
     * previous value when absent, so a response without loginEnabled leaves it true, or whatever
     * an earlier call set.
     */
    public static void cachingInitData(Context context, InitDao data) {
        deviceId = new DeviceInfo(context).getDeviceId();
        if (data.loginEnabled != null) {
            loginEnabled = data.loginEnabled;
        }
        if (data.realNameStatus != null) {
            realNameStatus = data.realNameStatus;
        }
        // From here on, every field is assigned unconditionally, so a string missing from the
        // response becomes null and replaces any earlier value.
        shanyanEnabled = data.shanyanEnabled;
        showOneKeyLogin = data.showOneKeyLogin;
        couponEnabled = data.couponEnabled;
        guestDelay = data.guestDelay;
        giftSwitch = data.giftSwitch;
        loginTypeFlags = data.loginTypeFlags;
        chargeMode = data.chargeMode;
        ttActivateLevel = data.ttActivateLevel;
        ttRegLevel = data.ttRegLevel;
        verifyMode = data.verifyMode;
        verifyLevel = data.verifyLevel;
        privacyUrl = data.privacyUrl;
        agreementUrl = data.agreementUrl;
        redBagIconUrl = data.redBagIconUrl;
        webDialogBgUrl = data.webDialogBgUrl;
        walletUrl = data.walletUrl;
        gameOverUrl = data.gameOverUrl;
        couponParam = data.couponParam;
        payParam = data.payParam;
        // These five are kept non-null: a missing value turns into the empty string, so string
        // methods can be called on them.
        payProvider = or(data.payProvider, "");
        payTypeGroup = or(data.payTypeGroup, "");
        payTypeBalance = or(data.payTypeBalance, "");
        childCodePrimary = or(data.childCodePrimary, "");
        childCodeSecondary = or(data.childCodeSecondary, "");
        reportRegister = data.reportRegister;
        gismFlag = data.gismFlag;
        checkOnResume = data.checkOnResume;
        // appVersion sits among the game fields but is overwritten by the init response here.
        appVersion = data.appVersion;
        accountTag = data.accountTag;
        accountExtra = data.accountExtra;
        accountDetailE = data.accountDetailE;
        accountDetailF = data.accountDetailF;
        accountDetailG = data.accountDetailG;
        accountDetailH = data.accountDetailH;
        accountDetailI = data.accountDetailI;
        panelName = data.panelName;
        panelClass = data.panelClass;
        extraConfig = or(data.extraConfig, new HashMap<String, Object>());
        boxConfig = data.boxConfig;
        heziConfig = data.heziConfig;
        followConfig = data.followConfig;
        realNameConfig = data.realNameConfig;
        agreementConfig = or(data.agreementConfig, new AgreementConfig());
        popupConfig = or(data.popupConfig, new PopupConfig());
        validatorConfig = or(data.validatorConfig, new ValidatorConfig());
        initConfig = or(data.initConfig, new InitConfig());
    }

    /**
     * Returns value unless it is null. def is built before the call, so a new default object is
     * allocated even when value is used.
     */
    private static <T> T or(T value, T def) {
        return value != null ? value : def;
    }

    /**
     * Not filled by cachingInitData. guest is created with the instance, so a fresh IdentifyConfig
     * never has a null guest.
     */
    public static class IdentifyConfig {
        public int mode;
        public int style;
        public Guest guest = new Guest();

        public static class Guest {
            public boolean enabled;
        }
    }

    public static class PopupConfig {
        public RealNameRule realNameRule = new RealNameRule();

        public static class RealNameRule {
            public boolean forceIdCard;
            public boolean forceVerify;
        }
    }

    public static class ValidatorConfig {
        public Validator primary = new Validator();
        public Validator secondary = new Validator();

        public static class Validator {
            public boolean enabled;
        }
    }

    public static class RealNameConfig {
        /**
         * No initializer, so settings can be null even when realNameConfig itself is present.
         */
        public Settings settings;

        public static class Settings {
            public boolean enabled;
            public boolean required;
        }
    }

    public static class InitConfig {
        public PayDialogConfig payConfig = new PayDialogConfig();

        public static class PayDialogConfig {
            public boolean showPayDialog;
        }
    }

    public static class FollowConfig {
        public boolean enabled;
        /**
         * minId is a long here but a String in BoxConfig, so the two cannot be compared directly.
         */
        public long minId;
    }

    public static class BoxConfig {
        public boolean enabled;
        public String minId;
        public String packageName;
    }

    public static class HeziConfig {
        public boolean enabled;
        public String iconUrl;
        public int delaySeconds;
    }

    public static class AgreementConfig {
        public String status;
        public String mustRead;
    }
}

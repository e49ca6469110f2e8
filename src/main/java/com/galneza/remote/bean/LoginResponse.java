/*
 * Holds the login result: account and session data behind getters, plus public fields for age,
 * limits and timing that code can read and change directly. Only sessionKey has a setter; the
 * other private fields are read-only here.
 */
package com.galneza.remote.bean;

import com.galneza.config.AppConfig;

/**
 * 登录结果
 */
public class LoginResponse {
    private String uid;
    private String userName;
    private String password;
    private String sessionKey;
    private String sign;
    private String token;
    private String encryptToken;
    private int userType; // 1 未成年或游客
    private String timestamp;
    private int loginType;
    private String openId;
    private String phone;
    private String accountInfo;
    private FloatConfig floatConfig;
    private NoticeBean notice;
    private NoticeBean childNotice;
    private boolean needIdentify;
    private int appId;
    private String channelId;
    private String userData;
    /**
     * age and payLimit start at -1 rather than 0, so code comparing them with 0 sees a negative
     * value until they are set.
     */
    public int age = -1; // -1 未知
    /**
     * identifyConfig and popupTime start as new objects, so they are non-null until something
     * assigns null.
     */
    public AppConfig.IdentifyConfig identifyConfig = new AppConfig.IdentifyConfig();
    public int payLimit = -1;
    public boolean showCountdown;
    public PopupTime popupTime = new PopupTime();
    public boolean verified;
    public int playTime; // 秒
    public boolean passwordSafe;

    /**
     * mobile and idcard are plain ints and are 0 when unset.
     */
    public static class PopupTime {
        public int mobile;
        public int idcard;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the same userName field as getUserName, so either spelling gives the same value.
     */
    public String getUsername() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    public String getEncryptToken() {
        return encryptToken;
    }

    public int getUserType() {
        return userType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public FloatConfig getFloatConfig() {
        return floatConfig;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public NoticeBean getChildNotice() {
        return childNotice;
    }

    /**
     * Named without a get or is prefix, so bean tools that look for those prefixes will not see
     * this property.
     */
    public boolean needIdentify() {
        return needIdentify;
    }

    public int getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserData() {
        return userData;
    }
}

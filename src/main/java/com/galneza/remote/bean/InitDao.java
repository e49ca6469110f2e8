/*
 * Holds the parsed init result. The first six fields are private and read through getters. The
 * remaining public fields are read and written directly, and each is left at its Java default
 * (null, false or 0) when not filled.
 */
package com.galneza.remote.bean;

import com.galneza.config.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * 初始化结果：公告、域名、更新信息，以及 AppConfig 中同名的配置（AppConfig.cachingInitData 复制）
 */
public class InitDao {
    private NoticeBean notice;
    /**
     * The domain list is returned as is, so it may be null and callers share the same list object.
     */
    private List<String> domain;
    private String installApp; // "0" 不更新，"1" 更新，"2" 强制更新
    private String upappdata;
    private String appUrl;
    private String apkVersion;
    public String giftImg;
    public TopOnDataBean topOnData;
    public String autoUpdateStatus;
    public String finishTip;
    public String packageSizeTip;
    public String showTipStatus;
    public String showTipOpportunity;
    public String silentTipsStatus;
    public String updateTitle;
    public String updateId;

    /**
     * loginEnabled and realNameStatus are boxed, so they can be null, and unboxing them without a
     * check throws NullPointerException; the primitive flags below default to false or 0 instead.
     */
    public Boolean loginEnabled;
    public Integer realNameStatus;
    public boolean shanyanEnabled;
    public boolean showOneKeyLogin;
    public boolean couponEnabled;
    public int guestDelay;
    public int giftSwitch;
    public int loginTypeFlags;
    public int chargeMode;
    public int ttActivateLevel;
    public int ttRegLevel;
    public int verifyMode;
    public int verifyLevel;
    public String privacyUrl;
    public String agreementUrl;
    public String redBagIconUrl;
    public String webDialogBgUrl;
    public String walletUrl;
    public String gameOverUrl;
    public String couponParam;
    public String payParam;
    public String payProvider;
    public String payTypeGroup;
    public String payTypeBalance;
    public String childCodePrimary;
    public String childCodeSecondary;
    public String reportRegister;
    public String gismFlag;
    public String checkOnResume;
    public String appVersion;
    public String accountTag;
    public String accountExtra;
    public String accountDetailE;
    public String accountDetailF;
    public String accountDetailG;
    public String accountDetailH;
    public String accountDetailI;
    public String panelName;
    public String panelClass;
    /**
     * extraConfig and the AppConfig sections are null unless filled, so each needs a null check
     * before use.
     */
    public Map<String, Object> extraConfig;
    public AppConfig.BoxConfig boxConfig;
    public AppConfig.HeziConfig heziConfig;
    public AppConfig.FollowConfig followConfig;
    public AppConfig.RealNameConfig realNameConfig;
    public AppConfig.AgreementConfig agreementConfig;
    public AppConfig.PopupConfig popupConfig;
    public AppConfig.ValidatorConfig validatorConfig;
    public AppConfig.InitConfig initConfig;

    public NoticeBean getNotice() {
        return notice;
    }

    public List<String> getDomain() {
        return domain;
    }

    public String getInstallApp() {
        return installApp;
    }

    public String getUpappdata() {
        return upappdata;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getApkVersion() {
        return apkVersion;
    }
}

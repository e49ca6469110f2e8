/*
 * Carries one app update's settings and download progress between components as a Parcelable.
 * Callers fill it through setters or public fields. Android rebuilds it on the receiving side
 * through CREATOR, which calls the Parcel constructor. That constructor reads exactly the fields
 * writeToParcel writes, in the same order and with the same read and write kinds, so the two lists
 * must always change together.
 */
package com.galneza.remote.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更新信息（随 Intent 传递，也以 JSON 保存下载进度）
 */
public class UpdateApp implements Parcelable {
    private String installApp = "0"; // "0" 不更新，"1" 更新，"2" 强制更新
    private String upappdata;
    private String noticeContent;
    public String downloadUrl;
    public String fileName;
    public String apkVersion;
    public String updateId;
    public String updateTitle;
    public String autoUpdateStatus;
    public String finishTip;
    public String packageSizeTip;
    public String showTipStatus;
    public String showTipOpportunity;
    public String silentTipsStatus;
    public int installState; // 2 已安装
    public int triggerType; // 2 登录后更新
    public int forceUpdate;
    public int mobilePrompt;
    public long h; // 文件大小
    public long i; // 已下载
    public int k; // 1 已下载，-1 失败

    public UpdateApp() {
    }

    public void setInstallApp(String installApp) {
        this.installApp = installApp;
    }

    public void setUpappdata(String upappdata) {
        this.upappdata = upappdata;
    }

    /**
     * Stores the URL in the public downloadUrl field; there is no separate appUrl field, so
     * readers use downloadUrl directly.
     */
    public void setAppUrl(String appUrl) {
        this.downloadUrl = appUrl;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    /**
     * Returns the installApp code exactly as setInstallApp stored it, with no mapping; a freshly
     * constructed object gives "0".
     */
    public String getUpdateType() {
        return installApp;
    }

    public String getDescription() {
        return upappdata;
    }

    /**
     * Reads fourteen strings, then four ints, two longs and one int. Changing the order here or in
     * writeToParcel without the other shifts every later field, and a wrong kind of read misreads
     * the rest of the parcel.
     */
    protected UpdateApp(Parcel in) {
        installApp = in.readString();
        upappdata = in.readString();
        noticeContent = in.readString();
        downloadUrl = in.readString();
        fileName = in.readString();
        apkVersion = in.readString();
        updateId = in.readString();
        updateTitle = in.readString();
        autoUpdateStatus = in.readString();
        finishTip = in.readString();
        packageSizeTip = in.readString();
        showTipStatus = in.readString();
        showTipOpportunity = in.readString();
        silentTipsStatus = in.readString();
        installState = in.readInt();
        triggerType = in.readInt();
        forceUpdate = in.readInt();
        mobilePrompt = in.readInt();
        h = in.readLong();
        i = in.readLong();
        k = in.readInt();
    }

    /**
     * Null strings are written as null and come back from readString as null, so unset text
     * survives the round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(installApp);
        dest.writeString(upappdata);
        dest.writeString(noticeContent);
        dest.writeString(downloadUrl);
        dest.writeString(fileName);
        dest.writeString(apkVersion);
        dest.writeString(updateId);
        dest.writeString(updateTitle);
        dest.writeString(autoUpdateStatus);
        dest.writeString(finishTip);
        dest.writeString(packageSizeTip);
        dest.writeString(showTipStatus);
        dest.writeString(showTipOpportunity);
        dest.writeString(silentTipsStatus);
        dest.writeInt(installState);
        dest.writeInt(triggerType);
        dest.writeInt(forceUpdate);
        dest.writeInt(mobilePrompt);
        dest.writeLong(h);
        dest.writeLong(i);
        dest.writeInt(k);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field under exactly this name. newArray only allocates an array of
     * nulls for Android to fill.
     */
    public static final Creator<UpdateApp> CREATOR = new Creator<UpdateApp>() {
        @Override
        public UpdateApp createFromParcel(Parcel in) {
            return new UpdateApp(in);
        }

        @Override
        public UpdateApp[] newArray(int size) {
            return new UpdateApp[size];
        }
    };
}

/*
 * Carries the game's login parameters between components as a Parcelable. The game fills an empty
 * instance through the setters, and the receiving side rebuilds it from the Parcel through
 * CREATOR. The Parcel constructor and writeToParcel must handle the five fields in the same order,
 * because a Parcel stores values without their field names.
 */
package com.galneza.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏传入的登录参数，随 Intent 交给登录页
 */
public class LoginInfo implements Parcelable {
    private int appid;
    private String appkey;
    private String agent;
    private String server_id;
    private String oritation;

    public LoginInfo() {
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setOritation(String oritation) {
        this.oritation = oritation;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the int appid, then the four strings.
     * Adding or moving a field on one side only shifts every later value, so server_id could come
     * back holding oritation.
     */
    protected LoginInfo(Parcel in) {
        appid = in.readInt();
        appkey = in.readString();
        agent = in.readString();
        server_id = in.readString();
        oritation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appid);
        dest.writeString(appkey);
        dest.writeString(agent);
        dest.writeString(server_id);
        dest.writeString(oritation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this field by the name CREATOR, so it must stay public static final and
     * keep that name.
     */
    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}

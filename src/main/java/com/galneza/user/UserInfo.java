/*
 * One saved account as it is stored in the JSON list that UserManager keeps. The name and the id
 * are each held in several public aliases, which setAccount and setUid keep equal.
 */
package com.galneza.user;

/**
 * 本地保存的账号。account/userName/username 是同一账号名，uid/userId 是同一用户 id。
 */
public class UserInfo {
    public String account;
    public String userName;
    public String username;
    public String password;
    public String uid;
    public String userId;
    public long ctime; // 首次保存的时间
    public boolean isLogin;
    public boolean autoLogin;
    public boolean registered;

    public UserInfo() {
    }

    /**
     * ctime is set only here. An instance built through the empty constructor, as when the saved
     * list is read back, keeps whatever the stored JSON had, or 0.
     */
    public UserInfo(String account, String password, String uid) {
        setAccount(account);
        this.password = password;
        setUid(uid);
        this.ctime = System.currentTimeMillis();
    }

    /**
     * Writes all three name fields together; assigning account directly leaves userName and
     * username stale.
     */
    void setAccount(String account) {
        this.account = account;
        this.userName = account;
        this.username = account;
    }

    void setUid(String uid) {
        this.uid = uid;
        this.userId = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getUid() {
        return uid;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}

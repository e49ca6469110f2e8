/*
 * Read-only account and password pair; nothing in this class assigns either field.
 */
package com.galneza.remote.bean;

/**
 * 登录前获取的账号信息
 */
public class AuthInfo {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}

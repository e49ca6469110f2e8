/*
 * Mutable bean that is filled through its setters and read through its getters. Every field starts
 * as null or 0 until it is set, and nothing here checks the values or ties them to each other.
 */
package com.galneza.common;

/**
 * 交给游戏的登录结果
 */
public class LoginMessageInfo {
    private String result; // "success" / "fail"
    private String message;
    /**
     * Identifiers and credentials, including the timestamp, are kept as plain strings exactly as
     * they were set.
     */
    private String uid;
    private String sign;
    private String userName;
    private String token;
    /**
     * userType and age are ints and stay 0 when they are never set.
     */
    private int userType;
    private String timestamp;
    private int age;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setAge(int age) {
        this.age = age;
    }
}

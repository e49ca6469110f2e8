/*
 * Plain event for one-tap login carrying a numeric type, a code string and a message.
 */
package com.galneza.remote.bean;

/**
 * 一键登录事件
 */
public class ShanyanEvent {
    public int type;
    public String code;
    public String message;
}

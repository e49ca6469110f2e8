/*
 * Plain holder for a status code and a page URL read after login.
 */
package com.galneza.remote.bean;

/**
 * 登录后的活动页：code 为 1 时打开 url
 */
public class WebLinkBean {
    public int code;
    public String url;
}

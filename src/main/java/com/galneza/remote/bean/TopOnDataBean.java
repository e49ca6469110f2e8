/*
 * Carries the ad app id and key, plus an untyped outer config object.
 */
package com.galneza.remote.bean;

/**
 * 广告 SDK 参数
 */
public class TopOnDataBean {
    public String topOnAppId;
    public String topOnAppKey;
    public Object outerConfig;
}

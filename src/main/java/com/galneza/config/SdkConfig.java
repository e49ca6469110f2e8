/*
 * Static build-time settings that other code reads at runtime. Only SERVER_APP_KEY is final; every
 * other field can be reassigned by any code.
 */
package com.galneza.config;

/**
 * SDK 打包配置（构建时确定）
 */
public class SdkConfig {
    // 渠道代号："ddy"、"jy"、"jw2"、"jbg" 使用各自的域名，空为默认域名
    public static String channelCode = "";
    public static String channelId = "";
    // 平台
    public static String platform = "dordavex";
    // 版本风味：空为默认盒子
    public static String sdkFlavor = "";
    // 启动页（闪屏）布局，空则不显示
    public static String splashId = "sjwecome";
    public static final String SERVER_APP_KEY = "";
}

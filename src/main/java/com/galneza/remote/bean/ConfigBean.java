/*
 * Two public strings, each null until set; it has no logic.
 */
package com.galneza.remote.bean;

/**
 * 隐私政策
 */
public class ConfigBean {
    public String privateSetting;
    public String privateOption;
}

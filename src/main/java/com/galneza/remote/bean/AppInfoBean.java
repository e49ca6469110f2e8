/*
 * adPlans is a raw List, so its element type is unchecked.
 */
package com.galneza.remote.bean;

import java.util.List;

/**
 * 本地广告配置（assets/adconfig.json）
 */
public class AppInfoBean {
    public String adFlag;
    public String adKey;
    public List adPlans;
}

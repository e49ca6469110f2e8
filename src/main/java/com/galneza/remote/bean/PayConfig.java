/*
 * Each entry may hold children of the same type, which forms a tree of payment options.
 * getChildren returns the list itself, which may be null, and every other getter returns its
 * string unchanged.
 */
package com.galneza.remote.bean;

import java.util.List;

/**
 * 支付方式
 */
public class PayConfig {
    private String id;
    private String name;
    private String code;
    private String type;
    private String provider;
    private String channelKey;
    private List<PayConfig> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getProvider() {
        return provider;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public List<PayConfig> getChildren() {
        return children;
    }
}

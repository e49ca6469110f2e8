/*
 * Game code subclasses this and overrides onSuccess; the base ignores the result object.
 */
package com.galneza.common;

/**
 * 游戏接收登录、支付等结果的回调
 */
public class ApiListenerInfo {
    public void onSuccess(Object obj) {
    }
}

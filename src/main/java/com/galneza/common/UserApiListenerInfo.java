/*
 * Holds a single logout hook whose default body does nothing.
 */
package com.galneza.common;

/**
 * 游戏接收注销（切换账号）的回调
 */
public class UserApiListenerInfo {
    /**
     * The passed object is never read here; subclasses can override this.
     */
    public void onLogout(Object obj) {
    }
}

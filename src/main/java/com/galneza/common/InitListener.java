/*
 * Success or fail receives the outcome of SDK initialisation as a message string.
 */
package com.galneza.common;

/**
 * 初始化结果回调
 */
public interface InitListener {
    void Success(String msg);

    void fail(String msg);
}

/*
 * ExitSuccess or fail receives the exit dialog's outcome as a message string.
 */
package com.galneza.common;

/**
 * 退出游戏弹窗的回调
 */
public interface ExitListener {
    void ExitSuccess(String msg);

    void fail(String msg);
}

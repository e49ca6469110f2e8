/*
 * Implementers only write dismissPopup and refreshAccounts. The defaults route the adapter's empty
 * and changed events to them and may be overridden.
 */
package com.galneza.module.account.list;

/**
 * 账号列表变化的回调：列表删空时关闭弹窗，否则刷新默认账号。
 */
public interface AccountAdapterCallback {

    void dismissPopup();

    void refreshAccounts();

    default void onListEmpty() {
        dismissPopup();
    }

    default void onListChanged() {
        refreshAccounts();
    }
}

/*
 * Callback with no arguments and no result, invoked to run one action.
 */
package com.galneza.remote.bean;

public interface ActionCallback {
    void onAction();
}

/*
 * Callbacks for handing a panel a key with its items, reporting events, opening QQ, or dialing a
 * number.
 */
package com.galneza.module.login.panel;

import java.util.List;

/**
 * 客服面板的回调
 */
public interface PanelDataListener {

    void onPanelData(String key, List<String> items);

    void onPanelEvent(String message, int type, String key, String value);

    void openQq(String qq);

    void dialPhone(String phone);
}

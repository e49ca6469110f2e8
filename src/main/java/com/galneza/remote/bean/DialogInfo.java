/*
 * Read-only title and content strings; nothing here sets them.
 */
package com.galneza.remote.bean;

/**
 * 订单状态提示
 */
public class DialogInfo {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

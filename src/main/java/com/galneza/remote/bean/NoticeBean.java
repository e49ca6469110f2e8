/*
 * Read-only content string; nothing here assigns it.
 */
package com.galneza.remote.bean;

/**
 * 公告
 */
public class NoticeBean {
    private String content;

    public String getContent() {
        return content;
    }
}

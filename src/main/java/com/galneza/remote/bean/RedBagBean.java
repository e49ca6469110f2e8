/*
 * Read-only url string; nothing in this class assigns it.
 */
package com.galneza.remote.bean;

public class RedBagBean {
    private String url;

    public String getUrl() {
        return url;
    }
}

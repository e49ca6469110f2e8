/*
 * Adds a text field to the inherited status code.
 */
package com.galneza.remote.bean;

/**
 * 支付结果页的提示
 */
public class Notice extends ErrorResponse {
    private String text;

    public String getText() {
        return text;
    }
}

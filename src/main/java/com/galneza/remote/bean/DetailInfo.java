/*
 * Adds one text field to the inherited status code.
 */
package com.galneza.remote.bean;

/**
 * 充值说明
 */
public class DetailInfo extends ErrorResponse {
    private String text;

    public String getText() {
        return text;
    }
}

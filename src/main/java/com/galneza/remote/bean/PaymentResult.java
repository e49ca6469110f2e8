/*
 * Adds displayText to the inherited status code.
 */
package com.galneza.remote.bean;

/**
 * 下单结果
 */
public class PaymentResult extends ErrorResponse {
    private String displayText;

    public String getDisplayText() {
        return displayText;
    }
}

/*
 * The balance is kept as text and returned unparsed.
 */
package com.galneza.remote.bean;

/**
 * 平台币
 */
public class CoinInfo {
    private String balance;

    public String getBalance() {
        return balance;
    }
}

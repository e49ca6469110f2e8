/*
 * Read-only account string; nothing in this class assigns it.
 */
package com.galneza.remote.bean;

public class AccountResponse {
    private String account;

    public String getAccount() {
        return account;
    }
}

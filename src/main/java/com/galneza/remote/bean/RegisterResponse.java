/*
 * Holds the user id from a registration reply; there is no setter, so only reflection-based
 * parsing fills it.
 */
package com.galneza.remote.bean;

public class RegisterResponse {
    private String userId;

    public String getUserId() {
        return userId;
    }
}

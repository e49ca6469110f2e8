/*
 * Public-field holder for an encrypted token plus account, user name and password.
 */
package com.galneza.remote.bean;

public class TokenResponse {
    public String encryptToken;
    public String account;
    public String userName;
    public String password;
}

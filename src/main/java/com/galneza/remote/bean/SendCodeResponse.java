/*
 * Carries a code token and phone number; with no setters, both are filled only by reflection, as
 * Gson does.
 */
package com.galneza.remote.bean;

public class SendCodeResponse {
    private String codeToken;
    private String phone;

    public String getCodeToken() {
        return codeToken;
    }

    public String getPhone() {
        return phone;
    }
}

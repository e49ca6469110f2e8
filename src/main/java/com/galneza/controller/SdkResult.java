package com.galneza.controller;

/**
 * One result handed to dialogManager: type is the DialogManager dialog type, tag the account.
 * status stays 0 unless set.
 */
class SdkResult {
    int type;
    String tag;
    int count;
    int code;
    Object data;
    String message;
    int status = 0;

    SdkResult() {
    }
}

package com.galneza.controller;

/**
 * One result handed to oneShowHelper. status stays 0 unless set.
 */
class SdkResult {
    int code;
    Object data;
    String message;
    int status = 0;

    SdkResult() {
    }
}

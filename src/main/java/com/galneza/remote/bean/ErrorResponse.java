/*
 * The status code is a public int and stays 0 unless assigned.
 */
package com.galneza.remote.bean;

/**
 * 带状态码的返回数据
 */
public class ErrorResponse {
    public int code;
}

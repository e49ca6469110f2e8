/*
 * Envelope that ApiSubscriber.parse fills: Gson sets code, msg and success, and data is assigned
 * separately in the subscriber's declared type. toString prints all four for logging.
 */
package com.galneza.remote.http.model;

/**
 * 接口返回的统一结构：{"code":0,"success":true,"msg":"...","data":...}
 * 成功与否看 success；code 只在初始化时区分 10001。
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public boolean success;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", success=" + success + ", msg='" + msg + "', data=" + data + "}";
    }
}

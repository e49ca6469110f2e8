package com.galneza.remote.http.bean;

/**
 * 无需读取数据的接口返回。
 */
public class ApiEmptyBean {
}

/*
 * Plain holder of nine public strings, each null until assigned; it has no behaviour.
 */
package com.galneza.remote.bean;

/**
 * 提供给网页的账号详情参数
 */
public class AccountDetailParams {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}

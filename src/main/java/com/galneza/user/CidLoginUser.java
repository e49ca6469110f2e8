/*
 * Gson-read account record. Gson skips the transient path, so callers set it themselves.
 */
package com.galneza.user;

/**
 * 渠道（买量）账号，由渠道写在共享存储的文件里
 */
public class CidLoginUser {
    public String uid;
    public String userName;
    public String psw;
    public String cid;
    public String cidToken;
    public long time;
    public transient String path; // 所在文件
}

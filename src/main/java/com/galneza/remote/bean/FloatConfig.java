/*
 * isFloatVisible returns true only for status 1; 0, 2 or any other value gives false.
 */
package com.galneza.remote.bean;

/**
 * 浮标配置：用户中心页面包的地址与校验值，图标，提示
 */
public class FloatConfig {
    public String floatFileUrl;
    public String floatFileMd5;
    public String floatLogo;
    public String floatTip;
    public int status; // 1 显示

    public boolean isFloatVisible() {
        return status == 1;
    }
}

/*
 * Turns raw bytes into single-line Base64 text and turns such text back into a UTF-8 string. Input
 * that is not valid Base64 comes back as an empty string instead of an exception.
 */
package com.dordavex.rh.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地文件内容的编码：Base64（无换行）。encode 与 decode 互逆。
 */
public class DataCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // 不是本编码的内容解码为 ""
    public static String decode(String text) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}

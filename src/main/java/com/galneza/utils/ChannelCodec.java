/*
 * Turns an encoded channel back into plain text by Base64-decoding the part after the first
 * underscore.
 */
package com.galneza.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 打包时编码的渠道号："<前缀>_" 后接渠道号 UTF-8 字节的 Base64（URL 安全，无换行）
 */
public class ChannelCodec {

    public static String decode(String channel) {
        int split = channel.indexOf('_');
        try {
            // With no underscore, split is -1 and the whole string is decoded. Invalid Base64
            // returns the input unchanged.
            byte[] data = Base64.decode(channel.substring(split + 1), Base64.URL_SAFE | Base64.NO_WRAP);
            return new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return channel;
        }
    }
}

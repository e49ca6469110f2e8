/*
 * Reads a whole file as UTF-8 text and hashes strings to MD5 hex. initPackage stores a package
 * name in a package-visible static field.
 */
package com.galneza.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件读取与 MD5
 */
public class FileUtils {
    static String packageName;

    public static void initPackage(String pkg) {
        packageName = pkg;
    }

    // 文件全部内容（UTF-8），读取失败为 ""
    public static String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Reads until the buffer sized from file.length is full or the stream ends. Only the
            // off bytes actually read are decoded, so a file that shrank gives no trailing zeros.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int read;
            while (off < data.length && (read = in.read(data, off, data.length - off)) != -1) {
                off += read;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Java formats a byte with %02x as its unsigned value, so each byte becomes two
                // lowercase hex digits and the result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

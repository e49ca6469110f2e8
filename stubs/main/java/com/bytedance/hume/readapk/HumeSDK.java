/*
 * Stand-in for the APK channel reader (com.bytedance.hume.readapk.HumeSDK), which reads the channel
 * that the packaging tool wrote into the installed APK. This one reads it from the APK's zip comment; an APK without
 * one has no channel and the answer is null, so the caller falls through to its next source.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Reads the first item of the primary clip as text, and replaces the primary clip with a single
 * plain-text item.
 */
package com.galneza.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板读写
 */
public class ClipboardUtils {

    public static CharSequence getClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // getText is null for an item that holds only a URI or an Intent, so callers must handle
        // null here as well.
        return clip.getItemAt(0).getText();
    }

    public static void setClipboardText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}

/*
 * Puts the text on the system clipboard as a plain-text clip labelled "text", which replaces the
 * current clip.
 */
package cn.solsarex.android.business.duomaishengxian.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copying text to the system clipboard.
 */
public class ClipboardUtils {
    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

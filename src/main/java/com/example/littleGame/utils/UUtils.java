/*
 * Copies plain text to the system clipboard; "text" is only the clip's label, not its content.
 */
package com.example.littleGame.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UUtils {
    /** Puts the text on the primary clipboard. */
    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

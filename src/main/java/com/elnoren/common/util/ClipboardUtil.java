/*
 * Copies text to the system clipboard with the older setText API, trimming leading and trailing
 * whitespace first.
 */
package com.elnoren.common.util;

import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content.trim());
    }
}

/*
 * Static text helpers that colour a keyword inside text, delete characters outside an allowed set,
 * and format a double with at most two decimals.
 */
package com.elnoren.common.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.NumberFormat;

public class StringUtils {

    /**
     * 搜索关键字查找变色
     */
    public static SpannableString highlightKeyword(String text, String keyword) {
        if (text == null) {
            return new SpannableString("");
        }
        if (text.contains(keyword)) {
            SpannableString spannableString = new SpannableString(text);
            // Only the first occurrence found by indexOf is coloured; for text "abcab" and keyword
            // "ab", indices 0 to 2 are coloured.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3EC4FF")), text.indexOf(keyword), text.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return new SpannableString(text);
        }
    }

    /**
     * 去除特殊字符
     */
    public static String stripSymbols(String str) {
        // Keeps CJK ideographs from U+4E00 to U+9FA5, ASCII letters, digits and hyphens, and
        // deletes every run of other characters.
        String regEx = "[^\\u4e00-\\u9fa5a-zA-Z0-9-]+";
        return str.replaceAll(regEx, "");
    }

    public static String formatDecimal(double d) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        // With grouping off, 12345.678 formats as "12345.68" and 2.50 as "2.5"; the decimal symbol
        // follows the default locale.
        nf.setGroupingUsed(false);
        return nf.format(d);
    }
}

package com.taobao.trip.commonbusiness.member;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Character checks of the name form: Chinese characters, English letters, and whether the Chinese
 * characters are simplified ones.
 */
public class RareWordsUtils {

    private static boolean isCN(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private static boolean isEN(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean containsCN(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isCN(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWithCN(String text) {
        return text != null && text.length() > 0 && isCN(text.charAt(0));
    }

    public static boolean containsEN(String text) {
        return indexOfEN(text) >= 0;
    }

    /**
     * Index of the first English letter, or -1 when there is none.
     */
    public static int indexOfEN(String text) {
        if (text == null) {
            return -1;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isEN(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * False when a Chinese character of the text is not a simplified one (not in GB2312), such as a
     * traditional form.
     */
    public static boolean checkWords(String text) {
        if (text == null) {
            return true;
        }
        CharsetEncoder encoder = Charset.forName("GB2312").newEncoder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isCN(c) && !encoder.canEncode(c)) {
                return false;
            }
        }
        return true;
    }
}

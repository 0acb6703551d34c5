package mivevan.android.common.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * String checks shared by the app's modules.
 */
public class StringUtils {

    /**
     * True when text equals one of the candidates; a null text matches only a null candidate.
     */
    public static boolean equalsAny(CharSequence text, CharSequence... candidates) {
        // A null candidates array gives false, while a null element inside it matches a null text;
        // TextUtils.equals compares characters, so a String and a StringBuilder holding the same
        // text are equal.
        if (candidates != null) {
            for (CharSequence candidate : candidates) {
                if (TextUtils.equals(text, candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when the whole text matches the regular expression; a null text or regex never matches.
     */
    public static boolean matches(String text, String regex) {
        if (text == null || regex == null) {
            return false;
        }
        // Any exception from compiling or matching becomes false, so an invalid pattern such as
        // "a(" reads as no match; matches() needs the whole text, so "abc" against "b" is false.
        try {
            return Pattern.compile(regex).matcher(text).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean matchesRegex(String text, String regex) {
        return matches(text, regex);
    }

    public static boolean isMatch(String text, String regex) {
        return matches(text, regex);
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two digits per byte.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps the sign of a negative byte, so the 0x0F mask is needed: for byte
            // -1, -1 >> 4 is -1, masked to 15, giving "ff".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes);
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals above bytes.
     */
    public static String formatSize(long size) {
        // The thresholds are powers of 1024: 1023 gives "1023B" and 1536 gives "1.50KB". Locale.US
        // keeps the decimal separator a dot. A negative size takes this first branch.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * The charset named in the Content-Type header (any letter case), else UTF-8.
     */
    public static String getCharsetFromHeaders(Map<String, List<String>> headers) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // The header name is matched ignoring case, so "Content-Type" and "content-type"
                // both count; null keys and null value lists are skipped.
                if (entry.getKey() == null || !"content-type".equalsIgnoreCase(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    if (value == null) {
                        continue;
                    }
                    for (String part : value.split(";")) {
                        String param = part.trim();
                        if (param.toLowerCase(Locale.US).startsWith("charset=")) {
                            // For the value "text/html; Charset=\"ISO-8859-1\"" the second part is
                            // trimmed, matched in lower case, stripped of quotes and returned as
                            // ISO-8859-1. An empty "charset=" is skipped and the search goes on.
                            String charset = param.substring("charset=".length()).trim().replace("\"", "");
                            if (!charset.isEmpty()) {
                                return charset;
                            }
                        }
                    }
                }
            }
        }
        return "UTF-8";
    }

    public static String getHeaderCharset(Map<String, List<String>> headers) {
        return getCharsetFromHeaders(headers);
    }

    public static String headerFieldsToString(Map<String, List<String>> headers) {
        return getCharsetFromHeaders(headers);
    }

    /**
     * Turns each \\uXXXX escape into its character; other text is kept.
     */
    public static String unescapeUnicode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    builder.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (RuntimeException e) {
                    // not an escape: kept as text
                }
            }
            builder.append(c);
            i++;
        }
        return builder.toString();
    }
}

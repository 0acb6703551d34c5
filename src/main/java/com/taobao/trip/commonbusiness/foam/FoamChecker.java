/*
 * Static helpers used before compressing or uploading a picture: three suffix checks, all built on
 * suffixOf, and a size threshold test.
 */
package com.taobao.trip.commonbusiness.foam;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 图片类型与大小判断
 */
class FoamChecker {

    private static final String JPG = ".jpg";

    static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String suffix = suffixOf(path);
        // Six suffixes count as images; the match is on the lower-cased suffix, so "PHOTO.JPEG"
        // passes.
        return ".jpg".equals(suffix) || ".jpeg".equals(suffix) || ".png".equals(suffix)
                || ".webp".equals(suffix) || ".gif".equals(suffix) || ".bmp".equals(suffix);
    }

    static boolean isJPG(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String suffix = suffixOf(path);
        return ".jpg".equals(suffix) || ".jpeg".equals(suffix);
    }

    /**
     * The path's own suffix, dot included, or ".jpg" when it has none.
     */
    static String checkSuffix(String path) {
        String suffix = suffixOf(path);
        return TextUtils.isEmpty(suffix) ? JPG : suffix;
    }

    /**
     * leastCompressSize is in KB: files larger than it are compressed, a threshold of 0 or less
     * compresses everything.
     */
    static boolean isNeedCompress(int leastCompressSize, String path) {
        if (leastCompressSize > 0) {
            File source = new File(path);
            // The cast to long comes before the shift so a large KB value cannot overflow int; 100
            // KB becomes 102400 bytes, and a missing file returns false.
            return source.exists() && source.length() > ((long) leastCompressSize << 10);
        }
        return true;
    }

    private static String suffixOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot inside a directory name is not a suffix: in "/a.b/photo" the last dot precedes the
        // last slash, so the result is empty.
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot).toLowerCase(Locale.US);
    }
}

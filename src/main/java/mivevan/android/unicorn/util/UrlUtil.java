package mivevan.android.unicorn.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * String helpers for request URLs: file extension and MIME type, and the URL without its scheme
 * or query.
 */
public class UrlUtil {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("png", "jpg", "jpeg", "gif", "webp", "bmp");

    /**
     * The extension of the last path segment, without query or fragment; "" when there is none.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = removeQuery(url);
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Like getFileExtensionFromUrl, lower-cased.
     */
    public static String getFileExtension(String url) {
        return getFileExtensionFromUrl(url).toLowerCase(Locale.US);
    }

    /**
     * Null when the extension is unknown.
     */
    public static String getMimeTypeFromExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    public static boolean isImageUrl(String url) {
        return IMAGE_EXTENSIONS.contains(getFileExtension(url));
    }

    public static boolean isPicture(String url) {
        return isImageUrl(url);
    }

    /**
     * Cuts the URL at the first "?" or "#".
     */
    public static String removeQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Drops the scheme and the "//" after it: "https://a.b/c" gives "a.b/c".
     */
    public static String removeScheme(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("//");
        if (index == 0 || (index > 0 && url.charAt(index - 1) == ':')) {
            return url.substring(index + 2);
        }
        return url;
    }

    public static String removeSchemeAndQueryParam(String url) {
        return removeScheme(removeQuery(url));
    }
}

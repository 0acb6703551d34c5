// Replacement for the image loader's URL scheme helper: builds the res:// and file:// URLs the loaders accept.
package com.taobao.phenix.request;

public class SchemeInfo {

    private SchemeInfo() {
    }

    /**
     * A local path becomes a file:// URL; anything with a scheme, "//" URLs and null come back as
     * they are.
     */
    public static String f(String path) {
        if (path == null || path.startsWith("//") || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    /**
     * The URL of a drawable resource, "res://" followed by its id.
     */
    public static String g(int resId) {
        return "res://" + resId;
    }
}

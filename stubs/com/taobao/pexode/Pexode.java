// Replacement for the image decoder registry, as far as its start-up is called: keeps the extra decoders and
// answers which formats Android can decode itself.
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.mimetype.MimeType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pexode {
    /** Set before start-up on devices that need the compatible decoding path. */
    public static boolean g;

    private static final List<Object> decoders = new CopyOnWriteArrayList<>();
    private static Object bytesPool;
    private static Context context;
    private static boolean forcedDegrade;

    public static void i(Object decoder) {
        decoders.add(decoder);
    }

    public static void o(Object pool) {
        bytesPool = pool;
    }

    public static void m(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void f(boolean degrade) {
        forcedDegrade = degrade;
    }

    /**
     * Android decodes WebP (plain and with alpha) natively from API 18 on.
     */
    public static boolean a(MimeType mimeType) {
        return mimeType != null && mimeType.isSystemSupported();
    }
}

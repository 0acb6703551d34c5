/*
 * Reads an encoded ttid from the package's JSON metadata and keeps the decoded, trimmed result in
 * a static field for the life of the process.
 */
package mivevan.android.environment.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import mivevan.android.common.utils.ZipUtils;

public class ZipCommentTtid {
    private static String cachedTtid = null;

    /**
     * Once cachedTtid is non-null, keyIn is ignored and the cached value is returned. An empty
     * encoded value, or a failure while decoding, leaves the cache null, so the next call tries
     * again.
     */
    public static String readTtid(Context context, String keyIn) {
        if (cachedTtid == null) {
            // Base64 text from the zip comment, XOR-ed with the given key
            String encoded = ZipUtils.getPackageJson(context).optString("");
            if (!TextUtils.isEmpty(encoded)) {
                String ttid = null;
                try {
                    byte[] decodedHaystack = Base64.decode(encoded, Base64.DEFAULT);
                    // A null keyIn throws here. That exception is caught and gives a null result.
                    byte[] key = keyIn.getBytes();
                    for (int i = 0; i < decodedHaystack.length; i++) {
                        // The key repeats across the data: with a 5-byte key, byte 7 uses key[2].
                        // An empty key makes the modulo throw whenever there is data, and that
                        // exception is caught too.
                        decodedHaystack[i] = (byte) (decodedHaystack[i] ^ key[i % key.length]);
                    }
                    ttid = new String(decodedHaystack);
                } catch (java.lang.Exception ignore) {
                }
                cachedTtid = ttid;
                if (ttid != null) {
                    // Only the trimmed string is kept.
                    cachedTtid = ttid.trim();
                }
            }
        }
        return cachedTtid;
    }

}

// DinamicX rendering engine stand-in: turns a name into the long key templates use for it.
package com.taobao.android.dinamicx.template.utils;

public class DXHashUtil {
    /**
     * 64-bit FNV-1a hash of the name's UTF-16 chars.
     */
    public static long hash(String name) {
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < name.length(); i++) {
            hash ^= name.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}

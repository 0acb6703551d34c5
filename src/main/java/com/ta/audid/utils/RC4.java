/*
 * Encrypts a byte array with the RC4 stream cipher under a fixed key string. encrypt has createKey
 * run the key schedule, which permutes a 256-entry state held in an RC4Key. It then hands that
 * state to crypt, which XORs each input byte with the next keystream byte. Because encrypt builds
 * a new key on every call, the keystream always restarts, so passing encrypt's output back through
 * it restores the input. crypt overwrites the caller's array in place and returns it, and each
 * method first forwards to $ipChange when that field holds an IpChange.
 */
package com.ta.audid.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RC4 {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-850759635);
    }

    public static byte[] encrypt(byte[] buf) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            byte[] result = null;
            if (buf != null) {
                RC4Key key = createKey("RC4_KEY_PLACEHOLDER");
                if (key != null) {
                    result = crypt(buf, key);
                }
            }
            return result;
        }
        return (byte[]) ipChange.ipc$dispatch("a.([B)[B", new Object[]{buf});
    }

    private static RC4Key createKey(String sKey) {
        int nSwap;
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            int keyRotation = 0;
            if (sKey != null) {
                RC4Key rc4Key = new RC4Key();
                for (int i = 0; i < 256; i++) {
                    rc4Key.sBox[i] = i;
                }
                rc4Key.indexI = 0;
                rc4Key.indexJ = 0;
                int charPos = 0;
                for (int keyBoxRotation = 0; keyBoxRotation < 256; keyBoxRotation++) {
                    try {
                        // The +256 keeps the sum non-negative before the modulo; for example, char
                        // value 300, box value 5 and previous index 10 give (300+5+10+256)%256 =
                        // 59.
                        keyRotation = (((sKey.charAt(charPos) + rc4Key.sBox[keyBoxRotation]) + keyRotation) + 256) % 256;
                        nSwap = rc4Key.sBox[keyBoxRotation];
                        rc4Key.sBox[keyBoxRotation] = rc4Key.sBox[keyRotation];
                        rc4Key.sBox[keyRotation] = nSwap;
                        charPos++;
                        // Key characters are reused cyclically; an empty key makes charAt(0)
                        // throw, and the catch turns that into a null key.
                        charPos %= sKey.length();
                    } catch (Exception e) {
                        return null;
                    }
                }
                return rc4Key;
            }
            return null;
        }
        return (RC4Key) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/ta/audid/utils/RC4$RC4Key;", new Object[]{sKey});
    }

    private static byte[] crypt(byte[] buf, RC4Key rc4Key) {
        int nSwap;
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (!(buf == null || rc4Key == null)) {
                int indexI = rc4Key.indexI;
                int indexJ = rc4Key.indexJ;
                for (int i = 0; i < buf.length; i++) {
                    indexI = (indexI + 1) % 256;
                    indexJ = ((rc4Key.sBox[indexI] + indexJ) + 256) % 256;
                    nSwap = rc4Key.sBox[indexI];
                    rc4Key.sBox[indexI] = rc4Key.sBox[indexJ];
                    rc4Key.sBox[indexJ] = nSwap;
                    // Both box entries lie in 0..255, so their sum mod 256 selects the keystream
                    // byte, which is XORed into buf[i] in place.
                    buf[i] = (byte) (rc4Key.sBox[(rc4Key.sBox[indexI] + rc4Key.sBox[indexJ]) % 256] ^ buf[i]);
                }
                // Storing the indices back lets a later crypt call on the same key continue the
                // keystream instead of restarting it.
                rc4Key.indexI = indexI;
                rc4Key.indexJ = indexJ;
                return buf;
            }
            return null;
        }
        return (byte[]) ipChange.ipc$dispatch("a.([BLcom/ta/audid/utils/RC4$RC4Key;)[B", new Object[]{buf, rc4Key});
    }

    /**
     * Mutable cipher state; the private constructor means only RC4 creates instances.
     */
    public static class RC4Key {
        public static transient volatile IpChange $ipChange;
        public int indexI = 0;
        public int indexJ = 0;
        public int[] sBox = new int[256];

        static {
            ReportUtil.a(1371741075);
        }

        private RC4Key() {}
    }
}

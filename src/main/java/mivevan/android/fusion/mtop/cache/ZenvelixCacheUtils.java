/*
 * Helpers for cached byte payloads: a header of a 13-character write time in ms, '-', a time limit
 * in seconds and a space is put before the data on write, parsed to check expiry and stripped on
 * read. encodeKey shifts the characters of an interface key.
 */
package mivevan.android.fusion.mtop.cache;

import app.bridge.KeyBuilder;

public class ZenvelixCacheUtils {

    // 去掉"时间-时限 "头部
    public static byte[] stripHeader(byte[] data) {
        // Data without a valid header is returned as is; otherwise everything after the first
        // space is copied out.
        if(hasHeader(data)) {
            int pos = indexOf(data, ' ');
            data = copyRange(data, pos+1, data.length);
        }
        return data;
    }

    // 子串截取
    private static byte[] copyRange(byte[] source, int from, int to) {
        // Returns null when to is before from; bytes past the end of source stay zero.
        int len = to - from;
        if(len < 0) {
            return null;
        }
        byte[] dest = new byte[len];
        System.arraycopy(source, from, dest, 0, Math.min(source.length - from, len));
        return dest;
    }

    // apiKey乱码处理
    public static String encodeKey(String key) {
        // Adds the repeating offsets '5','2','0' to each char by position;
        // TrackCacheUtils.trackMtopEvent subtracts them to get the key back.
        char[] factors = {'5', '2', '0'};
        char[] keys = key.toCharArray();
        int len = keys.length;
        for(int i = 0; i < len; ++i) {
            keys[i] = (char)(((int) keys[i]) + factors[i % factors.length]);
        }
        return new String(keys);
    }

    private static boolean hasHeader(byte[] data) {
        // Needs over 15 bytes, '-' at index 13 and the first space past index 14, so at least one
        // limit digit; a 16-byte header with no payload still passes.
        return data != null && data.length > 15 && data[13] == '-' && indexOf(data, ' ') > 14;
    }


    private static int indexOf(byte[] data, char item) {
        for(int i = 0; i < data.length; ++i) {
            if(data[i] == item)
                return i;
        }
        return -1;
    }

    // start \ expiry 计算
    public static long parseExpiry(byte[] data) {
        String[] keys = null;
        // Without a header the current time is returned, so such data never counts as expired.
        long expiry = System.currentTimeMillis();
        if(hasHeader(data)){
            keys = new String[] {
                    new String(copyRange(data, 0, 13)),
                    new String(copyRange(data, 14, indexOf(data, ' ')))};
        }
        if(keys != null && keys.length == 2) {
            String key = keys[0];
            while (key.startsWith("0")){
                key = key.substring(1, key.length());
            }
            expiry = Long.valueOf(key);
            long limit = Long.valueOf(keys[1]);
            // Example: time 5000 and limit 60 give -1 once now passes 5000 + 60 * 1000 = 65000; a
            // limit of 0 or below never expires.
            if(limit > 0 && System.currentTimeMillis() > (expiry + limit * 1000))
                expiry = -1;
        }
        return expiry;
    }

    // 添加"时间-时限 "头部
    public static byte[] wrapWithHeader(int limit, byte[] data, long time) {
        String key = time + "";
        // Shorter timestamps are grown with KeyBuilder.pad until the 13-character layout hasHeader
        // checks holds.
        while (key.length() < 13) {
            key = KeyBuilder.pad("0", key);
        }
        byte[] newData = (key + "-" + limit + " ").getBytes();
        byte[] buf = new byte[newData.length + data.length];
        System.arraycopy(newData, 0, buf, 0, newData.length);
        System.arraycopy(data, 0, buf, newData.length, data.length);
        return buf;
    }

}

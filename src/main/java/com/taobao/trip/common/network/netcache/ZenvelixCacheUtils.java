/*
 * Serializes objects to and from byte arrays, and adds, reads and strips the plain-text date
 * header that the memory cache puts in front of each stored payload. newByteArrayWithDateInfo
 * writes the header through formatDateInfo; hasDateInfo recognizes it, parseDateInfo splits it,
 * isDue checks it for expiry and clearDateInfo removes it, all using indexOfChar and copyRange to
 * find the first space and copy byte ranges. encryptString and decryptString shift each character
 * by a repeating three-letter key and undo that shift. The stream helpers report failures through
 * TrackCacheUtils and return null.
 */
package com.taobao.trip.common.network.netcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ZenvelixCacheUtils {
    public static final String TAG = "ZenvelixCacheUtils";
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(54494145);
    }

    public ZenvelixCacheUtils() {
    }

    /**
     * Writes obj with Java serialization and returns the bytes, or null if writing fails, for
     * example when obj is not serializable; the stream is closed in both cases.
     */
    public static byte[] convertByte(Object obj) {
        byte[] result = null;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ObjectOutputStream objectOutputStream = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(obj);
                result = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            } finally {
                closeStream(objectOutputStream);
            }
        } else {
            return (byte[]) ipChange.ipc$dispatch("convertByte.(Ljava/lang/Object;)[B", new Object[]{obj});
        }
        return result;
    }

    /**
     * Works like the Object overload; Java picks this one when the argument's static type is
     * Serializable.
     */
    public static byte[] convertByte(Serializable serializable) {
        byte[] result = null;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ObjectOutputStream objectOutputStream = null;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(serializable);
                result = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            } finally {
                closeStream(objectOutputStream);
            }
        } else {
            return (byte[]) ipChange.ipc$dispatch("convertByte.(Ljava/io/Serializable;)[B", new Object[]{serializable});
        }
        return result;
    }

    /**
     * Null data returns null without a report; otherwise the bytes are read back as one object, or
     * a failure is reported and null is returned.
     */
    public static Object convertObject(byte[] data) {
        Object result = null;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            result = ipChange.ipc$dispatch("convertObject.([B)Ljava/lang/Object;", new Object[]{data});
        } else if (data != null) {
            ByteArrayInputStream byteArrayInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                byteArrayInputStream = new ByteArrayInputStream(data);
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                result = objectInputStream.readObject();
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
            } finally {
                closeStream(byteArrayInputStream);
                closeStream(objectInputStream);
            }
        }
        return result;
    }

    /**
     * Close errors are reported and printed instead of thrown, so a finally block that calls this
     * cannot replace the result it protects.
     */
    private static void closeStream(Closeable closeable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    TrackCacheUtils.zenvelixCommonOff(TAG, e.getMessage());
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            ipChange.ipc$dispatch("a.(Ljava/io/Closeable;)V", new Object[]{closeable});
        }
    }

    /**
     * Returns the cache time stored in the header, the current time if there is no header,
     * or -1 if the entry has expired.
     */
    public static long isDue(byte[] data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("isDue.([B)J", new Object[]{data})).longValue();
        }
        long result = System.currentTimeMillis();
        String[] dateInfo = parseDateInfo(data);
        if (dateInfo != null && dateInfo.length == 2) {
            String timeText = dateInfo[0];
            while (timeText.startsWith("0")) {
                timeText = timeText.substring(1, timeText.length());
            }
            result = Long.valueOf(timeText);
            long timeLimit = Long.valueOf(dateInfo[1]);
            // Example: for the header "0000000001000-60 " the stored time is 1000 ms and the limit
            // 60 s, so the entry is expired once the clock passes 1000 + 60 * 1000 = 61000 ms. A
            // limit of 0 or less, such as the TemporaryBean default -1, never expires.
            if (timeLimit > 0L && System.currentTimeMillis() > timeLimit * 1000L + result) {
                result = -1L;
            }
        }
        return result;
    }

    /**
     * Puts the header from formatDateInfo in front of data in a new array and leaves data
     * unchanged. Example: timeLimit 60, cacheTime 1000 and a 5-byte payload give 17 header bytes
     * and then the payload, 22 bytes in all. Null data throws here, and MemoryCacheManager.put
     * catches it.
     */
    public static byte[] newByteArrayWithDateInfo(int timeLimit, byte[] data, long cacheTime) {
        byte[] result;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            byte[] bytes = formatDateInfo(timeLimit, cacheTime).getBytes();
            result = new byte[bytes.length + data.length];
            System.arraycopy(bytes, 0, result, 0, bytes.length);
            System.arraycopy(data, 0, result, bytes.length, data.length);
        } else {
            result = (byte[]) ipChange.ipc$dispatch("newByteArrayWithDateInfo.(I[BJ)[B", new Object[]{new Integer(timeLimit), data, new Long(cacheTime)});
        }
        return result;
    }

    public static byte[] clearDateInfo(byte[] data) {
        IpChange ipChange = $ipChange;
        // Without a recognized header the array comes back as is; otherwise everything after the
        // first space is copied out, so the 17-byte header above is cut and the 5-byte payload
        // returned.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? !hasDateInfo(data) ? data : copyRange(data, indexOfChar(data, ' ') + 1, data.length) : (byte[]) ipChange.ipc$dispatch("clearDateInfo.([B)[B", new Object[]{data});
    }

    // Header layout: 13-digit cache time, '-', time limit in seconds, then a space.
    private static boolean hasDateInfo(byte[] data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Byte 45 is '-', which must sit right after the 13 time digits; the first space must
            // come after index 14 so at least one limit digit exists, and 16 bytes is the shortest
            // possible header.
            return data != null && data.length > 15 && data[13] == 45 && indexOfChar(data, ' ') > 14;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.([B)Z", new Object[]{data})).booleanValue();
    }

    private static String[] parseDateInfo(byte[] data) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Returns the time digits (bytes 0 to 12) and the limit text (from byte 14 up to the
            // first space), or null when hasDateInfo fails.
            return !hasDateInfo(data) ? null : new String[]{new String(copyRange(data, 0, 13)), new String(copyRange(data, 14, indexOfChar(data, ' ')))};
        }
        return (String[]) ipChange.ipc$dispatch("b.([B)[Ljava/lang/String;", new Object[]{data});
    }

    private static int indexOfChar(byte[] data, char target) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Compares each byte with the char, which matches for ASCII targets such as ' ' and
            // '-'; returns the first matching index, or -1 if there is none.
            for (int i = 0; i < data.length; i++) {
                if (data[i] == target) {
                    return i;
                }
            }
            return -1;
        }
        return ((Number) ipChange.ipc$dispatch("a.([BC)I", new Object[]{data, new Character(target)})).intValue();
    }

    /**
     * Copies bytes from start up to end - 1 into a new array; a negative range gives null, and if
     * end runs past data, the tail it cannot fill stays zero.
     */
    private static byte[] copyRange(byte[] data, int start, int end) {
        byte[] result;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            int length = end - start;
            if (length < 0) {
                result = null;
            } else {
                byte[] copy = new byte[length];
                System.arraycopy(data, start, copy, 0, Math.min(data.length - start, length));
                result = copy;
            }
        } else {
            result = (byte[]) ipChange.ipc$dispatch("a.([BII)[B", new Object[]{data, new Integer(start), new Integer(end)});
        }
        return result;
    }

    private static String formatDateInfo(int timeLimit, long cacheTime) {
        String timeText;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Pads the time with leading zeros to 13 digits, giving "0000000001000-60 " for
            // cacheTime 1000 and timeLimit 60; hasDateInfo and parseDateInfo depend on that fixed
            // width.
            for (timeText = String.valueOf(cacheTime); timeText.length() < 13; timeText = "0" + timeText) {
            }
            return timeText + "-" + timeLimit + " ";
        }
        return (String) ipChange.ipc$dispatch("a.(IJ)Ljava/lang/String;", new Object[]{new Integer(timeLimit), new Long(cacheTime)});
    }

    /**
     * Adds the codes of 'k', 'e' and 'y' in turn to each character, with char arithmetic wrapping
     * within 16 bits. Example: "a" becomes the char 97 + 107 = 204. Null text throws.
     */
    public static String encryptString(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            char[] key = {'k', 'e', 'y'};
            int length = key.length;
            char[] chars = text.toCharArray();
            int charCount = chars.length;
            for (int i = 0; i < charCount; i++) {
                chars[i] = (char) (chars[i] + key[i % length]);
            }
            return new String(chars);
        }
        return (String) ipChange.ipc$dispatch("encryptString.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{text});
    }

    /**
     * Subtracts the same repeating key, so decryptString(encryptString(s)) returns s for any s
     * because the 16-bit wrap cancels out; TrackCacheUtils uses it on the key it reports.
     */
    public static String decryptString(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            char[] key = {'k', 'e', 'y'};
            int length = key.length;
            char[] chars = text.toCharArray();
            int charCount = chars.length;
            for (int i = 0; i < charCount; i++) {
                chars[i] = (char) (chars[i] - key[i % length]);
            }
            return new String(chars);
        }
        return (String) ipChange.ipc$dispatch("decryptString.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{text});
    }
}

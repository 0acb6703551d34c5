/*
 * An LruCache keyed by string that weighs each TemporaryBean by the total byte length of its
 * stored payloads, so the capacity given to the constructor is a byte budget rather than an entry
 * count. LruCache calls sizeOf as entries come and go; sizeOf hands off to entrySize unless
 * $ipChange is set, in which case that handler's ipc$dispatch supplies the result.
 */
package mivevan.android.fusion.mtop.cache;

import android.util.LruCache;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;

public class MemoryCacheManager$1 extends LruCache<String, TemporaryBean> {
    public static transient volatile IpChange $ipChange;

    /**
     * cacheSize caps the sum of sizeOf values, here payload bytes, beyond which least recently
     * used entries are evicted.
     */
    protected MemoryCacheManager$1(int cacheSize) {
        super(cacheSize);
    }

    @Override
    public int sizeOf(String str, TemporaryBean temporaryBean) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("sizeOf.(Ljava/lang/Object;Ljava/lang/Object;)I", new Object[]{this, str, temporaryBean})).intValue() : entrySize(str, temporaryBean);
    }

    public int entrySize(String str, TemporaryBean temporaryBean) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Ljava/lang/String;Lfliggyx/android/fusion/mtop/cache/TemporaryBean;)I", new Object[]{this, str, temporaryBean})).intValue();
        }
        // A null bean or null list weighs zero, and null sub-entries or null arrays are skipped;
        // payloads of 100 and 50 bytes give 150.
        int i = 0;
        if (temporaryBean != null && temporaryBean.list != null) {
            // If iteration throws, the error is logged and the bytes counted so far are returned.
            try {
                Iterator<TemporaryBean.SubTemporary> it = temporaryBean.list.iterator();
                while (it.hasNext()) {
                    TemporaryBean.SubTemporary next = it.next();
                    if (!(next == null || next.data == null)) {
                        i += next.data.length;
                    }
                }
            } catch (Exception e) {
                TrackCacheUtils.logError("MemoryCacheManager", e.getMessage());
            }
        }
        return i;
    }

    /**
     * No method name is matched, so every call ends by throwing InstantReloadException naming the
     * method and its hash code.
     */
    public static Object ipc$super(MemoryCacheManager$1 instance, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "mivevan/android/fusion/mtop/cache/MemoryCacheManager$1"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

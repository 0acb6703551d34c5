package mivevan.android.cache.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.io.Closeable;
import java.nio.charset.Charset;

/**
 * 缓存相关工具类
 */
public final class CacheUtil {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(440300556);
    }

    private CacheUtil() {}

    public static final Charset asciiCharset = Charset.forName("US-ASCII");
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Null is ignored. Checked exceptions from close are logged and swallowed, while runtime
     * exceptions still reach the caller.
     */
    public static void closeQuietly(Closeable closeable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/io/Closeable;)V", new Object[]{closeable});
            return;
        }
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
            UniApi.getLogger().error("", ignored);
        }
    }
}

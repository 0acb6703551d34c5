/*
 * Subclass of ActWebviewActivity that adds no behavior of its own: only the static patch hook
 * field, a registration call in its static block, and a super-dispatch method that rejects every
 * signature.
 */
package mivevan.android.unicorn;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TransparentActWebviewActivity extends ActWebviewActivity {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1652307772);
    }

    /**
     * No signature is matched here, so every call ends in an InstantReloadException naming the
     * signature, its hash and this class.
     */
    public static Object ipc$super(TransparentActWebviewActivity transparentActWebviewActivity, String methodSignature, Object... args) {
        try {
            int hashCode = methodSignature.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodSignature, Integer.valueOf(hashCode), "mivevan/android/unicorn/TransparentActWebviewActivity"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

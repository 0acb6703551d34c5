/*
 * Lists seven page kinds, and carries an IpChange hook field plus a dispatch method that never
 * returns normally.
 */
package mivevan.android.router;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum PageType {
    MiniApp,
    Weex,
    WebView,
    Flutter,
    WangXin,
    JourneyChatGroup,
    Unknow;

    public static transient volatile /* synthetic */ IpChange $ipChange;

    /**
     * No string cases exist to match, so every call throws InstantReloadException naming str and
     * its hash code; a null str throws NullPointerException from hashCode instead.
     */
    public static /* synthetic */ Object ipc$super(PageType pageType, String str, Object... objArr) {
        try {
            str.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "mivevan/android/router/PageType"));
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

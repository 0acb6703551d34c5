package mivevan.android.launchman;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum LaunchMode {
    Normal,

    SinglePage;

    public static transient volatile IpChange $ipChange;

    /**
     * Instant-patch super dispatch hook; no super methods are handled, so every call fails.
     */
    public static Object ipc$super(LaunchMode mode, String s, Object... os) {
        try {
            // A null name throws NullPointerException here, before the message is built.
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "mivevan/android/launchman/LaunchMode"));
        } catch (Throwable undeclared$) {
            // Both the reload exception and that NullPointerException leave through here
            // unchanged.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // T is erased, so this cast never fails and checked throwables pass undeclared.
        throw (T) thrown;
    }
}

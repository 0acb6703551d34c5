/*
 * Names the router's transition styles; ipc$super matches no string and always throws, with
 * rethrow$ passing that Throwable on unchanged.
 */
package mivevan.android.router;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum Anim {
    none,
    present,
    city_guide,
    slide,
    fade,
    present_inverse,
    slide_inverse,
    push,
    push_inverse;

    public static transient volatile IpChange $ipChange;

    public static Object ipc$super(Anim anim, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "mivevan/android/router/Anim"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable leave undeclared; the RuntimeException return
        // type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}

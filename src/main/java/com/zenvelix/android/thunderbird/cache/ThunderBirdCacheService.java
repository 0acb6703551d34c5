/*
 * Bound service that exposes the cache over binder: onBind hands every client, whatever its
 * Intent, the same IThunderBirdCache.Stub instance, an InternalCache created along with the
 * service.
 */
package com.zenvelix.android.thunderbird.cache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Cache数据角色
 */
public class ThunderBirdCacheService extends Service {
    public static transient volatile IpChange $ipChange;
    /**
     * Created once per service instance, so all bound clients share one binder and any state it
     * holds.
     */
    private IThunderBirdCache.Stub binder = new InternalCache();

    static {
        ReportUtil.a(740255302);
    }

    public ThunderBirdCacheService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (IBinder) ipChange.ipc$dispatch("onBind.(Landroid/content/Intent;)Landroid/os/IBinder;", new Object[]{this, intent});
        }
        return binder;
    }

    /**
     * Matches no name, so any call ends in InstantReloadException, which rethrow passes on
     * unchecked.
     */
    public static Object ipc$super(ThunderBirdCacheService service, String name, Object... args) {
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name, Integer.valueOf(name.hashCode()), "com/zenvelix/android/thunderbird/cache/ThunderBirdCacheService"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original Throwable unchanged.
        throw (T) thrown;
    }
}

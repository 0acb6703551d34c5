/*
 * Entry point that sets up checking of UT tracking. The first getInstance call builds the
 * singleton, which initializes DartsConfigManager with the application context; openVerify then
 * saves the openUI flag there and registers a listener, built from the launch action, with the UT
 * tracker listener manager. The setters pass app and user values straight to static setters on
 * DartsNetConstant, so those values apply to the whole process rather than to this instance.
 */
package com.zenvelix.darts;

import android.content.Context;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.darts.listener.DartsUTTrackerListener;
import com.zenvelix.darts.net.DartsNetConstant;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import java.lang.ref.WeakReference;

/**
 * Title：ZenvelixDarts<br>
 */
public class ZenvelixDarts {
    /**
     * A non-null value reroutes each method below through ipc$dispatch with its signature string
     * and arguments, skipping the local body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-582632296);
    }

    private WeakReference<Context> contextRef;
    private UTTrackerListener trackerListener;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ZenvelixDarts instance;

    public static ZenvelixDarts getInstance(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ZenvelixDarts) ipChange.ipc$dispatch("getInstance.(Landroid/content/Context;)Lcom/zenvelix/darts/ZenvelixDarts;", new Object[]{context});
        } else {
            // The context is used only on the first call; later calls return the existing instance
            // and ignore their argument.
            if (instance == null) {
                synchronized (ZenvelixDarts.class) {
                    if (instance == null) {
                        instance = new ZenvelixDarts(context);
                    }
                }
            }

            return instance;
        }
    }

    private ZenvelixDarts(Context context) {
        // Both the stored reference and DartsConfigManager get the application context, so the
        // default preferences are loaded here and are ready before openVerify writes to them.
        contextRef = new WeakReference<>(context.getApplicationContext());
        DartsConfigManager.getInstance().init(context.getApplicationContext());
    }

    public void openVerify(boolean openUI, String launchAction) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("openVerify.(ZLjava/lang/String;)V", new Object[]{this, new Boolean(openUI), launchAction});
            return;
        }

        // The flag is written synchronously before the listener is registered.
        DartsConfigManager.getInstance().updateOpenUtAspectVerifierConfig(openUI);
        // Each call builds and registers a new listener carrying launchAction; the field keeps
        // only the latest one.
        trackerListener = new WeakReferenceUTTrackListener(this, launchAction);
        UTTrackerListenerMgr.getInstance().registerListener(trackerListener);
    }

    public void setAppID(String id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAppID.(Ljava/lang/String;)V", new Object[]{this, id});
        } else {
            DartsNetConstant.setAppID(id);
        }
    }

    public void setUtDid(String utdid) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUtDid.(Ljava/lang/String;)V", new Object[]{this, utdid});
        } else {
            DartsNetConstant.setAppUtDid(utdid);
        }
    }

    public void setAppVersion(String version) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAppVersion.(Ljava/lang/String;)V", new Object[]{this, version});
        } else {
            DartsNetConstant.setAppVersion(version);
        }
    }

    public void setUserID(String id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUserID.(Ljava/lang/String;)V", new Object[]{this, id});
        } else {
            DartsNetConstant.setUserID(id);
        }
    }

    public void setUserNick(String nick) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUserNick.(Ljava/lang/String;)V", new Object[]{this, nick});
        } else {
            DartsNetConstant.setUserNick(nick);
        }
    }

    public void setUploadUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUploadUrl.(Ljava/lang/String;)V", new Object[]{this, url});
        } else {
            DartsNetConstant.setUploadUrl(url);
        }
    }

    /**
     * Holds ZenvelixDarts weakly, so being registered with the global UT listener manager does not
     * keep it alive.
     */
    public static class WeakReferenceUTTrackListener extends DartsUTTrackerListener {
        public static transient volatile IpChange $ipChange;

        private WeakReference<ZenvelixDarts> dartsRef;

        static { ReportUtil.a(1133960281); }

        /**
         * Private, yet openVerify can call it because an enclosing class can reach the private
         * members of its nested classes.
         */
        private WeakReferenceUTTrackListener(ZenvelixDarts dartsRef, String launchAction) {
            super(launchAction);
            this.dartsRef = new WeakReference<>(dartsRef);
        }

        // Hot-patch entry for super calls; no super method is registered here
        public static Object ipc$super(WeakReferenceUTTrackListener listener, String methodKey, Object... args) {
            try {
                methodKey.hashCode();
                // Reached for every methodKey: the message names the key and its hash code, and
                // the catch below passes the exception on.
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodKey, Integer.valueOf(methodKey.hashCode()), "com/zenvelix/darts/ZenvelixDarts$WeakReferenceUTTrackListener"));
            } catch (Throwable thrown) {
                // rethrow$ never returns normally; the throw keyword only tells the compiler that
                // this path ends here.
                throw rethrow$(thrown);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to a type parameter is erased at runtime, so any Throwable, checked ones
            // included, leaves without being wrapped or declared in a throws clause.
            throw (T) thrown;
        }
    }
}

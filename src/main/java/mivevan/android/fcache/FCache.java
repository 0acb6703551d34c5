package mivevan.android.fcache;

import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用流程
 * Builder builder = GetIt.get(FCache.Builder.class);
 *
 * FCache fcache = builder.build();
 */
public abstract class FCache {

    /**
     * Shared flag; this class only reads it.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Set once a config has been fetched or confirmed current, so packages may be downloaded.
     */
    public static AtomicBoolean ready = new AtomicBoolean(false);

    public static boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Loads the stored config into the shared manager, the same step the first FCacheImpl takes,
     * so it is ready before any page asks for a resource.
     */
    public static void initConfig() {
        if (!initialized.get() && sharedConfigManager != null) {
            sharedConfigManager.loadAndCheckConfig(null);
        }
    }

    public static boolean isEnabled() {
        return sharedConfigManager != null && sharedConfigManager.isEnabled();
    }

    public static ConfigManager sharedConfigManager;

    static {
        // Resolved once when the class loads; getConfigManager always returns this same object
        // afterwards.
        sharedConfigManager = GetIt.get(ConfigManager.class);
    }

    public abstract FCacheResourceResponse fetch(FCacheRequest request) throws LazyDownloadException;

    public abstract void loadAsync(final FCacheRequest request, final OnLoadListener listener);

    /**
     * The directory of the downloaded file-cache package with this name, or null when it is not
     * available.
     */
    public abstract File getFileCachePath(String name);

    /**
     * Calls build() on every call; whether the result is shared depends on the Builder.
     */
    public static FCache getInstance() {
        Builder builder = GetIt.get(Builder.class);
        return builder.build();
    }

    public static FCache create(DebugHelper debugHelper) {
        Builder builder = GetIt.get(Builder.class);
        return builder.build(debugHelper);
    }

    public static ConfigManager getConfigManager() {
        return sharedConfigManager;
    }

    public interface Builder {
        FCache build();
        FCache build(DebugHelper debug);
    }
}

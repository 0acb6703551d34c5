package mivevan.android.fcache;

import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;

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

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static ConfigManager configManager;

    static {
        // Resolved once when the class loads; getConfigManager always returns this same object
        // afterwards.
        configManager = GetIt.get(ConfigManager.class);
    }

    public abstract FCacheResourceResponse fetch(FCacheRequest request) throws LazyDownloadException;

    public abstract void loadAsync(final FCacheRequest request, final OnLoadListener listener);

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
        return configManager;
    }

    public interface Builder {
        FCache build();
        FCache build(DebugHelper debug);
    }
}

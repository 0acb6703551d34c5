/*
 * Loads font files from the app's assets on the global executor and keeps each one in a
 * synchronized map keyed by file name. A cache hit calls onLoaded at once on the caller's thread.
 * A miss reads the asset in the background and posts onLoaded or onFailed to the main thread.
 */
package mivevan.android.appcompat.fliggydesign;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import mivevan.android.executor.GlobalExecutorService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TypefaceLoader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Entries are never removed, so a loaded font is reused for the life of the process. Two
     * misses for the same name that run together both load the file, and the later put wins.
     */
    private static final Map<String, Typeface> typefaceCache = Collections.synchronizedMap(new HashMap<>());

    public interface TypefaceCallback {
        void onLoaded(Typeface typeface);
        void onFailed(Exception error);
    }

    public static void loadTypeface(Context context, final String fileName, final TypefaceCallback callback) {
        // 首先检查缓存中是否已有字体
        Typeface cachedTypeface = typefaceCache.get(fileName);
        if (cachedTypeface != null) {
            // 如果缓存中存在，直接回调
            callback.onLoaded(cachedTypeface);
            return;
        }
        // 在后台线程加载字体
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                    typefaceCache.put(fileName, typeface); // 将加载到的字体添加到缓存
                    // 在主线程中回调
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(typeface);
                        }
                    });
                } catch (final Exception e) {
                    // 在主线程中执行失败回调
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        });
    }
}

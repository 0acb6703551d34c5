// Replacement for the image loader's entry: keeps the application context and the local scheme handlers it is
// given; load() requests decode images fetched over HTTP(S) or from local files, kept in a small memory cache.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Phenix {
    /** Set before start-up on devices that need the compatible decoding path. */
    public static boolean a;

    private static final Phenix INSTANCE = new Phenix();

    private Context context;
    private boolean built;
    private final PoolBuilder poolBuilder = new PoolBuilder();
    private final List<LocalSchemeHandler> localSchemeHandlers = new CopyOnWriteArrayList<>();

    final LruCache<String, BitmapDrawable> memoryCache = new LruCache<>(64);
    final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static Phenix v() {
        return INSTANCE;
    }

    public static Phenix h() {
        return INSTANCE;
    }

    public static Phenix instance() {
        return INSTANCE;
    }

    public static Phenix g() {
        return INSTANCE;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    public PhenixCreator A(String url) {
        return load(url);
    }

    /**
     * The decoded image in the memory cache, or null.
     */
    public BitmapDrawable b(String url) {
        return url == null ? null : memoryCache.get(url);
    }

    /**
     * The encoded image in the disk cache; there is none here, so always null.
     */
    public ResponseData a(String module, String url, int priority, boolean sync) {
        return null;
    }

    /**
     * Loads the given images into the memory cache when a() is called on the result.
     */
    public PrefetchCreator a(String module, List<String> urls) {
        return new PrefetchCreator(this, urls);
    }

    public PrefetchCreator preload(String module, List<String> urls) {
        return a(module, urls);
    }

    public Phenix J(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public void j() {
        built = true;
    }

    public PoolBuilder k() {
        return poolBuilder;
    }

    public void D(LocalSchemeHandler handler) {
        if (handler != null) {
            localSchemeHandlers.add(handler);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The byte-array pool shared by the loader and the decoders.
     */
    public static class PoolBuilder {
        private final Object bytesPool = new Object();

        public Object a() {
            return bytesPool;
        }
    }

    public PhenixCreator a(String url) {
        return load(url);
    }

    /**
     * A request for the URL on behalf of a module.
     */
    public PhenixCreator B(String module, String url) {
        return load(url);
    }

    /**
     * The encoded image in the disk cache; there is none here, so always null.
     */
    public ResponseData l(String module, String url, int priority, boolean sync) {
        return a(module, url, priority, sync);
    }
}

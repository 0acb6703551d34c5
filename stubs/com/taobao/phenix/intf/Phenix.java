// Replacement for the image loader's entry: keeps the application context, the local scheme handlers and the flow
// monitor it is given; load() requests decode images fetched over HTTP(S) or from local files, kept in a small memory
// cache, and write what they fetch over the network to the disk cache.
package com.taobao.phenix.intf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.LruCache;

import com.taobao.alivfssdk.cache.AVFSEnvHelper;
import com.taobao.alivfssdk.fresco.common.util.SecureHashUtil;
import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
    private TBImageFlowMonitor mImageFlowMonitor;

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
     * The encoded image in the disk cache; the loader here doesn't read its disk cache back, so always null.
     */
    public ResponseData a(String module, String url, int priority, boolean sync) {
        return null;
    }

    /**
     * The disk-cache file of an image fetched over the network: module "phximgs_top1" of the file cache, under the
     * pair key (url, target size 0) as the file cache names its files; null before start-up.
     */
    File diskCacheFile(String url) {
        File root = context == null ? null : AVFSEnvHelper.a(context);
        if (root == null) {
            return null;
        }
        String resourceId = SecureHashUtil.a(url.getBytes(StandardCharsets.UTF_8));
        String catalog = Base64.encodeToString("0".getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new File(root, "phximgs_top1/files/v2.ols100.1/" + Math.abs(resourceId.hashCode() % 100) + "/"
                + resourceId + "!" + catalog + ".cnt");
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

    public void setImageFlowMonitor(TBImageFlowMonitor monitor) {
        this.mImageFlowMonitor = monitor;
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
     * The encoded image in the disk cache, as a().
     */
    public ResponseData l(String module, String url, int priority, boolean sync) {
        return a(module, url, priority, sync);
    }
}

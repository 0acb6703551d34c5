/*
 * Caches image drawables by URL at two levels: a small LRU of soft references that the garbage
 * collector may clear, and an unbounded strong map that pins drawables until removed. preloadImage
 * fills the strong map either by promoting a live soft entry or by loading through Phenix.
 * getImageCache reads only the strong map, so callers see a drawable only between a preload and
 * removeStrongDrawable. A separate set records ids passed to degradeH5Item.
 */
package com.zenvelix.android.performance.routeranim;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.util.ImageStrategyDecider;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImageCacheManager {
    /**
     * Holds at most ten entries, because androidx LruCache counts entries when sizeOf is not
     * overridden. Storing an eleventh URL evicts the least recently used one.
     */
    private LruCache<String, SoftReference<BitmapDrawable>> softCache = new LruCache<>(10);
    private Map<String, BitmapDrawable> strongCache = new HashMap<>();
    private ILoadListener loadListener;
    private Set<String> degradedH5Items = new HashSet<>();

    private ImageCacheManager() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that happen only once.
     */
    private static class ImageCacheManagerHolder {
        private static final ImageCacheManager instance = new ImageCacheManager();
    }

    public static ImageCacheManager getInstance(){
        return ImageCacheManagerHolder.instance;
    }

    public void degradeH5Item(String id){
        if(TextUtils.isEmpty(id)){
            return;
        }
        degradedH5Items.add(id);
    }

    public Drawable getImageCache(String id){
        Drawable drawable = null;
        synchronized (strongCache){
            drawable = strongCache.get(id);
        }

        return drawable;
    }

    public boolean isDegradeH5(String id){
        if(TextUtils.isEmpty(id)){
            return false;
        }
        return degradedH5Items.contains(id);
    }

    /**
     * Both caches are keyed by the original picUrl, not by the sized URL handed to Phenix.
     * getImageCache and removeStrongDrawable must therefore be given that same picUrl.
     */
    public void preloadImage(final String picUrl, int width, int height){
        if(TextUtils.isEmpty(picUrl)){
            return;
        }
        BitmapDrawable bitmapDrawable = null;
        synchronized (softCache){
            SoftReference<BitmapDrawable> reference = softCache.get(picUrl);
            if(reference != null){
                bitmapDrawable = reference.get();
            }
        }
        // A live soft entry is promoted to the strong map and the method returns at once, so the
        // load listener is not called on this path.
        if(bitmapDrawable != null){
            synchronized (strongCache){
                strongCache.put(picUrl, bitmapDrawable);
            }
            return;
        }

        String wUrl = ImageStrategyDecider.a(picUrl, width, height,null);

        PhenixCreator creator = Phenix.v().A(wUrl);
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                BitmapDrawable bitmapDrawable = null;
                // Only a non-null drawable with event.f() false is cached and reported to the
                // listener. The handler returns true in every case.
                if (event.d() != null && !event.f()) {
                    if (event.d() instanceof ReleasableBitmapDrawable) {
                        ((ReleasableBitmapDrawable) event.d()).j();
                    }
                    bitmapDrawable = event.d();
                    synchronized (softCache){
                        softCache.put(picUrl, new SoftReference<BitmapDrawable>(bitmapDrawable));
                    }
                    synchronized (strongCache){
                        strongCache.put(picUrl, bitmapDrawable);
                    }

                    if(loadListener != null){
                        loadListener.onSuccess(true);
                    }
                }
                return true;
            }
        });
        creator.k();
    }

    public void removeStrongDrawable(String id){
        if(TextUtils.isEmpty(id)){
            return;
        }
        synchronized (strongCache){
            strongCache.remove(id);
        }
    }

    public void setLoadListener(ILoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface ILoadListener{
        void onSuccess(boolean fromNet);
    }
}

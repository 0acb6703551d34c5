package mivevan.android.uikit.lottieview;

import android.animation.Animator;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZenvelixLottieView extends FrameLayout {
    private LottieAnimationView animationView;
    /**
     * Optional; every call site checks it for null, so a view without a listener just skips
     * notifications.
     */
    private OnResourceLoadListener resourceLoadListener;

    public interface OnResourceLoadListener {
        void onError(String path, String message);

        void onResourceLoaded(String path);
    }

    public ZenvelixLottieView(Context context) {
        super(context);
        // Every constructor builds the inner view, so animationView is set once construction
        // finishes.
        initAnimationView(null);
    }

    private void initAnimationView(@Nullable AttributeSet attributeSet) {
        // Passing the attribute set lets attributes declared on this layout also reach the inner
        // view.
        this.animationView = new LottieAnimationView(getContext(), attributeSet);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(this.animationView, layoutParams);
    }

    public void addAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animationView.addAnimatorListener(animatorListener);
    }

    public void cancelAnimation() {
        this.animationView.cancelAnimation();
    }

    public void loop(boolean loop) {
        this.animationView.loop(loop);
    }

    @Override // android.view.View
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // A failing state restore is logged and dropped instead of propagating.
        try {
            super.onRestoreInstanceState(parcelable);
        } catch (Exception e) {
            UniApi.getLogger().w("ZenvelixLottieView", e);
        }
    }

    public void pauseAnimation() {
        this.animationView.pauseAnimation();
    }

    public void playAnimation() {
        this.animationView.playAnimation();
    }

    public void removeAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animationView.removeAnimatorListener(animatorListener);
    }

    /**
     * The result may arrive later on the loader's callback, reported through the resource
     * listener.
     */
    public void setAnimation(String path, boolean playOnLoad) {
        ResourceManager.loadAnimation(ResourceManager.getInstance(), this, path, playOnLoad);
    }

    public void setOnResourceLoadListener(OnResourceLoadListener onResourceLoadListener) {
        this.resourceLoadListener = onResourceLoadListener;
    }

    public ZenvelixLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAnimationView(attributeSet);
    }

    public ZenvelixLottieView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAnimationView(attributeSet);
    }

    static class ResourceManager {
        /**
         * Created on the first getInstance call; the maps below are static, so all callers share
         * them anyway.
         */
        private static ResourceManager instance;
        /**
         * Keyed by path or URL; soft references let the system reclaim compositions under memory
         * pressure, after which the next request loads them again.
         */
        static final Map<String, SoftReference<LottieComposition>> compositionCache = new HashMap<>();
        /**
         * Views waiting for each path or URL; an entry is removed once its composition is
         * delivered.
         */
        private static final Map<String, List<SoftReference<ZenvelixLottieView>>> viewsByUrl = new HashMap<>();

        private ResourceManager() {
        }

        static ResourceManager getInstance() {
            if (instance == null) {
                instance = new ResourceManager();
            }
            return instance;
        }

        /**
         * One instance per view is reused: later requests overwrite its fields instead of setting
         * a new tag.
         */
        private static class ResItem {
            String url;
            boolean playOnLoad;

            ResItem(String url, boolean playOnLoad) {
                this.url = url;
                this.playOnLoad = playOnLoad;
            }
        }

        /**
         * Null when nothing is waiting on url.
         */
        private List<SoftReference<ZenvelixLottieView>> getViews(String url) {
            if (viewsByUrl.containsKey(url)) {
                return viewsByUrl.get(url);
            }
            return null;
        }

        static void loadAnimation(final ResourceManager resourceManager, final ZenvelixLottieView zenvelixLottieView, final String path, boolean playOnLoad) {
            // An empty or null path reports an error if a listener exists, and returns without
            // touching the tag or the maps.
            if (TextUtils.isEmpty(path)) {
                if (zenvelixLottieView.resourceLoadListener != null) {
                    zenvelixLottieView.resourceLoadListener.onError(path, "resource path is empty.");
                    return;
                }
                return;
            }
            boolean registered = false;
            // the view tag keeps the most recently requested resource
            if (zenvelixLottieView.getTag(2131363659) != null) {
                ResItem resItem = (ResItem) zenvelixLottieView.getTag(2131363659);
                resItem.url = path;
                resItem.playOnLoad = playOnLoad;
            } else {
                zenvelixLottieView.setTag(2131363659, new ResItem(path, playOnLoad));
            }
            // A cache hit is served synchronously: the listener hears onResourceLoaded first, then
            // the composition is applied, which passes because the tag was just set to this path.
            if (compositionCache.containsKey(path)) {
                SoftReference<LottieComposition> softReference = compositionCache.get(path);
                if (softReference.get() != null) {
                    if (zenvelixLottieView.resourceLoadListener != null) {
                        zenvelixLottieView.resourceLoadListener.onResourceLoaded(path);
                    }
                    applyComposition(zenvelixLottieView, path, softReference.get());
                    return;
                }
            }
            // Reached when there is no cache entry or its composition was reclaimed.
            List<SoftReference<ZenvelixLottieView>> waitingViews;
            if (!viewsByUrl.containsKey(path)) {
                waitingViews = new ArrayList<>();
                viewsByUrl.put(path, waitingViews);
            } else {
                waitingViews = viewsByUrl.get(path);
                if (waitingViews == null) {
                    waitingViews = new ArrayList<>();
                }
            }
            // Compares by identity so a view asking for the same path twice is listed only once;
            // cleared references are skipped.
            Iterator<SoftReference<ZenvelixLottieView>> it = waitingViews.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SoftReference<ZenvelixLottieView> next = it.next();
                if (next != null) {
                    ZenvelixLottieView registeredView = next.get();
                    if (registeredView != null && registeredView == zenvelixLottieView) {
                        registered = true;
                        break;
                    }
                }
            }
            if (!registered) {
                waitingViews.add(new SoftReference<>(zenvelixLottieView));
            }
            if (path.startsWith("asset://")) {
                LottieComposition.Factory.fromAssetFileName(StaticContext.getContext(), path.substring(8), new OnCompositionLoadedListener() {
                    @Override // com.airbnb.lottie.OnCompositionLoadedListener
                    public void onCompositionLoaded(LottieComposition lottieComposition) {
                        ResourceManager.compositionCache.put(path, new SoftReference<>(lottieComposition));
                        ResourceManager.notifyCompositionLoaded(resourceManager, path, lottieComposition);
                    }
                });
            } else if (zenvelixLottieView.resourceLoadListener != null) {
                zenvelixLottieView.resourceLoadListener.onError(path, "resource path is invalid.");
            }
        }

        static void notifyCompositionLoaded(ResourceManager resourceManager, String path, LottieComposition lottieComposition) {
            // Each live waiting view hears onResourceLoaded, but applyComposition then skips views
            // whose latest request has moved to another path.
            List<SoftReference<ZenvelixLottieView>> views = resourceManager.getViews(path);
            if (views != null) {
                for (SoftReference<ZenvelixLottieView> softReference : views) {
                    if (softReference != null) {
                        ZenvelixLottieView zenvelixLottieView = softReference.get();
                        if (zenvelixLottieView != null) {
                            if (zenvelixLottieView.resourceLoadListener != null) {
                                zenvelixLottieView.resourceLoadListener.onResourceLoaded(path);
                            }
                            applyComposition(zenvelixLottieView, path, lottieComposition);
                        }
                    }
                }
            }
            // The waiting list is dropped after delivery; later requests are served from the cache
            // while it still holds the composition.
            viewsByUrl.remove(path);
        }

        /**
         * filePath is the local file, but the result is cached and announced under url. A missing file
         * reports an error to every view waiting on url.
         */
        static void loadFromFile(final ResourceManager resourceManager, final String url, String filePath) {
            FileInputStream fIS;
            try {
                fIS = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                fIS = null;
            }
            if (fIS != null) {
                // Parsing runs through Lottie's factory; its callback caches and notifies under
                // url.
                LottieComposition.Factory.fromInputStream(fIS, new OnCompositionLoadedListener() {
                    @Override // com.airbnb.lottie.OnCompositionLoadedListener
                    public void onCompositionLoaded(LottieComposition lottieComposition) {
                        ResourceManager.compositionCache.put(url, new SoftReference<>(lottieComposition));
                        ResourceManager.notifyCompositionLoaded(resourceManager, url, lottieComposition);
                    }
                });
            } else {
                resourceManager.notifyError(url, "file not found.");
            }
        }

        private static void applyComposition(ZenvelixLottieView zenvelixLottieView, String path, LottieComposition lottieComposition) {
            // A view without the tag never requested anything through the manager and is left
            // unchanged.
            if (zenvelixLottieView.getTag(2131363659) != null) {
                ResItem resItem = (ResItem) zenvelixLottieView.getTag(2131363659);
                // Example: a view asks for A and then B; when A finishes loading, the tag already
                // says B, so A is skipped and B is applied when it arrives.
                if (TextUtils.isEmpty(resItem.url) || !resItem.url.equals(path)) {
                    return;
                }
                zenvelixLottieView.animationView.setComposition(lottieComposition);
                // Resets to the first frame so a replaced animation does not start partway
                // through.
                zenvelixLottieView.animationView.setProgress(0.0f);
                if (resItem.playOnLoad) {
                    // Plays only if the latest request asked for it; otherwise the first frame
                    // stays shown.
                    zenvelixLottieView.animationView.playAnimation();
                }
            }
        }

        /**
         * Unlike notifyCompositionLoaded, this leaves the waiting list in place, so the same views
         * stay listed under the URL.
         */
        final void notifyError(String url, String message) {
            List<SoftReference<ZenvelixLottieView>> views = getViews(url);
            if (views != null) {
                for (SoftReference<ZenvelixLottieView> softReference : views) {
                    if (softReference != null) {
                        ZenvelixLottieView zenvelixLottieView = softReference.get();
                        if (zenvelixLottieView != null && zenvelixLottieView.resourceLoadListener != null) {
                            zenvelixLottieView.resourceLoadListener.onError(url, message);
                        }
                    }
                }
            }
        }
    }
}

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

/**
 * Wraps a LottieAnimationView that fills this frame. Animations load by path through a shared
 * ResourceManager, which caches compositions and hands each result to every waiting view.
 */
public class ZenvelixLottieView extends FrameLayout {
    private LottieAnimationView animationView;
    private OnResourceLoadListener resourceLoadListener;

    public interface OnResourceLoadListener {
        /**
         * Receives the requested path and a message.
         */
        void onError(String str, String str2);

        void onResourceLoaded(String str);
    }

    public ZenvelixLottieView(Context context) {
        super(context);
        initAnimationView(null);
    }

    private void initAnimationView(@Nullable AttributeSet attributeSet) {
        this.animationView = new LottieAnimationView(getContext(), attributeSet);
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        addView(this.animationView, layoutParams);
    }

    public void addAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animationView.addAnimatorListener(animatorListener);
    }

    public void cancelAnimation() {
        this.animationView.cancelAnimation();
    }

    public void loop(boolean z) {
        this.animationView.loop(z);
    }

    @Override // android.view.View
    protected void onRestoreInstanceState(Parcelable parcelable) {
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

    public void setAnimation(String str, boolean z) {
        ResourceManager.loadAnimation(ResourceManager.getInstance(), this, str, z);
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

    /**
     * Process-wide maps keyed by resource path. Compositions are soft-referenced so memory
     * pressure can drop them, and waiting views are soft-referenced so they can still be
     * collected.
     */
    static class ResourceManager {
        private static ResourceManager instance;
        static final Map<String, SoftReference<LottieComposition>> compositionCache = new HashMap<>();
        private static final Map<String, List<SoftReference<ZenvelixLottieView>>> viewsByUrl = new HashMap<>();

        private ResourceManager() {
        }

        static ResourceManager getInstance() {
            if (instance == null) {
                instance = new ResourceManager();
            }
            return instance;
        }

        private static class ResItem {
            String url;
            boolean playOnLoad;

            ResItem(String str, boolean z) {
                this.url = str;
                this.playOnLoad = z;
            }
        }

        private List<SoftReference<ZenvelixLottieView>> getViews(String str) {
            if (viewsByUrl.containsKey(str)) {
                return viewsByUrl.get(str);
            }
            return null;
        }

        static void loadAnimation(final ResourceManager resourceManager, final ZenvelixLottieView zenvelixLottieView, final String str, boolean z) {
            // An empty path fails at once. Without a listener the request is simply dropped.
            if (TextUtils.isEmpty(str)) {
                if (zenvelixLottieView.resourceLoadListener != null) {
                    zenvelixLottieView.resourceLoadListener.onError(str, "resource path is empty.");
                    return;
                }
                return;
            }
            boolean registered = false;
            // the view tag keeps the most recently requested resource
            if (zenvelixLottieView.getTag(2131363659) != null) {
                ResItem resItem = (ResItem) zenvelixLottieView.getTag(2131363659);
                resItem.url = str;
                resItem.playOnLoad = z;
            } else {
                zenvelixLottieView.setTag(2131363659, new ResItem(str, z));
            }
            final String str2 = str;
            // A cache hit still needs a live composition. If the soft reference was cleared, this
            // falls through to a fresh load.
            if (compositionCache.containsKey(str)) {
                SoftReference<LottieComposition> softReference = compositionCache.get(str);
                if (softReference.get() != null) {
                    if (zenvelixLottieView.resourceLoadListener != null) {
                        zenvelixLottieView.resourceLoadListener.onResourceLoaded(str);
                    }
                    applyComposition(zenvelixLottieView, str, softReference.get());
                    return;
                }
            }
            List<SoftReference<ZenvelixLottieView>> arrayList;
            if (!viewsByUrl.containsKey(str)) {
                arrayList = new ArrayList<>();
                viewsByUrl.put(str, arrayList);
            } else {
                arrayList = viewsByUrl.get(str);
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
            }
            // Registers the view at most once per path, so repeated requests do not cause
            // duplicate callbacks.
            Iterator<SoftReference<ZenvelixLottieView>> it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SoftReference<ZenvelixLottieView> next = it.next();
                if (next != null) {
                    ZenvelixLottieView zenvelixLottieView2 = next.get();
                    if (zenvelixLottieView2 != null && zenvelixLottieView2 == zenvelixLottieView) {
                        registered = true;
                        break;
                    }
                }
            }
            if (!registered) {
                arrayList.add(new SoftReference<>(zenvelixLottieView));
            }
            if (str2.startsWith("asset://")) {
                LottieComposition.Factory.fromAssetFileName(StaticContext.getContext(), str2.substring(8), new OnCompositionLoadedListener() {
                    @Override // com.airbnb.lottie.OnCompositionLoadedListener
                    public void onCompositionLoaded(LottieComposition lottieComposition) {
                        ResourceManager.compositionCache.put(str2, new SoftReference<>(lottieComposition));
                        ResourceManager.notifyCompositionLoaded(resourceManager, str2, lottieComposition);
                    }
                });
            } else if (zenvelixLottieView.resourceLoadListener != null) {
                zenvelixLottieView.resourceLoadListener.onError(str, "resource path is invalid.");
            }
        }

        /**
         * Every live view registered for this path gets onResourceLoaded, including views whose
         * latest request has since changed. applyComposition then skips those views.
         */
        static void notifyCompositionLoaded(ResourceManager resourceManager, String str, LottieComposition lottieComposition) {
            List<SoftReference<ZenvelixLottieView>> views = resourceManager.getViews(str);
            if (views != null) {
                for (SoftReference<ZenvelixLottieView> softReference : views) {
                    if (softReference != null) {
                        ZenvelixLottieView zenvelixLottieView = softReference.get();
                        if (zenvelixLottieView != null) {
                            if (zenvelixLottieView.resourceLoadListener != null) {
                                zenvelixLottieView.resourceLoadListener.onResourceLoaded(str);
                            }
                            applyComposition(zenvelixLottieView, str, lottieComposition);
                        }
                    }
                }
            }
            viewsByUrl.remove(str);
        }

        /**
         * str2 is the local file, but the result is cached and announced under str. A missing file
         * reports an error to every view waiting on str.
         */
        static void loadFromFile(final ResourceManager resourceManager, final String str, String str2) {
            FileInputStream fIS;
            try {
                fIS = new FileInputStream(str2);
            } catch (FileNotFoundException e) {
                fIS = null;
            }
            if (fIS != null) {
                LottieComposition.Factory.fromInputStream(fIS, new OnCompositionLoadedListener() {
                    @Override // com.airbnb.lottie.OnCompositionLoadedListener
                    public void onCompositionLoaded(LottieComposition lottieComposition) {
                        ResourceManager.compositionCache.put(str, new SoftReference<>(lottieComposition));
                        ResourceManager.notifyCompositionLoaded(resourceManager, str, lottieComposition);
                    }
                });
            } else {
                resourceManager.notifyError(str, "file not found.");
            }
        }

        private static void applyComposition(ZenvelixLottieView zenvelixLottieView, String str, LottieComposition lottieComposition) {
            // Skips views that have since asked for another path, so a slow load cannot replace a
            // newer animation.
            if (zenvelixLottieView.getTag(2131363659) != null) {
                ResItem resItem = (ResItem) zenvelixLottieView.getTag(2131363659);
                if (TextUtils.isEmpty(resItem.url) || !resItem.url.equals(str)) {
                    return;
                }
                zenvelixLottieView.animationView.setComposition(lottieComposition);
                // Rewinds to the first frame before optional playback.
                zenvelixLottieView.animationView.setProgress(0.0f);
                if (resItem.playOnLoad) {
                    zenvelixLottieView.animationView.playAnimation();
                }
            }
        }

        /**
         * Reports the error to every live view registered under this path that has a listener.
         */
        final void notifyError(String str, String str2) {
            List<SoftReference<ZenvelixLottieView>> views = getViews(str);
            if (views != null) {
                for (SoftReference<ZenvelixLottieView> softReference : views) {
                    if (softReference != null) {
                        ZenvelixLottieView zenvelixLottieView = softReference.get();
                        if (zenvelixLottieView != null && zenvelixLottieView.resourceLoadListener != null) {
                            zenvelixLottieView.resourceLoadListener.onError(str, str2);
                        }
                    }
                }
            }
        }
    }
}

package com.zenvelix.commonui.widget.fliggylottie;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.zenvelix.commonui.widget.ZenvelixLottieView;

/**
 * One network Lottie request. The animation is downloaded, set on the view and, with needPlay,
 * started; the callback is told on the main thread whether that worked. With needCache the
 * animation is kept by its url, so a second load of it is not downloaded again.
 */
public class RequestCreator {
    private final String url;
    private boolean needCache;
    private boolean needPlay;

    RequestCreator(String url) {
        this.url = url;
    }

    public RequestCreator needCache(boolean needCache) {
        this.needCache = needCache;
        return this;
    }

    public RequestCreator needPlay(boolean needPlay) {
        this.needPlay = needPlay;
        return this;
    }

    public void into(final ZenvelixLottieView view, final ZenvelixRequestCallback callback) {
        LottieCompositionFactory.fromUrl(view.getContext(), url, needCache ? url : null)
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        view.setComposition(composition);
                        if (needPlay) {
                            view.playAnimation();
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                })
                .addFailureListener(new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
    }

    public interface ZenvelixRequestCallback {
        void onSuccess();

        void onFail();
    }
}

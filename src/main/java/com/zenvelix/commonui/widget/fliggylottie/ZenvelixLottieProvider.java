package com.zenvelix.commonui.widget.fliggylottie;

/**
 * Entry for loading network Lottie animations: get().load(url) gives a request to configure and
 * send into a view.
 */
public class ZenvelixLottieProvider {
    private static final ZenvelixLottieProvider INSTANCE = new ZenvelixLottieProvider();

    private ZenvelixLottieProvider() {
    }

    public static ZenvelixLottieProvider get() {
        return INSTANCE;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(url);
    }
}

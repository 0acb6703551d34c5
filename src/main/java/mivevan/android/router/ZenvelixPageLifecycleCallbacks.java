package mivevan.android.router;

/**
 * Page events dispatched by the navigator: "created", "resumed", "paused" and "destroyed".
 */
public interface ZenvelixPageLifecycleCallbacks {

    void onPageCreated(ZenvelixPage page);

    void onPageResumed(ZenvelixPage page);

    void onPagePaused(ZenvelixPage page);

    void onPageDestroyed(ZenvelixPage page);
}

package mivevan.android.unicorn.interfaces;

import mivevan.android.fusion.FusionMessage;

/**
 * Tracking backend of one web view. The filters call incrementPhenixCacheImage on each Phenix cache hit.
 * TrackUrlFilter calls trackAPlusData with the track URL and the page URL as the second argument.
 */
public interface ITrackAdapter {

    void onCreate();

    void addMtop(FusionMessage message, long l, boolean forceSend);

    void onPageReceivedT0(long baseLoadStartTime);

    void onPageReceivedT1(long baseLoadEndTime);

    void onNewWebview();

    void trackPageLeave();

    void onPageReceivedT2(long loadTime);

    void onLoadUrl();

    void setPreRender(boolean enableAutomaticTrack);

    void onPageReceivedStatusStart(long duration);

    void setWebHostContent(String url, String title);

    void callBridge(String eventId, int visibility, String text);

    void addJsError(String command, String eventId, String text);

    void trackAPlusData(String url, String title);

    void onRecvMtop();

    String getWebHostContent(String pageStatus);

    void callFCacheLoad(String pageName, long duration, String loadTime, String eventId, String data);

    void addNetworkError(String pageName, String eventId);

    void incrementPhenixCacheImage();

    void onPageFinish();

    void onDestory();

    void setDebugInfo(String key, String value);

}

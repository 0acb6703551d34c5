package mivevan.android.unicorn.interfaces;

import mivevan.android.fusion.FusionMessage;

/**
 * Tracking backend of one web view. The filters call trackPageView on each Phenix cache hit.
 * TrackUrlFilter calls addProperty with the track URL and the page URL as the second argument.
 */
public interface ITrackAdapter {

    void clearState();

    void sendMessage(FusionMessage message, long l, boolean forceSend);

    void setPageStartTime(long baseLoadStartTime);

    void setPageEndTime(long baseLoadEndTime);

    void enterPage();

    void leavePage();

    void setLoadTime(long loadTime);

    void resetTrack();

    void setEnabled(boolean enableAutomaticTrack);

    void setDuration(long duration);

    void updateParam(String url, String title);

    void sendCustomEvent(String eventId, int visibility, String text);

    void sendPageEvent(String command, String eventId, String text);

    void addProperty(String url, String title);

    void flushEvents();

    void sendEvent(String pageStatus);

    void sendExposure(String pageName, long duration, String loadTime, String eventId, String data);

    void sendClick(String pageName, String eventId);

    void trackPageView();

    void pageFinish();

    void pageRefresh();

}

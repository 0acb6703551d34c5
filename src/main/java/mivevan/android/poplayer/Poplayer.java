/*
 * A single instance is kept per process. Its state is the current spm and activity. The show
 * methods request or receive pop results and display them. The remove methods take the pop layers
 * down again.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.os.Bundle;

import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.unicorn.interfaces.IPoplayer;

import java.util.List;
import java.util.Map;

/**
 * Shows, keeps and removes the pop layers of each activity. Looked up through GetIt.
 */
public interface Poplayer {

    /**
     * Requests the pop resources of the page and shows them.
     */
    void showPoplayer(Activity activity);

    /**
     * In PoplayerImpl, spmCnt is the page spm and args may carry the "spm-url" entry. A null
     * activity or an empty spmCnt does nothing.
     */
    void showPoplayer(Activity activity, String spmCnt, Bundle args);

    void requestPopResourceAndShowPoplayer(Activity activity, String pageSpmCnt, String spmUrl, Map<String, String> extraParams);

    /**
     * In PoplayerImpl, threshold is multiplied by 255 to give the alpha at which touches pass
     * through. For example, 0.5 gives 127.
     */
    void showPoplayerWithUrl(Activity activity, String url, float threshold);

    void addPoplayerByPopResource(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> popResults);

    boolean hasPoplayer(Activity activity);

    void postEventToPoplayer(Activity activity, String event, String args);

    void resumePoplayer(Activity activity);

    void removeWebViewPop(Activity activity, IPoplayer poplayer);

    void removePoplayer(Activity activity);

    /**
     * In PoplayerImpl, passing true for leaving also forgets the activity, so hasPoplayer becomes
     * false. Passing false removes only the views.
     */
    void removePoplayer(Activity activity, boolean leaving);

    String getCurrentSpm();

    void setCurrentSpm(String spm);

    void setCurrentActivity(Activity activity);
}

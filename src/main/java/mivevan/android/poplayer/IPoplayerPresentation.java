package mivevan.android.poplayer;

import android.app.Activity;
import android.view.View;

import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;

import java.util.List;

/**
 * Shows one type of pop layer (see supportType) on an activity and keeps it through the
 * activity's life.
 */
public interface IPoplayerPresentation {

    String supportType();

    void create(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> popResults, PoplayerPerformance performance);

    void pause(Activity activity);

    void resume(Activity activity);

    boolean isHosting(View popLayer);

    void destroyAll(Activity host);

    void destroy(Activity host, View poplayerView);
}

/*
 * Callbacks that TripUserScenesManager invokes, one per scene lifecycle event, each receiving the
 * affected scene.
 */
package mivevan.android.userscenes;

public interface TripUserScenesManagerListener {
    void onNavStart(TripUserScene scene);

    void onPageAppear(TripUserScene scene);

    void onPageDisappear(TripUserScene scene);

    void onPageFinished(TripUserScene scene);

    void onSpmSet(TripUserScene scene);

    void onPageCreated(TripUserScene scene);

    void onPageDestroyed(TripUserScene scene);
}

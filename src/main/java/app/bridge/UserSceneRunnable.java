/*
 * Holds a scenes manager, a scene and a kind code, and on run() passes the manager and scene to
 * one of seven TripUserScenesManager notify methods. Codes 0 to 5 each select one method, and any
 * other value, negatives included, goes to notifyNavStart.
 */
package app.bridge;

import mivevan.android.userscenes.TripUserScene;
import mivevan.android.userscenes.TripUserScenesManager;

// Runs one of the scene manager's callbacks for the stored scene, selected by kind.
public final class UserSceneRunnable implements Runnable {

    public final int kind;
    public final TripUserScenesManager manager;
    public final TripUserScene scene;

    public UserSceneRunnable(TripUserScenesManager manager, TripUserScene scene, int kind) {
        this.kind = kind;
        // The switch has only a default branch, so both fields are assigned for every kind, and
        // kind itself is never checked.
        switch (kind) {
            default:
                this.manager = manager;
                this.scene = scene;
                return;
        }
    }

    @Override
    public final void run() {
        // For example, kind 3 calls notifyPageDisappear, and kind 9 falls through to
        // notifyNavStart.
        switch (kind) {
            case 0:
                TripUserScenesManager.notifyPageAppear(manager, scene);
                return;
            case 1:
                TripUserScenesManager.notifyPageCreated(manager, scene);
                return;
            case 2:
                TripUserScenesManager.notifyPageDestroyed(manager, scene);
                return;
            case 3:
                TripUserScenesManager.notifyPageDisappear(manager, scene);
                return;
            case 4:
                TripUserScenesManager.notifyPageFinished(manager, scene);
                return;
            case 5:
                TripUserScenesManager.notifySpmSet(manager, scene);
                return;
            default:
                TripUserScenesManager.notifyNavStart(manager, scene);
        }
    }
}

package mivevan.android.userscenes;

/**
 * Tells TripUserScenesManager whether scene tracking is on; set through setEnableUserScene.
 */
public interface EnableUserScene {
    boolean enable();
}

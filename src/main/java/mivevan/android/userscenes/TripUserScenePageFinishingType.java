package mivevan.android.userscenes;

/**
 * Why a scene finished.
 */
public enum TripUserScenePageFinishingType {
    Timeout
}

package mivevan.android.userscenes;

/**
 * What kind of page a scene is shown in.
 */
public enum TripUserScenePageContainerType {
    Native,
    Flutter,
    H5
}

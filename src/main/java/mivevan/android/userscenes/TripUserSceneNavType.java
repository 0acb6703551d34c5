package mivevan.android.userscenes;

/**
 * How a page came to appear or disappear.
 */
public enum TripUserSceneNavType {
    None,
    Enter,
    Back,
    Foreground,
    Background
}

package mivevan.android.navbar.base;

/**
 * Animated indicator type
 * default support five type
 */
public enum AnimatedIndicatorType {
    /**
     * DEFAULT, then a point and a line shape, each moving or fading.
     */
    DEFAULT,
    POINT_MOVE,
    LINE_MOVE,
    POINT_FADE,
    LINE_FADE;
}

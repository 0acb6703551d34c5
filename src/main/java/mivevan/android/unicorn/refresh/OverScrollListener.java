/*
 * Callback interface that receives scroll offsets plus per-axis clamp values on over-scroll.
 */
package mivevan.android.unicorn.refresh;

public interface OverScrollListener {
    void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY);
}

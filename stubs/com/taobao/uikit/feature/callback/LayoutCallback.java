// Replacement for the UI kit's layout hook of a feature, run after the host's own layout.
package com.taobao.uikit.feature.callback;

public interface LayoutCallback {

    void onLayout(boolean changed, int left, int top, int right, int bottom);

    /**
     * Run before the host's own layout; the hosts here call only onLayout.
     */
    default void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}

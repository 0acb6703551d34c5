package mivevan.android.unicorn.refresh;

import android.view.View;

/**
 * What an H5PullContainer asks while the user pulls: whether pulling is allowed, the header to
 * show above the content, and the pull states as they are reached.
 */
public interface H5PullAdapter {
    boolean canPull();

    boolean canRefresh();

    View getHeaderView();

    /**
     * Pulled less than the header height.
     */
    void onOpen();

    /**
     * Pulled past the header height; releasing now refreshes.
     */
    void onOver();

    /**
     * Released past the header height: the refresh runs.
     */
    void onLoading();

    /**
     * The pull ended and the content is going back to the top.
     */
    void onFinish();
}

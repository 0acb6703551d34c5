package com.taobao.trip.common.app;

/**
 * An activity that shows pages as fragments.
 */
public interface IPageSwitcher {

    /**
     * True when the page on top is the one named pageName.
     */
    boolean isFragmentTop(String pageName);
}

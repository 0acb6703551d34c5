package com.taobao.trip.commonbusiness.fliggycontainer;

/**
 * Holds the controller of the home page's bottom tab bar, set when the controller is made.
 */
public class NavigationBarManager {
    private static final NavigationBarManager sInstance = new NavigationBarManager();

    private ZenvelixTabBarController mTabBarController;

    private NavigationBarManager() {
    }

    public static NavigationBarManager getInstance() {
        return sInstance;
    }

    public void setTabBarController(ZenvelixTabBarController tabBarController) {
        mTabBarController = tabBarController;
    }
}

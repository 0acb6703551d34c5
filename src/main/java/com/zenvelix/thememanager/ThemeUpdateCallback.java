package com.zenvelix.thememanager;

public interface ThemeUpdateCallback {

    /**
     * Called on ThemeManager's notify, after registerChangeCallback; unregisterChangeCallback
     * removes the listener.
     */
    void onThemeUpdate();

}

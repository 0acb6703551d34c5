/*
 * Reports whether user-scene tracking is on by reading the enableUserScenes key of the trip-router
 * config group; only the text "true", in any letter case, turns it on.
 */
package mivevan.android.router;

import android.util.Log;

import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.EnableUserScene;

class RouterEnableUserScene implements EnableUserScene {

    RouterEnableUserScene(ZenvelixNavigatorImpl navigator) {
    }

    @Override
    public boolean enable() {
        String value = UniApi.getConfigCenter().getString("trip-router", "enableUserScenes", "false");
        Log.d("Nav.ZenvelixNavigator", "set enableUserScenes: " + value);
        return Boolean.parseBoolean(value);
    }
}

/*
 * Sends user-scene log messages to the navigator's shared logger as debug output under the
 * navigator tag.
 */
package mivevan.android.router;

import mivevan.android.userscenes.UserScenesLogger;

class RouterUserScenesLogger implements UserScenesLogger {

    RouterUserScenesLogger(ZenvelixNavigatorImpl navigator) {
    }

    @Override
    public void log(String msg) {
        ZenvelixNavigatorImpl.logger.d("Nav.ZenvelixNavigator", msg);
    }
}

/*
 * Serves as a static lookup point for shared app services. Each typed getter returns the instance
 * GetIt holds for its type, unless the static $ipChange field is set, in which case the call goes
 * through ipc$dispatch instead. The many alias and short-named methods only forward to these
 * getters, so each path to a service gives the same result. getAppSettings returns a fixed
 * instance, and getUniInfo swaps a null lookup for UniInfo.NONE.
 */
package mivevan.android.uniapi;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.tracker.UserTracker;
import mivevan.android.tracker.api.FptTracker;

public class UniApi {
    /**
     * Each getter copies this into a local first, so the type check and the dispatch see the same
     * value even if another thread changes the field; volatile makes such a change visible.
     */
    public static transient volatile IpChange $ipChange;

    static {
        // Runs once when the class loads, before any getter here is served.
        ReportUtil.a(172864162);
    }

    public static Logger getLogger(){
        IpChange ipChange = $ipChange;
        // instanceof is false for null, so with no IpChange set the method falls through to the
        // GetIt lookup.
        if (ipChange instanceof IpChange) {
            return (Logger) ipChange.ipc$dispatch("a.()Lfliggyx/android/logger/Logger;", new Object[0]);
        }
        // The lookup result is returned as is, with no default put in its place, unlike
        // getUniInfo.
        return GetIt.get(Logger.class);
    }

    public static Logger a() {
        return getLogger();
    }

    public static UserTracker getUserTracker(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (UserTracker) ipChange.ipc$dispatch("b.()Lfliggyx/android/tracker/UserTracker;", new Object[0]);
        }
        return GetIt.get(UserTracker.class);
    }

    public static ConfigCenter getConfigCenter(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ConfigCenter) ipChange.ipc$dispatch("c.()Lfliggyx/android/configcenter/ConfigCenter;", new Object[0]);
        }
        return GetIt.get(ConfigCenter.class);
    }

    public static Environment getEnvironment(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Environment) ipChange.ipc$dispatch("d.()Lfliggyx/android/environment/Environment;", new Object[0]);
        }
        return GetIt.get(Environment.class);
    }

    public static Login getLogin(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Login) ipChange.ipc$dispatch("e.()Lfliggyx/android/login/Login;", new Object[0]);
        }
        return GetIt.get(Login.class);
    }

    public static ZenvelixNavigator getNavigator(){
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ZenvelixNavigator) ipChange.ipc$dispatch("f.()Lfliggyx/android/router/ZenvelixNavigator;", new Object[0]);
        }
        return GetIt.get(ZenvelixNavigator.class);
    }

    public static AppSettings getAppSettings() {
        return AppSettings.INSTANCE;
    }

    public static UniInfo getUniInfo() {
        UniInfo uniInfo = GetIt.get(UniInfo.class);
        // A missing UniInfo registration yields the UniInfo.NONE constant, so callers get that
        // instead of null.
        return uniInfo != null ? uniInfo : UniInfo.NONE;
    }

    public static Environment getEnv() {
        return getEnvironment();
    }

    public static Environment getEnvService() {
        return getEnvironment();
    }

    public static FptTracker getFptTracker() {
        // Returns the UserTracker typed as an FptTracker, which compiles only because UserTracker
        // is assignable to FptTracker.
        return getUserTracker();
    }

    public static UserTracker getTracker() {
        return getUserTracker();
    }

    public static UserTracker getUserTrack() {
        return getUserTracker();
    }

    public static ConfigCenter getConfig() {
        return getConfigCenter();
    }

    public static ConfigCenter getConfigService() {
        return getConfigCenter();
    }

    /**
     * Returns the same ConfigCenter as getConfig and getConfigService.
     */
    public static ConfigCenter of() {
        return getConfigCenter();
    }

    public static Logger getLog() {
        return getLogger();
    }

    public static Login getLoginService() {
        return getLogin();
    }

    public static ZenvelixNavigator getNavigation() {
        return getNavigator();
    }

    public static ZenvelixNavigator getNavigationService() {
        return getNavigator();
    }

    public static ZenvelixNavigator getPageManager() {
        return getNavigator();
    }

    /**
     * The single-letter methods b through f each forward to one named getter, so they share its
     * dispatch and lookup.
     */
    public static Environment b() {
        return getEnvironment();
    }

    public static Logger c() {
        return getLogger();
    }

    public static Login d() {
        return getLogin();
    }

    public static ZenvelixNavigator e() {
        return getNavigator();
    }

    public static UserTracker f() {
        return getUserTracker();
    }
}

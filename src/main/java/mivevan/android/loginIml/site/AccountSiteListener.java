/*
 * Callback that fetchSite uses to signal that a site lookup has ended.
 */
package mivevan.android.loginIml.site;

public interface AccountSiteListener {
    void onFinish();
}

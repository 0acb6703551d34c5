/*
 * Receives the parsed urgent tip, which may be null.
 */
package mivevan.android.loginIml.tip;

public interface UrgentTipListener {
    void onUrgentTipLoaded(UrgentTipModel model);
}

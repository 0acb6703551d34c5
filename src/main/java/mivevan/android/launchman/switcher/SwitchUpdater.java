/*
 * Declares an empty interface with no methods in the switcher package.
 */
package mivevan.android.launchman.switcher;

public interface SwitchUpdater {
}

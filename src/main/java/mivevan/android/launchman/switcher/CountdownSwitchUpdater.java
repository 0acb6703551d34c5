package mivevan.android.launchman.switcher;

/**
 * SwitchUpdater implementation that declares no state or methods of its own.
 */
public class CountdownSwitchUpdater implements SwitchUpdater {
}

/*
 * An empty public class in the bottom tab bar package; it declares no members.
 */
package mivevan.android.uikit.bottomtabbar;

public class BottomTabBarHelper {
}

/*
 * Base tab contract that reports whether the tab at a given position is enabled.
 */
package mivevan.android.navbar.base.tab;

public interface ITabBase
{

    /**
     * 此tab是否可用
     */
    boolean isTabEnabled(int position);

}

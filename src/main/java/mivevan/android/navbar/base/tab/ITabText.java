/*
 * Supplies tab labels by position, and isTabEnabled defaults to false for every position.
 */
package mivevan.android.navbar.base.tab;

public interface ITabText extends ITabBase
{

    String getTabText(int position);

    default boolean isTabEnabled(int position) {
        return false;
    }
}

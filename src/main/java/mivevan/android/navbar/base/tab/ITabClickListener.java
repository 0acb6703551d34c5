/*
 * Tab click callback that gets the position and its item and returns a boolean.
 */
package mivevan.android.navbar.base.tab;

public interface ITabClickListener
{

    public boolean onTabItemClick(int position,Object item);

}

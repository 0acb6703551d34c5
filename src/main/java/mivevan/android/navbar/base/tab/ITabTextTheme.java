/*
 * Marker interface that extends ITabText without adding any members.
 */
package mivevan.android.navbar.base.tab;

public interface ITabTextTheme extends ITabText
{

}

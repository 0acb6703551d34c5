/*
 * Empty interface declaring no methods, named for search bar data changes.
 */
package mivevan.android.navbar.base.search;

public interface SearchBarDataChangedListener {
}

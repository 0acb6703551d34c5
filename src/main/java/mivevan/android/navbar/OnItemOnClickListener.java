/*
 * Callback receiving a clicked NavigationPopupItem together with its position.
 */
package mivevan.android.navbar;

/**
 * ItemClick
 */
public interface OnItemOnClickListener {

    void onItemClick(NavigationPopupItem item, int position);
}

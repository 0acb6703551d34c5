package mivevan.android.navbar;

/**
 * ItemClick
 */
public interface OnItemOnClickListener {
}

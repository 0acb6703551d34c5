package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item;

/**
 * One row of the attribute dialog.
 */
public abstract class Item {
}

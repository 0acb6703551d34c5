/*
 * Produces a list of Item entries describing a given Element.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base;

import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.item.Item;

import java.util.List;

public interface IAttrs {
    List<Item> getItems(Element element);
}

// Tangram layout framework stand-in: a card, a group of cells laid out by one layout helper.
package com.tmall.wireless.tangram3.dataparser.concrete;

import com.alibaba.android.vlayout.LayoutHelper;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.ArrayList;
import java.util.List;

public class Card {
    /** The card's style; null when it has none. */
    public Style h;

    private final List<BaseCell> cells = new ArrayList<>();

    /**
     * The card's cells.
     */
    public List<BaseCell> b() {
        return cells;
    }

    /**
     * The layout helper for the card; the default one unless a card type lays out otherwise.
     */
    public LayoutHelper a(LayoutHelper defaultLayoutHelper) {
        return defaultLayoutHelper;
    }
}

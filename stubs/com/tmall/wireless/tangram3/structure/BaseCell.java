// Tangram layout framework stand-in: one cell of a card, with its engine (p), its card (e) and its data (m).
package com.tmall.wireless.tangram3.structure;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.tangram3.TangramEngine;
import com.tmall.wireless.tangram3.dataparser.concrete.Card;

public class BaseCell {
    /** The engine that shows the cell. */
    public TangramEngine p;
    /** The card the cell belongs to. */
    public Card e;
    /** The cell's data. */
    public JSONObject m = new JSONObject();
    /** The cell's type, which picks its view. */
    public String type;
}

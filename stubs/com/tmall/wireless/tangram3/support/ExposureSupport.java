// Tangram layout framework stand-in: told when a card (range of positions) or a cell's view is exposed.
package com.tmall.wireless.tangram3.support;

import android.view.View;

import com.tmall.wireless.tangram3.dataparser.concrete.Card;
import com.tmall.wireless.tangram3.structure.BaseCell;

public abstract class ExposureSupport {
    public abstract void a(Card card, int offset, int position);

    public abstract void a(View view, BaseCell cell, int type);
}

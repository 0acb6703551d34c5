// Tangram layout framework stand-in: told when a card's background view is bound (a) and unbound (b).
package com.tmall.wireless.tangram3.support;

import android.view.View;

import com.tmall.wireless.tangram3.dataparser.concrete.Card;

public abstract class CardSupport {
    public abstract void a(View view, Card card);

    public abstract void b(View view, Card card);
}

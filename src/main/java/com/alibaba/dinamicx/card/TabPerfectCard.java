/*
 * Card whose layout ignores the default helper passed in and always builds a new
 * LinearLayoutHelper.
 */
package com.alibaba.dinamicx.card;

import android.support.annotation.Nullable;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.tmall.wireless.tangram3.dataparser.concrete.Card;

public class TabPerfectCard extends Card {

    @Nullable
    @Override
    public LayoutHelper a(LayoutHelper defaultLayoutHelper) {
        // The new helper is given the size of the list returned by b(), so that size is read again
        // on every call.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.c(b().size());
        return linearLayoutHelper;
    }

}

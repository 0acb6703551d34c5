// Part of the DinamicX container library: the smooth-scroll feature of nested lists; here scrolling is left to
// the RecyclerView's own smooth scrolling, so it takes no attributes.
package com.alibaba.dinamicx.nested;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.taobao.uikit.feature.features.AbsFeature;

public class LtSmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
    }
}

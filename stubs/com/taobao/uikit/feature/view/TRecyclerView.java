// Replacement for the Taobao UI kit's RecyclerView: a support-library RecyclerView that takes features.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TRecyclerView extends RecyclerView {

    private final List<AbsFeature<? super RecyclerView>> features = new ArrayList<>();

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean addFeature(AbsFeature<? super RecyclerView> feature) {
        if (feature == null || features.contains(feature)) {
            return false;
        }
        feature.attach(this);
        features.add(feature);
        return true;
    }
}

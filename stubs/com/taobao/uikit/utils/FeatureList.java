// Replacement for the UI kit's feature list of one host view: keeps the features (one per class) in order and
// attaches each to the host.
package com.taobao.uikit.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;

public class FeatureList<T extends View> extends ArrayList<AbsFeature<? super T>> implements IFeatureList<T> {
    private final T host;

    public FeatureList(T host) {
        this.host = host;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean addFeature(AbsFeature<? super T> feature) {
        if (feature == null || findFeature((Class<? extends AbsFeature<? super T>>) feature.getClass()) != null) {
            return false;
        }
        add(feature);
        ((AbsFeature<T>) feature).attach(host);
        return true;
    }

    @Override
    public AbsFeature<? super T> findFeature(Class<? extends AbsFeature<? super T>> clazz) {
        for (AbsFeature<? super T> feature : this) {
            if (feature.getClass() == clazz) {
                return feature;
            }
        }
        return null;
    }

    @Override
    public boolean removeFeature(Class<? extends AbsFeature<? super T>> clazz) {
        AbsFeature<? super T> feature = findFeature(clazz);
        return feature != null && remove(feature);
    }

    @Override
    public void clearFeatures() {
        clear();
    }

    /**
     * Features are added in code; the host's attributes are handed to each feature already added.
     */
    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        for (AbsFeature<? super T> feature : this) {
            feature.init(context, attrs, defStyle);
        }
    }
}

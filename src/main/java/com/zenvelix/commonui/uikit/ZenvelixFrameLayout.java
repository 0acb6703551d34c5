/*
 * Passes every feature call to one FeatureList bound to this layout, so return values come
 * straight from that list. The two-argument constructor goes through the three-argument one, which
 * hands the XML attributes to the list's init.
 */
package com.zenvelix.commonui.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.utils.FeatureList;
import com.taobao.uikit.utils.IFeatureList;

/**
 * A FrameLayout that takes features, such as RoundFeature.
 */
public class ZenvelixFrameLayout extends FrameLayout implements IFeatureList<FrameLayout> {
    /**
     * Created with this view as its host. Field initialisers run after super returns, so the list
     * exists before the constructor calls init.
     */
    private final FeatureList<FrameLayout> features = new FeatureList<FrameLayout>(this);

    public ZenvelixFrameLayout(Context context) {
        super(context);
    }

    public ZenvelixFrameLayout(Context context, AttributeSet attrs) {
        // Goes through the three-argument constructor, so the feature list also receives these
        // attributes.
        this(context, attrs, 0);
    }

    public ZenvelixFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        features.init(context, attrs, defStyle);
    }

    @Override
    public boolean addFeature(AbsFeature<? super FrameLayout> feature) {
        return features.addFeature(feature);
    }

    @Override
    public AbsFeature<? super FrameLayout> findFeature(Class<? extends AbsFeature<? super FrameLayout>> clazz) {
        return features.findFeature(clazz);
    }

    @Override
    public boolean removeFeature(Class<? extends AbsFeature<? super FrameLayout>> clazz) {
        return features.removeFeature(clazz);
    }

    @Override
    public void clearFeatures() {
        features.clearFeatures();
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        // Calls init on the same list the constructor uses, with the arguments given here.
        features.init(context, attrs, defStyle);
    }
}

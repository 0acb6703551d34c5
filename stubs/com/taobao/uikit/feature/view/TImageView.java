// Replacement for the UI kit's feature image view: an ImageView that holds a list of features (behaviours) attached
// to it.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.utils.FeatureList;
import com.taobao.uikit.utils.IFeatureList;

public class TImageView extends ImageView implements IFeatureList<ImageView> {
    private final FeatureList<ImageView> featureList = new FeatureList<ImageView>(this);

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        return featureList.addFeature(feature);
    }

    @Override
    public AbsFeature<? super ImageView> findFeature(Class<? extends AbsFeature<? super ImageView>> clazz) {
        return featureList.findFeature(clazz);
    }

    @Override
    public boolean removeFeature(Class<? extends AbsFeature<? super ImageView>> clazz) {
        return featureList.removeFeature(clazz);
    }

    @Override
    public void clearFeatures() {
        featureList.clearFeatures();
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        featureList.init(context, attrs, defStyle);
    }
}

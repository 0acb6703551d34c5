package com.taobao.trip.commonui.widget.holder;

import android.graphics.drawable.ShapeDrawable;

import com.zenvelix.commonui.viewpagerindicator.holder.ZenvelixShapeHolder;

/**
 * The shape holder of the commonui dot indicator; it is the view pager indicator's holder.
 */
public class FliggyShapeHolder extends ZenvelixShapeHolder {

    public FliggyShapeHolder(ShapeDrawable shape) {
        super(shape);
    }
}

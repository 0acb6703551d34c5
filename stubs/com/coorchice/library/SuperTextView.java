// Replacement for the SuperTextView widget library: a TextView whose setDrawable shows the given drawable beside the text.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the drawable with the given resource id at the start of the text. */
    public SuperTextView setDrawable(int drawableRes) {
        Drawable drawable = drawableRes != 0 ? getContext().getResources().getDrawable(drawableRes, getContext().getTheme()) : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /** Rounds the corners of the background by the given radius in pixels. */
    public SuperTextView setCorner(float corner) {
        Drawable background = getBackground();
        GradientDrawable rounded;
        if (background instanceof GradientDrawable) {
            rounded = (GradientDrawable) background;
        } else {
            rounded = new GradientDrawable();
            if (background instanceof ColorDrawable) {
                rounded.setColor(((ColorDrawable) background).getColor());
            }
            setBackground(rounded);
        }
        rounded.setCornerRadius(corner);
        invalidate();
        return this;
    }

    private GradientDrawable roundedBackground() {
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            return (GradientDrawable) background;
        }
        GradientDrawable rounded = new GradientDrawable();
        if (background instanceof ColorDrawable) {
            rounded.setColor(((ColorDrawable) background).getColor());
        }
        setBackground(rounded);
        return rounded;
    }

    /** Fills the background with the colour. */
    public SuperTextView setSolid(int color) {
        roundedBackground().setColor(color);
        invalidate();
        return this;
    }

    /** Draws a 1px border of the colour around the background. */
    public SuperTextView setStrokeColor(int color) {
        roundedBackground().setStroke(1, color);
        invalidate();
        return this;
    }

    /** Shows the image at the url (loaded through Phenix) at the start of the text. */
    public SuperTextView setUrlImage(String url) {
        com.taobao.phenix.intf.Phenix.instance().load(url).succListener(new com.taobao.phenix.intf.event.IPhenixListener<com.taobao.phenix.intf.event.SuccPhenixEvent>() {
            @Override
            public boolean onHappen(com.taobao.phenix.intf.event.SuccPhenixEvent event) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(event.getDrawable(), null, null, null);
                return true;
            }
        }).fetch();
        return this;
    }
}

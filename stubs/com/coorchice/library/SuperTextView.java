// Replacement for the SuperTextView widget library: a TextView whose setDrawable shows the given drawable beside the text.
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
}

/*
 * Lets a TextView draw with synthetic bold weight chosen by an integer XML attribute or
 * setTextBold; the one-argument constructor reads no attributes and stays regular.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.merchant.R;

public class CommonFakeBoldTextView extends TextView {
    public CommonFakeBoldTextView(Context context) {
        super(context);
    }

    public CommonFakeBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(context, attrs);
    }

    public CommonFakeBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.U);
        // A missing attribute reads as 0, which leaves fake bold off.
        int isBold = ta.getInteger(0, 0);
        ta.recycle();

        setTextBold(isBold);
    }

    /**
     * Only 1 turns fake bold on; any other value, such as 0 or 2, turns it off.
     */
    public void setTextBold(int isBold) {
        if (getPaint() != null) {
            getPaint().setFakeBoldText(isBold == 1);
        }
    }
}

/*
 * A toggle button with no label and a fixed background drawable, whose checked state can be
 * locked. setCheckEnable(false) forces it unchecked, and setChecked then ignores every call until
 * it is enabled again.
 */
package com.taobao.trip.commonui.widget.globalsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.taobao.trip.commonui.R;

public class TagView extends ToggleButton {

    private boolean checkEnable = true;

    public TagView(Context context) {
        super(context);
        initStyle();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    /**
     * Each constructor runs this after the superclass has read its attributes. It therefore
     * overrides any textOn, textOff or text given in XML.
     */
    private void initStyle() {
        setTextOn(null);
        setTextOff(null);
        setText("");
        setBackgroundResource(R.drawable.togglebutton);
    }

    public void setCheckEnable(boolean enable) {
        checkEnable = enable;
        if (!enable) {
            // This goes to super directly because checkEnable is already false, so the override
            // would drop the call. Re-enabling does not restore the earlier state.
            super.setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkEnable) {
            super.setChecked(checked);
        }
    }
}

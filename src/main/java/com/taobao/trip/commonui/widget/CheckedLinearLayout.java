/*
 * Makes a LinearLayout act as a Checkable by delegating checked and enabled state to a CheckBox
 * child, found by the platform checkbox id or added at the end if missing. The box is made
 * non-focusable and non-clickable so touches reach the layout itself, and callers toggle it
 * through this class.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class CheckedLinearLayout extends LinearLayout implements Checkable,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Set only in onFinishInflate, so the Checkable methods below need the view to have been
     * inflated from XML first.
     */
    private CheckBox checkBox;

    public CheckedLinearLayout(Context context) {
        super(context, null);
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // An existing child with this id is reused; otherwise a centered, wrap-content box is
        // created and given the id so later lookups find it.
        checkBox = findViewById(android.R.id.checkbox);
        if (checkBox == null) {
            checkBox = new CheckBox(getContext());
            checkBox.setId(android.R.id.checkbox);
            LinearLayout.LayoutParams paramsCheckBox = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsCheckBox.gravity = Gravity.CENTER;
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setLayoutParams(paramsCheckBox);
            this.addView(checkBox);
        }

        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        checkBox.setClickable(false);
        checkBox.setOnCheckedChangeListener(this);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    public void toggle() {
        checkBox.toggle();
    }

}

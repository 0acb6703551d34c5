/*
 * Every setter stores its value and then calls refresh, which works out the shown label, icon and
 * selected state from the stored fields, so setters can come in any order. A tap reaches onClick.
 * An unchecked button asks the listener before it checks; a checked button reports a re-tap
 * instead. setChecked stores the state, redraws, and reports only a change from checked to
 * unchecked. The listener's checked method runs only for taps, so setChecked(true) called from
 * code is never refused.
 */
package com.taobao.trip.commonui.tabhost.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of the bottom tab bar: an icon over a label. Checked, it shows the checked icon and
 * label (the unchecked ones when none are set) and its views are selected, so colour state lists
 * follow.
 */
public class TabButton extends LinearLayout implements View.OnClickListener {

    private final ImageView iconView;
    private final TextView labelView;
    private CharSequence label;
    private CharSequence checkedLabel;
    private Drawable checkedDrawable;
    private Drawable unCheckedDrawable;
    private boolean checked;
    private OnCheckedListener onCheckedListener;

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        iconView = new ImageView(context);
        int iconSize = (int) (24 * density);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setGravity(Gravity.CENTER);
        labelView.setSingleLine(true);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) (2 * density);
        addView(labelView, labelParams);
        // The button handles its own clicks. Another call to setOnClickListener would replace this
        // one, and taps would then stop checking the button.
        setOnClickListener(this);
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        onCheckedListener = listener;
    }

    public void setLabelText(CharSequence label) {
        this.label = label;
        refresh();
    }

    public void setCheckedLabel(CharSequence checkedLabel) {
        this.checkedLabel = checkedLabel;
        refresh();
    }

    public void setLabelTextColor(ColorStateList colors) {
        labelView.setTextColor(colors);
    }

    public void setCheckedDrawable(Drawable drawable) {
        checkedDrawable = drawable;
        refresh();
    }

    public void setUnCheckedDrawable(Drawable drawable) {
        unCheckedDrawable = drawable;
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Setting the same state again only redraws. unChecked fires only on a true-to-false change.
     */
    public void setChecked(boolean checked) {
        boolean wasChecked = this.checked;
        this.checked = checked;
        refresh();
        if (wasChecked && !checked && onCheckedListener != null) {
            onCheckedListener.unChecked(this);
        }
    }

    /**
     * The checked label or icon is used only when the button is checked and that value is set;
     * otherwise the unchecked one is shown. An empty label or a null icon hides its view instead
     * of leaving an empty gap.
     */
    private void refresh() {
        CharSequence text = checked && !TextUtils.isEmpty(checkedLabel) ? checkedLabel : label;
        labelView.setText(text);
        labelView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        Drawable icon = checked && checkedDrawable != null ? checkedDrawable : unCheckedDrawable;
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        iconView.setSelected(checked);
        labelView.setSelected(checked);
        setSelected(checked);
    }

    @Override
    public void onClick(View v) {
        // A tap never unchecks a checked button; only setChecked(false) does. With no listener, a
        // tap checks the button at once.
        if (checked) {
            if (onCheckedListener != null) {
                onCheckedListener.reClicked(this);
            }
        } else if (onCheckedListener == null || onCheckedListener.checked(this)) {
            setChecked(true);
        }
    }
}

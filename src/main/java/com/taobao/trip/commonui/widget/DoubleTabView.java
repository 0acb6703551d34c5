/*
 * Shows two text tabs where tapping one paints it white with #009ff0 text, paints the other
 * #009ff0 with white text and tells the listener which side is now selected. Views are looked up
 * lazily by init, which the text setters call, and setSelection reuses the click path to select in
 * code.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.merchant.R;

public class DoubleTabView extends LinearLayout implements View.OnClickListener {

    private TextView leftTab, rightTab;

    private boolean initialized;

    private onTabChangeListener tabChangeListener;

    public DoubleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the children already inflated; a second call does nothing.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        leftTab = findViewById(R.id.double_tab_view_left);
        rightTab = (TextView) findViewById(R.id.double_tab_view_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.double_tab_view_left) {
            leftTab.setBackgroundColor(Color.parseColor("#ffffff"));
            leftTab.setTextColor(Color.parseColor("#009ff0"));
            rightTab.setBackgroundColor(Color.parseColor("#009ff0"));
            rightTab.setTextColor(Color.parseColor("#ffffff"));
            // The listener is called without a null check, so it must be set before any tap or
            // setSelection.
            tabChangeListener.onTabChangeListener(true);
        } else if (v.getId() == R.id.double_tab_view_right) {
            leftTab.setBackgroundColor(Color.parseColor("#009ff0"));
            leftTab.setTextColor(Color.parseColor("#ffffff"));
            rightTab.setBackgroundColor(Color.parseColor("#ffffff"));
            rightTab.setTextColor(Color.parseColor("#009ff0"));
            tabChangeListener.onTabChangeListener(false);
        }
    }

    public void setLeftText(String leftText) {
        init();
        this.leftTab.setText(leftText);
    }

    public void setRightText(String rightText) {
        init();
        this.rightTab.setText(rightText);
    }

    /**
     * Runs onClick directly and does not call init, so a text setter must have run first or the
     * tab is still null; values other than 0 and 1 are ignored. It notifies the listener just like
     * a tap.
     */
    public void setSelection(int selection) {
        if (selection == 0) {
            onClick(leftTab);
        } else if (selection == 1) {
            onClick(rightTab);
        }
    }

    public void setTabChangeListener(onTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public interface onTabChangeListener {

        void onTabChangeListener(boolean first);
    }

}

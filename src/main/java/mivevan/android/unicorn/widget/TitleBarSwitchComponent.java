/*
 * Shows a row of pill-shaped text buttons in the title bar, one of them highlighted at a time.
 * setSwitchItem rebuilds the buttons from a list of labels, setStyle sets the four colors they
 * use, and a tap on a button, or setSelectIndex, moves the highlight and reports the new index to
 * the ITabClickListener. Buttons read the colors from the outer component when built and on each
 * setSelected call, so colors set by setStyle reach an existing button only through its next
 * setSelected call.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.components.AbstractLayoutComponent;
import mivevan.android.uikit.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TitleBarSwitchComponent extends AbstractLayoutComponent {
    protected int activeItemColor;
    protected int activeTextColor;
    /**
     * Kept parallel to mSwitchLayout's children: the button at index i shows the i-th label from
     * setSwitchItem.
     */
    protected List<HeaderSwitchButton> buttonList = new ArrayList();
    protected int itemColor;
    protected LinearLayout mSwitchLayout;
    /**
     * Index of the highlighted button; it is kept when setSwitchItem rebuilds the list, so the
     * button at the same position starts highlighted.
     */
    protected int selectIndex = 0;
    protected ITabClickListener tabClickListener;
    protected int textColor;

    /**
     * One label inside a rounded background; the inner TextView is centred with 15dp side margins.
     */
    class HeaderSwitchButton extends RelativeLayout {
        TextView textView;

        public HeaderSwitchButton(Context context) {
            super(context);
            this.textView = new TextView(context);
            this.textView.setTextColor(textColor);
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            this.textView.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = UiUtils.dip2px(15.0f);
            layoutParams.rightMargin = UiUtils.dip2px(15.0f);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(this.textView, layoutParams);
        }

        @Override
        public void setSelected(boolean selected) {
            // A new drawable is built on every call, with a 30dp corner radius, the active or
            // normal fill and the matching text color.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(selected ? activeItemColor : itemColor);
            gradientDrawable.setCornerRadius((float) UiUtils.dip2px(30.0f));
            setBackground(gradientDrawable);
            this.textView.setTextColor(selected ? activeTextColor : textColor);
        }

        public void setText(String text) {
            this.textView.setText(text);
        }
    }

    public TitleBarSwitchComponent(Context context) {
        super(context);
        this.mSwitchLayout = new LinearLayout(context);
        this.mSwitchLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.mSwitchLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row is 30dp high, as wide as its buttons, and centred in the bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, UiUtils.dip2px(30.0f));
        layoutParams.gravity = Gravity.CENTER;
        this.mLayout.addView(this.mSwitchLayout, 0, layoutParams);
    }

    /**
     * Goes through the click listener so the highlight and the tab callback behave as for a tap;
     * an index outside the list, such as -1 or 3 with three items, is ignored.
     */
    public void setSelectIndex(int index) {
        if (index >= 0 && index < this.buttonList.size()) {
            this.buttonList.get(index).callOnClick();
        }
    }

    /**
     * Each of the four keys must hold a color string Color.parseColor accepts. Only the row
     * background is repainted here, so calling this before setSwitchItem styles every button from
     * the start.
     */
    public void setStyle(JSONObject style) {
        String itemColorValue = style.getString("item_color");
        String activeItemColorValue = style.getString("active_item_color");
        String textColorValue = style.getString("text_color");
        String activeTextColorValue = style.getString("active_text_color");
        this.itemColor = Color.parseColor(itemColorValue);
        this.activeItemColor = Color.parseColor(activeItemColorValue);
        this.textColor = Color.parseColor(textColorValue);
        this.activeTextColor = Color.parseColor(activeTextColorValue);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.itemColor);
        gradientDrawable.setCornerRadius((float) UiUtils.dip2px(30.0f));
        this.mSwitchLayout.setBackground(gradientDrawable);
    }

    /**
     * Drops all old buttons before building new ones; with selectIndex 1 and labels [A, B, C], B
     * starts highlighted.
     */
    public void setSwitchItem(List<String> items) {
        this.mSwitchLayout.removeAllViews();
        this.buttonList.clear();
        for (int i = 0; i < items.size(); i++) {
            final HeaderSwitchButton headerSwitchButton = new HeaderSwitchButton(this.mContext);
            headerSwitchButton.setText(items.get(i));
            headerSwitchButton.setSelected(i == this.selectIndex);
            // Copied into a final local so each listener keeps its own position.
            final int index = i;
            headerSwitchButton.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View view) {
                    // Clears the old highlight before setting the new one; selectIndex is updated
                    // before the listener is told, so the listener receives the new index.
                    buttonList.get(selectIndex).setSelected(false);
                    headerSwitchButton.setSelected(true);
                    selectIndex = index;
                    if (tabClickListener != null) {
                        tabClickListener.onTabItemClick(selectIndex, headerSwitchButton);
                    }
                }
            });
            this.buttonList.add(headerSwitchButton);
            this.mSwitchLayout.addView(headerSwitchButton);
        }
    }

    public void setTabClickListener(ITabClickListener iTabClickListener) {
        this.tabClickListener = iTabClickListener;
    }
}

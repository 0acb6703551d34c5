/*
 * A PopupWindow sized to its content, built through Builder and placed against an anchor view with
 * showAtAnchorView. The vertical placement is computed from the content's measured height, because
 * showAsDropDown on its own always puts the popup below the anchor.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup that shows its content view next to an anchor view.
 */
public class SmartPopupWindow extends PopupWindow {
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;

    private final View mContentView;

    private SmartPopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView = contentView;
    }

    /**
     * Shows the popup above, below or centred on the anchor, left edges aligned, moved down by
     * offset pixels.
     */
    public void showAtAnchorView(View anchor, int verticalPosition, int offset) {
        if (anchor == null) {
            return;
        }
        // Measured with no limits to get the content's natural height before the popup has been
        // laid out.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = mContentView.getMeasuredHeight();
        int yOff;
        // showAsDropDown puts the popup's top at the anchor's bottom, so yOff moves it up from
        // there. Example, anchor 100 px and popup 40 px tall: above gives -140, ending the popup
        // at the anchor's top; centre gives -70, putting both centres on one line; below and any
        // unknown value give 0.
        switch (verticalPosition) {
            case VERTICAL_ABOVE:
                yOff = -anchor.getHeight() - popupHeight;
                break;
            case VERTICAL_CENTER:
                yOff = -(anchor.getHeight() + popupHeight) / 2;
                break;
            case VERTICAL_BELOW:
            default:
                yOff = 0;
                break;
        }
        showAsDropDown(anchor, 0, yOff + offset);
    }

    public static class Builder {
        private final SmartPopupWindow mWindow;

        /**
         * Reached only through build; the setters all change the one window that createPopupWindow
         * returns.
         */
        private Builder(Context context, View contentView) {
            mWindow = new SmartPopupWindow(context, contentView);
        }

        public static Builder build(Context context, View contentView) {
            return new Builder(context, contentView);
        }

        /**
         * A touch outside closes the popup only with a background set, so a transparent one is
         * used.
         */
        public Builder setOutsideTouchDismiss(boolean dismiss) {
            mWindow.setOutsideTouchable(dismiss);
            mWindow.setBackgroundDrawable(dismiss ? new ColorDrawable(Color.TRANSPARENT) : null);
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            mWindow.setFocusable(focusable);
            return this;
        }

        public SmartPopupWindow createPopupWindow() {
            return mWindow;
        }
    }
}

/*
 * Shows a content view in a PopupWindow next to an anchor view. The Builder holds the requested
 * size and makes the window; showAtAnchorView then measures the content, turns the two gravity
 * codes into pixel offsets from the anchor's bottom-left corner, adds the caller's x and y, and
 * shows the window as a drop-down.
 */
package com.zenvelix.commonui.favorites.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup placed relative to an anchor view. Vertical gravity: 0 centred on the anchor, 1 above,
 * 2 below, 3 top edges aligned, 4 bottom edges aligned. Horizontal gravity: 0 centred, 1 left of
 * the anchor, 2 right of it, 3 left edges aligned, 4 right edges aligned. The offsets are added
 * after placing.
 */
public class AnchorPopupWindow extends PopupWindow {

    /**
     * Reachable only through Builder. The fourth argument makes the window focusable.
     */
    private AnchorPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setOutsideTouchable(true);
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y, boolean isTransparent) {
        if (isTransparent) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View contentView = getContentView();
        // The content is measured before it is shown so that its size can feed the offsets; a
        // WRAP_CONTENT or MATCH_PARENT size is measured unconstrained, so the offsets use the
        // content's natural size.
        contentView.measure(makeMeasureSpec(getWidth()), makeMeasureSpec(getHeight()));
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();

        // Offsets start from where showAsDropDown puts the popup by default, with its top at the
        // anchor's bottom. Vertical 2, horizontal 3 and unknown codes therefore need no change.
        // Example for 0: anchor 40 high, popup 100 high; y drops by 20 + 50 = 70, which puts the
        // popup's middle 20 above the anchor's bottom, at the anchor's middle.
        switch (yGravity) {
            case 1:
                y -= anchor.getHeight() + popupHeight;
                break;
            case 3:
                y -= anchor.getHeight();
                break;
            case 4:
                y -= popupHeight;
                break;
            case 0:
                y -= anchor.getHeight() / 2 + popupHeight / 2;
                break;
            default:
                break;
        }
        switch (xGravity) {
            case 1:
                x -= popupWidth;
                break;
            case 2:
                x += anchor.getWidth();
                break;
            case 4:
                // Example: anchor 80 wide, popup 120 wide; x drops by 40, so both right edges sit
                // 80 from the anchor's left.
                x -= popupWidth - anchor.getWidth();
                break;
            case 0:
                x += anchor.getWidth() / 2 - popupWidth / 2;
                break;
            default:
                break;
        }
        showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    /**
     * Turns a window size into a measure spec: an exact pixel size becomes EXACTLY, and either
     * layout constant becomes UNSPECIFIED.
     */
    private static int makeMeasureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    public static class Builder {
        private final Context context;
        private final View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        private Builder(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
        }

        public static Builder build(Context context, View contentView) {
            return new Builder(context, contentView);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AnchorPopupWindow createPopupWindow() {
            return new AnchorPopupWindow(contentView, width, height);
        }
    }
}

/*
 * Detects the soft keyboard by comparing the decor view's full height with the bottom of the
 * visible window frame on every global layout pass, and reports shown or hidden with a height to a
 * single listener. The layout listener is registered in the constructor, so detection starts at
 * once; changes that happen before setListener is called are dropped.
 */
package com.taobao.trip.commonbusiness.aiask;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taobao.android.dinamicx.widget.utils.DXNavigationBarUtils;

public class KeyboardHeightProvider {

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(boolean isShow, int keyboardHeight);
    }

    private View rootView;
    private int previousHeightDiff = 0;
    private int keyboardHeight;
    private OnKeyboardHeightListener listener;

    public KeyboardHeightProvider(final Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // heightDiff is the part of the screen covered below the visible frame, which
                // includes the keyboard and any navigation bar.
                int heightDiff = screenHeight - (r.bottom);
                // Only changes in the covered height are reported; repeated layout passes with the
                // same difference are ignored.
                if (heightDiff == previousHeightDiff) {
                    return;
                }
                previousHeightDiff = heightDiff;

                // A difference above 15% of the screen counts as a keyboard: on a 2400 px screen
                // the threshold is 360, so a 900 px difference is reported as shown with 900 minus
                // the navigation bar height, e.g. 780 with a 120 px bar, while a smaller
                // difference such as the bar alone is reported as hidden.
                if (heightDiff > screenHeight * 0.15) { // 软键盘已展开
                    keyboardHeight = heightDiff;
                    if (listener != null) {
                        listener.onKeyboardHeightChanged(true, keyboardHeight - (DXNavigationBarUtils.isNavigationBarShown(activity) ? DXNavigationBarUtils.getNavigationBarHeight(activity) : 0));
                    }
                } else { // 软键盘已隐藏
                    if (listener != null) {
                        listener.onKeyboardHeightChanged(false, 0);
                    }
                }
            }
        });
    }

    public void setListener(OnKeyboardHeightListener listener) {
        this.listener = listener;
    }


}

/*
 * Builds and shows an AnchorPopupWindow around a caller-supplied content view, then dismisses it
 * on a timer. Callers chain the setters to fill the fields and then call show. show creates the
 * window from contentView, width and height, can make it non-modal, applies the animation and
 * anchors it. It then registers a pre-draw listener on the content view that fires once. When that
 * listener first runs it schedules the dismiss on the main looper and removes itself, so the
 * countdown starts at the first drawn frame rather than when show is called.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.favorites.ui.AnchorPopupWindow;

import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Method;

public class RealTimePopupWindowBuilder {

    private static final String TAG = "RealTimePopupWindowBuilder";

    private View contentView;
    private int width;
    private int height;
    /**
     * -1 means no animation style was chosen, and show then leaves the window's default animation
     * alone.
     */
    private int animStyle = -1;
    /**
     * Seconds the popup stays up, kept within 1..3 by duration(). show waits this many seconds
     * plus 800 ms before dismissing.
     */
    private long duration = 3L;//s
    /**
     * False by default, so show makes the window non-focusable and non-modal unless
     * touchModal(true) was called.
     */
    private boolean touchModal;
    /**
     * Kept in a field so the listener can pass itself to removeOnPreDrawListener from inside its
     * own callback.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener;

    private Context context;

    public RealTimePopupWindowBuilder(Context context) {
        this.context = context;
    }

    public RealTimePopupWindowBuilder animationStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public RealTimePopupWindowBuilder contentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * 弹窗时长
     *
     * @param s 秒， 小于等于0或者大于3秒都使用默认3秒
     */
    public RealTimePopupWindowBuilder duration(long s) {
        // Out-of-range input falls back to the default: duration(2) keeps 2, while duration(0),
        // duration(-1) and duration(5) all give 3.
        if (s > 0l && s <= 3l) {
            this.duration = s;
        } else {
            this.duration = 3L;
        }
        return this;
    }

    /**
     * 显示到anchor
     */
    public AnchorPopupWindow show(@NonNull final View anchor, final int xGravity, final int yGravity,
                                  final int xOffset, final int yOffset,
                                  final boolean isTransparent) {

        // width and height stay 0 unless size() was called before show.
        AnchorPopupWindow popupWindow = AnchorPopupWindow.Builder.build(context, contentView)
                .setSize(width, height).createPopupWindow();
        if (!touchModal && null != popupWindow) {
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            //不阻塞底层视图的点击事件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                popupWindow.setTouchModal(false);
            } else {
                // Below Android 10, setTouchModal is not public API, so it is looked up and
                // invoked by reflection. Any failure is only logged as a warning, and the window
                // is still shown.
                try {
                    Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
                    method.setAccessible(true);
                    method.invoke(popupWindow, false);
                } catch (Throwable throwable) {
                    UniApi.getLogger().w(TAG, throwable);
                }
            }
        }
        // Only an explicitly set style replaces the window's animation.
        if (animStyle != -1) {
            popupWindow.setAnimationStyle(animStyle);
        }
        popupWindow.showAtAnchorView(anchor, xGravity, yGravity, xOffset, yOffset, isTransparent);
        if (contentView != null && duration > 0L) {
            onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Example: with duration 3 the window is dismissed 3 * 1000 + 800 = 3800 ms
                    // after the first pre-draw. The isShowing check skips a window that has
                    // already been closed.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popupWindow != null) {
                                try {
                                    if (popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                } catch (Throwable e) {
                                    UniApi.getLogger().e(TAG, e);
                                }
                            }
                        }
                    }, duration * 1000 + 800);

                    if (contentView != null) {
                        try {
                            // Removing the listener makes it fire once, so later redraws don't
                            // schedule more dismiss tasks.
                            contentView.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
                        } catch (Throwable e) {
                            UniApi.getLogger().e(TAG, e);
                        }
                    }
                    // Returning true lets the current frame draw normally.
                    return true;
                }
            };
            if (contentView != null) {
                try {
                    contentView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                } catch (Throwable e) {
                    UniApi.getLogger().e(TAG, e);
                }
            }
        }
        return popupWindow;
    }

    public RealTimePopupWindowBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 是否将弹窗视为模态
     */
    public RealTimePopupWindowBuilder touchModal(boolean touchModal) {
        this.touchModal = touchModal;
        return this;
    }


}

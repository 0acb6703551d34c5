/*
 * Shows a count on a rounded red pill and hides the badge when the count is zero. Every text
 * change, setBadgeCount included, goes through setText. setText parses the text into badgeCount
 * and from it sets visibility, the shown text, the layout size and the vertical offset.
 * onColorChange recomputes colors from the stored progress and the switchedModel and
 * forceWhiteText modes. It reruns whenever the view becomes visible, so a badge that was hidden
 * during a color change catches up when shown.
 */
package com.zenvelix.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import mivevan.android.navbar.util.ColorUtil;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

@SuppressLint("AppCompatCustomView")
public class ZenvelixBadgeView extends TextView {
    final static @ColorInt
    int COLOR_WHITE = Color.WHITE;
    final static int RED_POINT_WH = UIUtils.dip2px(9);
    final static @ColorInt
    int COLOR_RED = Color.parseColor("#FF294D");

    /**
     * Last progress given to onColorChange; it is replayed when a mode or the visibility changes.
     */
    private float colorProgress = 0;
    private boolean switchedModel = false;
    private boolean forceWhiteText = false;
    private boolean enableButtonBackground = false;
    /**
     * Last background color applied. Because it starts at 0, the first non-zero color always
     * builds a drawable.
     */
    private @ColorInt
    int backgroundColor = 0;
    private int badgeCount = 0;
    private boolean needAutoOffset = false;

    public ZenvelixBadgeView(Context context) {
        this(context, null);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int horizontalPadding = UIUtils.dip2px(5);
        int verticalPadding = UIUtils.dip2px(1);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setTextColor(COLOR_WHITE);
        applyBadgeBackground(COLOR_RED);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(10));
        setGravity(Gravity.CENTER);
        setBadgeCount(0);
        switchModel(false);
    }

    private void applyBadgeBackground(final @ColorInt
    int color) {
        // The drawable is rebuilt only when the color differs, because onColorChange calls this on
        // every run. The eight values are the x and y radii of the four corners.
        if (backgroundColor != color) {
            backgroundColor = color;
            int radius = UIUtils.dip2px(9);
            float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape shape = new RoundRectShape(outerR, null, null);
            ShapeDrawable drawable = new ShapeDrawable(shape);
            Paint paint = drawable.getPaint();
            paint.setColor(color);
            setBackgroundDrawable(drawable);
        }
    }

    private void updateVerticalOffset() {
        // Lifts the badge 10dp when it shows a number and 7dp otherwise, as for the red dot. When
        // the badge is not visible or auto offset is off, the offset is reset to 0.
        if (needAutoOffset && getVisibility() == View.VISIBLE) {
            if (badgeCount > 0) {
                setTranslationY(-UIUtils.dip2px(10));
            } else {
                setTranslationY(-UIUtils.dip2px(7));
            }
        } else {
            setTranslationY(0);
        }
    }

    public void decrementBadgeCount(int offset) {
        incrementBadgeCount(-offset);
    }

    public Integer getBadgeCount() {
        return badgeCount;
    }

    public void incrementBadgeCount(int offset) {
        // No clamping is done, so a count of 2 incremented by -5 becomes -3, which shows empty
        // text but leaves the badge visible.
        setBadgeCount(getBadgeCount() + offset);
    }

    public void onColorChange(float progress) {
        colorProgress = progress;
        if (getVisibility() == View.VISIBLE) {
            int textStartColor = COLOR_WHITE;
            int textEndColor;
            int bgStartColor;
            int bgEndColor;
            // Switched mode inverts progress, so 0.25 is applied as 0.75 and progress 0 gives the
            // end colors. In the default mode the start and end colors are equal, so the badge
            // stays white on red at any progress.
            if (switchedModel) {
                progress = 1 - progress;
                textStartColor = COLOR_RED;
                bgStartColor = COLOR_WHITE;
                if (forceWhiteText) {
                    textEndColor = COLOR_WHITE;
                    bgEndColor = COLOR_RED;
                } else {
                    textEndColor = COLOR_RED;
                    bgEndColor = COLOR_WHITE;
                }
            } else {
                textEndColor = COLOR_WHITE;
                bgStartColor = COLOR_RED;
                bgEndColor = COLOR_RED;
            }
            setTextColor(ColorUtil.getColor(textStartColor, textEndColor, progress));
            applyBadgeBackground(ColorUtil.getColor(bgStartColor, bgEndColor, progress));
        }
    }

    /**
     * 设置徽章数量。
     * <p>
     * 数量为0则隐藏此徽章；数量小于0显示空文本；数量为1-98，则直接显示真实数据；数量>=99，则显示“99+”
     *
     * @param badgeCount 徽章数量
     */
    public void setBadgeCount(int badgeCount) {
        // The count is not stored here; setText parses it back from the text.
        setText(String.valueOf(badgeCount));
    }

    public void setEnableButtonBackgroundState(boolean enable) {
        if (enableButtonBackground != enable) {
            enableButtonBackground = enable;
            onColorChange(colorProgress);
        }
    }

    public void setEnableForceWhiteText(boolean enable) {
        if (forceWhiteText != enable) {
            forceWhiteText = enable;
            onColorChange(colorProgress);
        }
    }

    public void setNeedAutoOffset(boolean isNeed) {
        needAutoOffset = isNeed;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that is not an integer, such as "new", is logged and counted as 0, which hides the
        // badge.
        int newBadgeCount = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                newBadgeCount = Integer.valueOf(text.toString());
            } catch (Throwable e) {
                UniApi.c().w("ZenvelixBadgeView", e);
            }
        }
        badgeCount = newBadgeCount;
        // For example, 150 shows as 99+, 5 as 5, and 0 or -3 as empty text.
        if (badgeCount >= 99) {
            text = "99+";
        } else if (badgeCount <= 0) {
            text = "";
        }
        //数量为0则隐藏此徽章View
        if (newBadgeCount == 0) {
            setVisibility(GONE);
        } else {
            // Layout params may be absent until the badge is added to a parent. Switching back to
            // wrap content undoes the fixed red-point size.
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            setVisibility(VISIBLE);
        }
        // This has to run after the visibility change, because the offset depends on the view
        // being visible.
        updateVerticalOffset();
        super.setText(text, type);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the badge reapplies the colors for the stored progress, since onColorChange does
        // nothing while the badge is hidden.
        if (getVisibility() == VISIBLE) {
            onColorChange(colorProgress);
        }
    }

    public void showRedPointWithoutNum() {
        // setText comes first because its empty text means count 0 and hides the badge; the next
        // line shows it again. getLayoutParams is dereferenced directly, so the view needs layout
        // params, for example from a parent, before this call.
        setText("");
        setVisibility(VISIBLE);
        getLayoutParams().width = RED_POINT_WH;
        getLayoutParams().height = RED_POINT_WH;
        invalidate();
        updateVerticalOffset();
    }

    public void switchModel(boolean loading) {
        // Stores the mode and reapplies colors at the current progress.
        switchedModel = loading;
        onColorChange(colorProgress);
    }
}

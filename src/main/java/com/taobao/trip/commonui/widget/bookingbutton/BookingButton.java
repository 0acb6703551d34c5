/*
 * Draws a rounded, solid-colored square button with a bold title and an optional small tips label
 * beneath it, laid out vertically. A Config.TYPE value chooses the background color and both label
 * text colors; it is read from XML attributes at construction or set later through setType. Labels
 * are created lazily on their first non-empty text, and the title is always inserted at index 0 so
 * it sits above the tips. Each construction outside the editor preview also passes an event named
 * BookingButton to trackCommitEvent.
 */
package com.taobao.trip.commonui.widget.bookingbutton;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.merchant.R;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class BookingButton extends LinearLayout {

    private TextView titleView;
    private TextView tipsView;
    /**
     * Null until it is read from XML or passed to setType; the label initializers switch on it, so
     * it must be set before they create a view.
     */
    private Config.TYPE type;

    public BookingButton(@NonNull Context context) {
        this(context, null);
    }

    public BookingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the editor preview isInEditMode() is true and the constructor returns early, skipping
     * both the tracking call and attribute parsing. The from entry is added only when the context
     * is an Activity and holds its local class name.
     */
    public BookingButton(@NonNull final Context context, @Nullable final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;
        HashMap<String, String> args = new HashMap<String, String>();
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            args.put("from", ((Activity) ctx).getLocalClassName());
        }
        UniApi.f().trackCommitEvent("BookingButton", null, args);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.A);
            String titleString = b.getString(2);
            String tipsString = b.getString(1);
            // Attribute index 0 picks the enum constant by ordinal and defaults to the first; an
            // out-of-range value throws ArrayIndexOutOfBoundsException. Indices 2 and 1 give the
            // title and tips text, and either may be null.
            type = Config.TYPE.values()[b.getInt(0, 0)];
            // Recycled once every value has been read, since a TypedArray cannot be used after
            // recycling.
            b.recycle();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(UIUtils.dip2px(6f));
            // A type matching no case leaves the drawable with no fill color.
            switch (type) {
                case GRAY:
                    gradientDrawable.setColor(0xffd2d4da);
                    break;
                case ORANGE:
                    gradientDrawable.setColor(0xffff7300);
                    break;
                case YELLOW:
                    gradientDrawable.setColor(0xffffdd00);
                    break;
                default:
                    break;
            }
            setBackground(gradientDrawable);
            // When attrs is null none of this runs: no background, no labels, and type stays null.
            initTitleView(context, titleString);
            initTipsView(context, tipsString);
        }
    }

    /**
     * Null or empty text hides an existing tips view and creates none. Otherwise the view is
     * created once, at 40 by 13 through UIUtils.dip2px, centered horizontally with a 1-unit bottom
     * margin, and its text color comes from type. Later calls only update its text, visibility and
     * 9-dip text size.
     */
    private void initTipsView(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            if (tipsView != null) {
                tipsView.setVisibility(GONE);
            }
            return;
        }
        if (tipsView == null) {
            tipsView = new TextView(context);
            tipsView.setGravity(Gravity.CENTER);
            tipsView.setBackgroundResource(R.drawable.multitrip_pkg_sku_flag_bg);
            switch (type) {
                case GRAY:
                    if (tipsView != null) {
                        tipsView.setTextColor(0xffd2d4da);
                    }
                    break;
                case ORANGE:
                    if (tipsView != null) {
                        tipsView.setTextColor(0xffff7300);
                    }
                    break;
                case YELLOW:
                    if (tipsView != null) {
                        tipsView.setTextColor(0xffffdd00);
                    }
                    break;
                default:
                    break;
            }
            LayoutParams params1 = new LayoutParams(UIUtils.dip2px(getContext(), 40f), UIUtils.dip2px(getContext(), 13f));
            params1.gravity = Gravity.CENTER_HORIZONTAL;
            params1.bottomMargin = UIUtils.dip2px(getContext(), 1f);
            addView(tipsView, params1);
        }
        tipsView.setVisibility(VISIBLE);
        tipsView.setText(text);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
    }

    /**
     * Null or empty text returns without touching an existing title, unlike initTipsView, which
     * hides its view. The title is added at index 0 with weight 1 and full height, so it fills the
     * space above the tips.
     */
    private void initTitleView(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.getPaint().setFakeBoldText(true);
            switch (type) {
                case GRAY:
                    if (titleView != null) {
                        titleView.setTextColor(0xffffffff);
                    }
                    break;
                case ORANGE:
                    if (titleView != null) {
                        titleView.setTextColor(0xffffffff);
                    }
                    break;
                case YELLOW:
                    if (titleView != null) {
                        titleView.setTextColor(0xff544f29);
                    }
                    break;
                default:
                    break;
            }
            LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
            params1.gravity = Gravity.CENTER;
            addView(titleView, 0, params1);
        }
        titleView.setText(text);
        // A one-character title gets 18 dip and longer text gets 13: "A" gives 18, "Book" gives
        // 13.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextUtils.isEmpty(text) || text.length() == 1 ? 18 : 13);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always measures both axes exactly as
        // UIUtils.dip2px(getContext(), 42f), so XML width and height have no effect on its size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(UIUtils.dip2px(getContext(), 42f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(UIUtils.dip2px(getContext(), 42f), MeasureSpec.EXACTLY));
    }


    /**
     * Follows the same rules as the constructor path: empty text hides the tips.
     */
    public void setTipsViewString(String tips) {
        initTipsView(getContext(), tips);
    }

    /**
     * Empty text leaves the current title in place.
     */
    public void setTitleViewString(String title) {
        initTitleView(getContext(), title);
    }

    /**
     * Replaces the background with a new rounded drawable and recolors the labels that already
     * exist; labels created later take their colors from type in the initializers. A type matching
     * no case only updates the field and keeps the old background.
     */
    public void setType(Config.TYPE type) {
        this.type = type;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(UIUtils.dip2px(6f));
        switch (this.type) {
            case GRAY:
                gradientDrawable.setColor(0xffd2d4da);
                setBackground(gradientDrawable);
                if (tipsView != null) {
                    tipsView.setTextColor(0xffd2d4da);
                }
                if (titleView != null) {
                    titleView.setTextColor(0xffffffff);
                }
                break;
            case ORANGE:
                gradientDrawable.setColor(0xffff7300);
                setBackground(gradientDrawable);
                if (tipsView != null) {
                    tipsView.setTextColor(0xffff7300);
                }
                if (titleView != null) {
                    titleView.setTextColor(0xffffffff);
                }
                break;
            case YELLOW:
                gradientDrawable.setColor(0xffffdd00);
                setBackground(gradientDrawable);
                if (tipsView != null) {
                    tipsView.setTextColor(0xffffdd00);
                }
                if (titleView != null) {
                    titleView.setTextColor(0xff544f29);
                }
                break;
            default:
                break;
        }
    }
}

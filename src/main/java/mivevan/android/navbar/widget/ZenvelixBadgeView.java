package mivevan.android.navbar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.navbar.util.ColorUtil;
import mivevan.android.uniapi.UniApi;

/**
 * Count badge: counts of 99 or more show "99+", zero hides the badge, and negative counts show
 * empty text.
 */
@SuppressLint("AppCompatCustomView")
public class ZenvelixBadgeView extends TextView {

    /**
     * 红点的宽高
     */
    static final int RED_POINT_WH = UiUtils.dip2px(StaticContext.getContext(), 9F);
    /**
     * 颜色 - 白色
     */
    @ColorInt
    static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * 颜色 - 高亮红色
     */
    @ColorInt
    static final int COLOR_RED = Color.parseColor("#FF294D");

    /**
     * 记录当前背景颜色
     */
    @ColorInt
    private int backgroundColor = 0;
    /**
     * 记录当前数字
     */
    private int badgeCount = 0;

    /**
     * When true and visible, the badge is lifted 10dp if it has a count and 7dp otherwise.
     */
    private boolean needAutoOffset = false;

    /**
     * 记录上一次颜色变换的进度，用于重绘刷新
     */
    private float colorProgress = 0;
    /**
     * true：随颜色进度切换红白配色，false：固定白字红底
     */
    private boolean redModel = false;
    /**
     * true：红点模式下渐变结束时为白字红底，false：红字白底
     */
    private boolean forceWhiteText = false;
    /**
     * 按钮背景状态开关，变化时刷新颜色
     */
    private boolean enableButtonBackground = false;

    public ZenvelixBadgeView(Context context) {
        this(context, null);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ZenvelixBadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int paddingH = UiUtils.dip2px(getContext(), 5);
        int paddingV = UiUtils.dip2px(getContext(), 1);
        this.setPadding(paddingH, paddingV, paddingH, paddingV);
        this.setTextColor(COLOR_WHITE);
        applyBackgroundColor(COLOR_RED);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dip2px(getContext(), 10));
        this.setGravity(Gravity.CENTER);
        this.setBadgeCount(0);
        // 默认白字红底
        switchModel(false);
    }

    /**
     * Rebuilds the drawable only when the color changes. The field starts at 0, so the
     * constructor's first call always builds it.
     */
    private void applyBackgroundColor(int color) {
        if (backgroundColor != color) {
            backgroundColor = color;
            int radius = UiUtils.dip2px(getContext(), 9F);
            float[] outerRadii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
            RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable drawable = new ShapeDrawable(rr);
            drawable.getPaint().setColor(color);
            setBackgroundDrawable(drawable);
        }
    }

    public void setNeedAutoOffset(boolean needAutoOffset) {
        this.needAutoOffset = needAutoOffset;
    }

    /**
     * 自动调整 Y 轴偏移位置
     */
    private void updateTranslationY() {
        // Hidden badges, or badges with the offset off, keep no translation.
        if (!needAutoOffset || getVisibility() != VISIBLE) {
            setTranslationY(0);
            return;
        }
        if (badgeCount > 0) {
            setTranslationY(-UiUtils.dip2px(getContext(), 10));
        } else {
            setTranslationY(-UiUtils.dip2px(getContext(), 7));
        }
    }

    /**
     * 减少未读数
     */
    public void decrementBadgeCount(int val) {
        incrementBadgeCount(-val);
    }

    /**
     * 获取未读数
     */
    public Integer getBadgeCount() {
        return badgeCount;
    }

    /**
     * 增加未读数
     */
    public void incrementBadgeCount(int val) {
        // Goes through setText, so the 99+ cap and hide-on-zero rules apply to increments and
        // decrements too.
        setBadgeCount(getBadgeCount() + val);
    }

    /**
     * 输入颜色进度分数
     */
    public void onColorChange(float colorProgress) {
        // Progress is stored before the visibility check so setVisibility can replay it once the
        // badge is shown.
        this.colorProgress = colorProgress;
        if (getVisibility() != VISIBLE) {
            return;
        }
        int textColor;
        int backgroundColor;
        int textColorStart;
        int textColorEnd;
        int backgroundColorStart;
        int backgroundColorEnd;
        // 红点模式
        if (redModel) {
            // 红点模式下渐变进度反转
            colorProgress = 1 - colorProgress;
            textColorStart = COLOR_RED;
            backgroundColorStart = COLOR_WHITE;
            // 强制白色文字时，渐变结束为白字红底
            if (forceWhiteText) {
                textColorEnd = COLOR_WHITE;
                backgroundColorEnd = COLOR_RED;
            } else {
                textColorEnd = COLOR_RED;
                backgroundColorEnd = COLOR_WHITE;
            }
        } else {
            // Start and end colors are equal, so progress has no effect: the text is fixed white
            // on red.
            textColorStart = COLOR_WHITE;
            backgroundColorStart = COLOR_RED;
            textColorEnd = COLOR_WHITE;
            backgroundColorEnd = COLOR_RED;
        }
        textColor = ColorUtil.blendColor(textColorStart, textColorEnd, colorProgress);
        backgroundColor = ColorUtil.blendColor(backgroundColorStart, backgroundColorEnd, colorProgress);
        // 颜色化渲染
        this.setTextColor(textColor);
        applyBackgroundColor(backgroundColor);
    }

    /**
     * 设置未读数
     */
    public void setBadgeCount(int badgeCount) {
        String text = String.valueOf(badgeCount);
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text that is not a plain integer, including "99+" itself, is logged and treated as 0,
        // which hides the badge.
        int count = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                count = Integer.valueOf(text.toString());
            } catch (Throwable e) {
                UniApi.getLogger().w("ZenvelixBadgeView", e);
            }
        }
        badgeCount = count;
        // 99 itself already shows "99+".
        if (count >= 99) {
            text = "99+";
        } else if (count <= 0) {
            text = "";
        }
        if (count == 0) {
            this.setVisibility(GONE);
        } else {
            // This undoes the fixed size set by showRedPointWithoutNum.
            if (this.getLayoutParams() != null) {
                this.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                this.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            this.setVisibility(VISIBLE);
        }
        // Runs after visibility is decided, because the offset depends on it.
        updateTranslationY();
        super.setText(text, type);
    }

    /**
     * 更新红点模式
     */
    public void switchModel(boolean redModel) {
        this.redModel = redModel;
        onColorChange(colorProgress);
    }

    /**
     * 切换是否强制白色
     */
    public void setEnableForceWhiteText(boolean enableForceWhiteText) {
        if (this.forceWhiteText != enableForceWhiteText) {
            this.forceWhiteText = enableForceWhiteText;
            onColorChange(colorProgress);
        }
    }

    /**
     * 设置按钮背景状态，变化时刷新颜色
     */
    public void setEnableButtonBackgroundState(boolean enable) {
        if (this.enableButtonBackground != enable) {
            this.enableButtonBackground = enable;
            onColorChange(colorProgress);
        }
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        // onColorChange skips hidden views, so colors are reapplied when the badge becomes
        // visible.
        if (getVisibility() == VISIBLE) {
            onColorChange(colorProgress);
        }
    }

    /**
     * 显示大红点，没有数字
     */
    public void showRedPointWithoutNum() {
        // setText("") sets the count to 0 and hides the view, so visibility, size and offset must
        // be set after it.
        setText("");
        this.setVisibility(VISIBLE);
        getLayoutParams().width = RED_POINT_WH;
        getLayoutParams().height = RED_POINT_WH;
        this.invalidate();
        // Repeated here because the call inside setText ran while the badge was GONE and reset the
        // offset to 0.
        updateTranslationY();
    }

}

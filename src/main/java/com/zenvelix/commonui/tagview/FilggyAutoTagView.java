/*
 * Keeps one child per adapter item. The data observer rebuilds all children, passing each
 * position's previous view back for reuse. onMeasure wraps tags by width and counts every line,
 * including hidden ones, to set shouldLineNum, folded and measureLineHeight. onLayout repeats the
 * wrapping from the final width and gives tags past maxLine a zero-size frame. onLayout reads the
 * children's measured sizes, so it relies on a measure having run first.
 */
package com.zenvelix.commonui.tagview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tags out left to right and wraps them onto new lines, at most maxLine lines (0 means
 * no limit); tags that do not fit are hidden. The tags come from a BaseTagAdapter.
 */
public class FilggyAutoTagView extends ViewGroup {
    /**
     * Holds the data observer while it is set; setAdapter moves the observer from the old adapter
     * to the new one.
     */
    private BaseTagAdapter<?> adapter;
    private int maxLine;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * The views the adapter returned at the last bind, indexed by position and offered back as
     * convertView. Entries can be null.
     */
    private final List<View> tagViews = new ArrayList<View>();
    private int shouldLineNum;
    private boolean folded;
    private int measureLineHeight;

    /**
     * Registered with the adapter, so each notifyDataSetChanged rebuilds all the tags.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindTags();
        }
    };

    public FilggyAutoTagView(Context context) {
        this(context, null);
    }

    public FilggyAutoTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilggyAutoTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 6 dp rounded to the nearest pixel: at a density of 2.75, 16.5 + 0.5 gives 17 px.
        horizontalSpacing = (int) (6 * density + 0.5f);
        verticalSpacing = (int) (6 * density + 0.5f);
    }

    public void setAdapter(BaseTagAdapter<?> adapter) {
        // Unregistered first, so the old adapter no longer rebuilds this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Views made by the previous adapter are never offered as convertView to the new one.
        tagViews.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        bindTags();
    }

    public BaseTagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * How many lines all the tags take without a line limit, as of the last measure.
     */
    public int getShouldLineNum() {
        return shouldLineNum;
    }

    /**
     * Whether the line limit hid some tags at the last measure.
     */
    public boolean isFolded() {
        return folded;
    }

    /**
     * The height of one line plus the spacing below it, as of the last measure.
     */
    public int getMeasureLineHeight() {
        return measureLineHeight;
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    private void bindTags() {
        removeAllViews();
        if (adapter == null) {
            tagViews.clear();
            return;
        }
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The view from the same position at the last bind is offered for reuse; positions
            // that are new get null.
            View old = i < tagViews.size() ? tagViews.get(i) : null;
            View view = adapter.getView(old, i, this);
            if (view != null) {
                // addView throws if the view already has a parent, so a view the adapter returns
                // from another parent is detached first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view);
            }
            // Nulls are added too, so positions in tagViews stay aligned with adapter positions.
            views.add(view);
        }
        tagViews.clear();
        tagViews.addAll(views);
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so every tag goes on a single line.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int maxWidth = 0;
        int lines = 1;
        int maxChildHeight = 0;
        boolean hasTag = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            hasTag = true;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            maxChildHeight = Math.max(maxChildHeight, ch);
            // The first tag of a line needs no spacing before it. Tags 100 and 80 px wide with 6
            // px spacing need 186 px on one line.
            int needed = lineWidth == 0 ? cw : lineWidth + horizontalSpacing + cw;
            // Wraps only when the line already holds a tag, so a tag wider than the available
            // width still takes a line of its own.
            if (needed > available && lineWidth > 0) {
                lines++;
                if (maxLine > 0 && lines > maxLine) {
                    // Lines past the limit are only counted, for getShouldLineNum and isFolded.
                    lineWidth = cw;
                    continue;
                }
                // Closes the finished line: its tallest tag plus one vertical spacing is added,
                // and the new line starts with this tag's height.
                totalHeight += lineHeight + verticalSpacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth = needed;
                // A tag that fits on a line already past the limit only advances that line's
                // width. Its height and width are left out of the result.
                if (maxLine > 0 && lines > maxLine) {
                    continue;
                }
                lineHeight = Math.max(lineHeight, ch);
            }
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        // The last line gets no spacing below it. With no visible tags, lineHeight stays 0 and the
        // height is just the padding.
        totalHeight += lineHeight;
        // lines starts at 1, so 0 is reported explicitly when there are no visible tags.
        shouldLineNum = hasTag ? lines : 0;
        folded = maxLine > 0 && lines > maxLine;
        // Uses the tallest visible tag on any line, whether shown or hidden.
        measureLineHeight = maxChildHeight + verticalSpacing;
        // EXACTLY keeps the given width. Otherwise the width is the widest shown line plus
        // padding, capped by the spec size. With AT_MOST 400, a widest line of 186 and padding of
        // 20, the width is 206.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(maxWidth + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize);
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping here uses the final laid-out width, not the width from the measure spec.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Same rule as in onMeasure: a tag wraps only if its line already holds a tag and the
            // tag plus spacing would overflow.
            if (x > 0 && x + horizontalSpacing + cw > available) {
                lines++;
                y += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            // Tags on lines past maxLine get an empty frame at the top left, so they stay children
            // but show nothing.
            if (maxLine > 0 && lines > maxLine) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // x is the previous tag's right edge, measured from the left padding. With left
            // padding 10 and 6 px spacing, a 100 px first tag sits at left 10 and sets x to 100;
            // the next tag starts at 116.
            int left = getPaddingLeft() + (x == 0 ? 0 : x + horizontalSpacing);
            child.layout(left, y, left + cw, y + ch);
            x = left - getPaddingLeft() + cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}

/*
 * Shows text limited to maxLines lines with an inline "..." plus expand link, and a separate
 * collapse button once expanded. All text is set inside onMeasure: it lays the text out with a
 * StaticLayout at the measured width, and when the text is too long and not expanded it cuts it so
 * the link fits on the last kept line. The link and the button flip the expanded flag and request
 * layout, so the next measure pass rebuilds the content, and the listener hears each change.
 * setTextContent stores new text and state and triggers the same pass.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.commonui.singlechoice.MaxHeightView;
import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.trip.merchant.R;

import app.bridge.PrefixedBuilderFactory;

public class ZenvelixStaticTextview extends MaxHeightView {
    private String expandText = "展开";
    private String collapseText = "收起";
    private float textSize;
    private int linkColor;
    private int textColor;
    private int maxLines = 2;
    private float maxHeight;
    private int viewWidth = 0;
    private String text;
    /**
     * Read by onMeasure to choose truncated or full text; changed by the link, the collapse button
     * and setTextContent.
     */
    boolean expanded = false;
    private final ZenvelixScrollableTextView contentView;
    /**
     * The content view's own paint, so StaticLayout and measureText use the same size and font the
     * view draws with.
     */
    private final TextPaint textPaint;
    private TextView expandButton;
    ExpandStateLisener expandListener;

    public ZenvelixStaticTextview(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wrap width for the StaticLayout comes from the width spec before the parent
        // measures.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (!TextUtils.isEmpty(text)) {
            StaticLayout layout = new StaticLayout(text, textPaint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            int lineCount = layout.getLineCount();
            if (lineCount > maxLines && !expanded) {
                int lineEnd = layout.getLineStart(maxLines);
                int index = lineEnd - 1;
                String content = text.substring(0, index + 1);
                String actionText = PrefixedBuilderFactory.newBuilder("...").append(expandText).toString();
                int index2 = 0;
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(actionText)) {
                    final char[] chars = content.toCharArray();
                    int tempIndex = chars.length - 1;
                    // Scans back from the end until the measured width of the scanned characters
                    // covers "..." plus the link, giving the number of characters to cut so it fits.
                    float actionWidth = textPaint.measureText(actionText);
                    while (tempIndex >= 0 && textPaint.measureText(chars, tempIndex + 1, chars.length - tempIndex - 1) < actionWidth) {
                        index2++;
                        tempIndex--;
                    }
                }
                // For example, with 40 characters kept and index2 at 4, 36 characters remain
                // before "...展开".
                int differ = content.length() - index2;
                // text and content share their first differ characters, so this is the kept prefix
                // with the action text appended.
                String text1 = text.substring(0, differ) + actionText;
                SpannableString sp = new SpannableString(text1);
                // The click span and colour cover only the appended action text. A click sets
                // expanded and requests layout, so the next measure takes the full-text branch.
                sp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        expanded = true;
                        requestLayout();
                        if (expandListener != null) {
                            expandListener.onExpandStateChande(true);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Only the underline is turned off; the link colour comes from the
                        // ForegroundColorSpan below.
                        ds.setUnderlineText(false);
                    }
                }, text1.length() - actionText.length(), text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(linkColor), text1.length() - actionText.length(), text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A ClickableSpan receives taps only while the TextView has a LinkMovementMethod.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                contentView.setText(sp);
                // The truncated text is shown from its top after a collapse.
                contentView.scrollTo(0, 0);
                // While truncated, the inline link takes the place of the collapse button.
                if (expandButton != null) {
                    expandButton.setVisibility(GONE);
                }
            } else {

                // Also reached when the text fits in maxLines but expanded is true, so the
                // collapse button can show even for short text.
                if (expanded) {
                    contentView.setText(text);
                    if (!TextUtils.isEmpty(collapseText)) {
                        if (expandButton != null) {
                            expandButton.setVisibility(VISIBLE);
                            // A new listener is set on every measure pass; a click clears expanded
                            // and remeasures back into the truncated branch.
                            expandButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    expanded = false;
                                    requestLayout();
                                    if (expandListener != null) {
                                        expandListener.onExpandStateChande(false);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    contentView.setText(text);
                    if (expandButton != null) {
                        expandButton.setVisibility(GONE);
                    }
                }
            }
        } else {
            contentView.setText(text);
        }
        // The parent measures after the text is set, so the new content decides the height, capped
        // by setMaxHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpandedistener(ExpandStateLisener listener) {
        this.expandListener = listener;
    }

    /**
     * Text reaches contentView only during onMeasure, so requestLayout is what makes the change
     * appear; passing expanded true shows the full text at once.
     */
    public void setTextContent(String text, boolean expanded) {
        this.text = text;
        this.expanded = expanded;
        requestLayout();
    }

    public ZenvelixStaticTextview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixStaticTextview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixStaticTextview);
        maxLines = obtainStyledAttributes.getInteger(R.styleable.ZenvelixStaticTextview_maxline, 2);
        expandText = obtainStyledAttributes.getString(R.styleable.ZenvelixStaticTextview_expanded_text);
        collapseText = obtainStyledAttributes.getString(R.styleable.ZenvelixStaticTextview_collapsed_text);
        linkColor = obtainStyledAttributes.getColor(R.styleable.ZenvelixStaticTextview_link_color, Color.parseColor("#ABAEB3"));
        textColor = obtainStyledAttributes.getColor(R.styleable.ZenvelixStaticTextview_static_text_color, Color.parseColor("#5c5f66"));
        textSize = obtainStyledAttributes.getDimension(R.styleable.ZenvelixStaticTextview_static_text_size, ScreenSizeUtils.pxToIosUipxWidth(context, 26));
        // The default cap is 60% of the screen height, applied through setMaxHeight below.
        maxHeight = obtainStyledAttributes.getDimension(R.styleable.ZenvelixStaticTextview_stv_max_height, (float) (ScreenSizeUtils.getScreenH(context) * 0.6));
        // An absent attribute yields null. expandText must not be null because it forms the link
        // text in onMeasure.
        if (TextUtils.isEmpty(expandText)) {
            expandText = "展开";
        }

        obtainStyledAttributes.recycle();
        setMaxHeight((int) maxHeight);


        // Inflating with this as root attaches the layout here and returns this view, so both
        // children are found through it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_flliggy_static_text, this);
        contentView = inflate.findViewById(R.id.single_choice_desc);
        contentView.setTextColor(textColor);
        textPaint = contentView.getPaint();
        // Setting the size on the shared paint also sets the content view's text size.
        textPaint.setTextSize(textSize);
        expandButton = inflate.findViewById(R.id.single_expand);
        // The button is set up only when a collapse label exists; expanded is still false here, so
        // it starts hidden, and the content gets bottom padding of one text size.
        if (!TextUtils.isEmpty(collapseText)) {
            expandButton.setText(collapseText);
            expandButton.setTextColor(linkColor);
            expandButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            expandButton.setVisibility(expanded ? VISIBLE : GONE);
            contentView.setPadding(0, 0, 0, (int) textSize);
        }
    }

    /**
     * Called with true when the inline link expands the text and false when the collapse button
     * folds it.
     */
    public interface ExpandStateLisener {
        /**
         * 折叠状态发现改变
         *
         * @param expanded
         */
        void onExpandStateChande(boolean expanded);

    }
}

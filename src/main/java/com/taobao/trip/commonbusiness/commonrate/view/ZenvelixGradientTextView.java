/*
 * Shows text that folds to a maximum number of lines with a gradient and an expand hint, and
 * unfolds to its full length with a collapse hint. XML attributes set the line limit, hint texts,
 * hint colour, hint background and gradient style. The layout is inflated into this view, and its
 * children are wired up in onFinishInflate. Tapping a hint flips isExpanded and requests layout;
 * onMeasure then counts the content's lines at the given width and picks which hint shows and how
 * many lines the content may use. setText can prepend a bold heading and sets the starting state,
 * while clicks, long clicks and state changes go to one optional listener.
 */
package com.taobao.trip.commonbusiness.commonrate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.merchant.R;

import app.bridge.KeyBuilder;

public class ZenvelixGradientTextView extends RelativeLayout {
    public static final String TAG = "ZenvelixGrandientTextView";
    View rootView;
    TextView contentTextview;
    TextView expandTextview;
    TextView collapseTextview;
    View gradientView;
    OnExpandStateChangeListener listener; //展开折叠监听
    View.OnClickListener mExpandableClickListener;
    private String mExpandText;
    private int mExpandTextBgColor;
    private String highLightText;
    private String mCollaspeText;
    private int mCollaspeTextColor;
    private boolean mIsGradientGreyMode;
    private View expandTextviewLayout;

    public TextView getContentTextview() {
        return contentTextview;
    }

    public interface OnExpandStateChangeListener {
        /**
         * 展开折叠点击回调
         *
         * @param isExpanded  当前状态  展开|折叠
         */
        void onExpandStateChanged(boolean isExpanded);

        /**
         * 文本内容区域长按回调
         *
         * @param v
         */
        void onContentLongClick(View v);

        /**
         * 文本内容区域点击回调
         *
         * @param v
         */
        void onContentClick(View v);
    }

    /**
     * Line limit in the folded state, and the threshold for showing any hint at all: a text with
     * this many lines or fewer is never folded.
     */
    int maxExpandLines = 0;
    int duration = 0;
    int endSpace = 0;
    boolean isChange = false;
    /**
     * true shows every line with the collapse hint; false limits the text to maxExpandLines with
     * the expand hint, once the text is long enough. It is set by setText and the two hint clicks,
     * and read in onMeasure.
     */
    boolean isExpanded = false;

    public ZenvelixGradientTextView(Context context) {
        super(context);
        initAttributes(context, null);
        onFinishInflate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ZenvelixGradientTextView);
        // Attributes are read by raw index, so these indices must match the attribute order in
        // R.styleable.ZenvelixGradientTextView. The defaults are 3 for maxExpandLines, 12 for
        // endSpace and 100 for duration.
        maxExpandLines = typedArray.getInteger(7, 3);
        endSpace = typedArray.getInteger(3, 12);
        duration = typedArray.getInteger(2, 100);
        mExpandText = typedArray.getString(4);
        mCollaspeText = typedArray.getString(0);
        // Fallback colours apply when an attribute is absent. The same colour is later used for
        // both hint texts.
        mCollaspeTextColor = typedArray.getColor(1, Color.parseColor("#CCCCCC"));
        mExpandTextBgColor = typedArray.getColor(5, Color.parseColor("#FFFFFF"));
        mIsGradientGreyMode = typedArray.getBoolean(6, false);

        // With attachToRoot true the layout's children are added to this view. Every
        // constructor reaches this; the children are looked up later in onFinishInflate, which
        // the single-argument constructor calls itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.fccp_trip_expand_textview, this, true);

        typedArray.recycle();
    }

    boolean isAnimate = false;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The expand hint handler always sets the expanded state, even if it is already set,
        // notifies the listener, and relayouts so onMeasure can lift the line limit.
        mExpandableClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpanded = true;
                if (listener != null) {
                    listener.onExpandStateChanged(isExpanded);
                }
                requestLayout();
            }
        };
        //展开文本
        contentTextview = rootView.findViewById(R.id.fccp_rate_content_text);
        //Hint文本
        expandTextview = rootView.findViewById(R.id.fccp_rate_content_expand_hint_text);
        //渐变图
        gradientView = rootView.findViewById(R.id.fccp_rate_content_expand_gradient_layout);
        //收起文本文本
        collapseTextview = rootView.findViewById(R.id.fccp_rate_content_collapse_hint_text);
        expandTextviewLayout = rootView.findViewById(R.id.fccp_rate_content_expand_hint_text_bg);

        // Adds 16 px of extra spacing between lines; the multiplier of 1 keeps the font's own
        // spacing.
        contentTextview.setLineSpacing(16, 1);
        collapseTextview.setTextColor(mCollaspeTextColor);
        expandTextview.setTextColor(mCollaspeTextColor);
        // Grey mode selects the grey gradient drawable behind the folded text; otherwise the
        // default gradient drawable is used.
        if (mIsGradientGreyMode) {
            gradientView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.zenvelix_poi_stay_content_expand_text_grey));
        } else {
            gradientView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.zenvelix_poi_stay_content_expand_text));
        }
        expandTextview.setBackgroundColor(mExpandTextBgColor);
        expandTextview.setText(mExpandText);
        collapseTextview.setText(mCollaspeText);

        if (collapseTextview != null) {
            // The collapse handler mirrors the expand one: it clears the state, notifies the
            // listener and relayouts so onMeasure restores the line limit.
            collapseTextview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isExpanded = false;
                    if (listener != null) {
                        listener.onExpandStateChanged(isExpanded);
                    }
                    requestLayout();
                }
            });
        }

        // Returning true consumes the long press, so no click callback follows it.
        contentTextview.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onContentLongClick(v);
                }
                return true;
            }
        });

        contentTextview.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onContentClick(v);
                }
            }
        });
        expandTextview.setOnClickListener(mExpandableClickListener);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isAnimate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured alone first, using its own layout width and a height spec of 0.
        // That spec is UNSPECIFIED, so the line count reflects the text wrapped at the width this
        // layout offers.
        LayoutParams params = (LayoutParams) contentTextview.getLayoutParams();
        contentTextview.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width), 0);

        // Example with maxExpandLines 3: a text that wraps to 3 lines shows no hints and no limit,
        // whatever isExpanded holds. A text that wraps to 5 lines shows 3 lines and the expand
        // hint when folded, and all 5 lines and the collapse hint when expanded.
        if (contentTextview.getLineCount() <= maxExpandLines) {//不需要折叠展开
            expandTextviewLayout.setVisibility(GONE);
            collapseTextview.setVisibility(GONE);
            contentTextview.setMaxLines(Integer.MAX_VALUE);
        } else {
            if (isExpanded) {//展开文字并且有折叠hint
                collapseTextview.setVisibility(VISIBLE);
                expandTextviewLayout.setVisibility(GONE);
                contentTextview.setMaxLines(Integer.MAX_VALUE);
            } else {//折叠文字并且有展开hint
                collapseTextview.setVisibility(GONE);
                expandTextviewLayout.setVisibility(VISIBLE);
                contentTextview.setMaxLines(maxExpandLines);
            }
        }
        // Hint visibilities and max lines are set before this call, so the real measure of all
        // children uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ZenvelixGradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ZenvelixGradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void setExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the text and the fold state but does not notify the listener.
     */
    public void setText(String text, String textHighLight, boolean isExpanded) {
        this.isExpanded = isExpanded;
        // With heading "Top" and text "nice", the content becomes "Top nice" with characters 0 to
        // 3 in bold; with empty text it is "Top " alone. An empty heading shows the text as given,
        // with no span.
        if (!TextUtils.isEmpty(textHighLight)) {
            String highLightComplete = KeyBuilder.concat(textHighLight, " ");
            String textComplete = highLightComplete;
            if (!TextUtils.isEmpty(text)) {
                textComplete = KeyBuilder.concat(highLightComplete, text);
            }
            SpannableString spannableString = new SpannableString(textComplete);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either end of
            // the span.
            spannableString.setSpan(span, 0, textHighLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTextview.setText(spannableString);
        } else {
            contentTextview.setText(text);
        }
    }
}

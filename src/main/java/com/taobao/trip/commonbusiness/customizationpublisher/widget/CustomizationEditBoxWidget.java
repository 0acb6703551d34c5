/*
 * Builds an entry area by inflating one layout into itself, restyling the edit box and the
 * three-part character counter in code, and giving the topic list a horizontal layout. Each of the
 * three constructors calls initView once, after the superclass constructor has run, and every view
 * ends up in a public field. Nothing here sets text, counts or an adapter, so the code that holds
 * the widget must fill them.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.UIDataTools;
import com.taobao.trip.commonbusiness.commonpublisher.view.CanSmoothEditBox;

public class CustomizationEditBoxWidget  extends LinearLayout {
    public CanSmoothEditBox mEtEditBox;
    public RecyclerView mRvTopicView;
    public TextView mTvTopicTitle;
    public LinearLayout mTopicContainer;
    public LinearLayout.LayoutParams mLimitCountLayoutParams;



    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.customization_edit_box, this);
        mEtEditBox = inflate.findViewById(R.id.et_edit_box);

        // Both values go through UIDataTools.dip2px. The horizontal value is reused below as the
        // counter row's right margin, so the counter's right edge lines up with the text's right
        // inset.
        int padding = UIDataTools.dip2px(getContext(),24);
        int verticalPadding = UIDataTools.dip2px(getContext(),12);
        mEtEditBox.setPadding(padding,verticalPadding,padding,verticalPadding);
        mEtEditBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        mLimitCountll = inflate.findViewById(R.id.imc_limit_count_ll);
        // The cast needs the counter row's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException here. The parameters are changed in place and then
        // passed back through setLayoutParams so the new margin takes effect in layout.
        mLimitCountLayoutParams = (LinearLayout.LayoutParams) mLimitCountll.getLayoutParams();
        mLimitCountLayoutParams.rightMargin = padding;
        mLimitCountll.setLayoutParams(mLimitCountLayoutParams);

        // The count, slash and maximum views share one color and the 14dp size of the edit text,
        // so the three pieces read as one label.
        mLimitCount = inflate.findViewById(R.id.imc_limit_count);
        mLimitCount.setTextColor(Color.parseColor("#919499"));
        mLimitCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        mLimitSlash = inflate.findViewById(R.id.iml_slash);
        mLimitSlash.setTextColor(Color.parseColor("#919499"));
        mLimitSlash.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);


        mLimitMaxCount = inflate.findViewById(R.id.imc_max_limit_count);
        mLimitMaxCount.setTextColor(Color.parseColor("#919499"));
        mLimitMaxCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);





        mRvTopicView = inflate.findViewById(R.id.customization_topic_rcv);
        mTvTopicTitle = inflate.findViewById(R.id.customization_topic_title);
        mTopicContainer = inflate.findViewById(R.id.customization_topic_container);
        mTvTopicTitle.setText("话题");
        // HORIZONTAL is LinearLayout's constant, which has the same value LinearLayoutManager
        // expects. The false flag keeps items in start-to-end order.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),HORIZONTAL,false);
        mRvTopicView.setLayoutManager(mLayoutManager);

        // A negative elevation puts this widget's Z below siblings left at zero, so it draws
        // beneath them wherever they overlap.
        setElevation(-100.0F);





    }

    public CustomizationEditBoxWidget(Context context) {
        super(context);
        initView(context);
    }

    public CustomizationEditBoxWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomizationEditBoxWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * These fields are declared after the constructors but have no initializers, so the values
     * initView assigns during construction stay in place.
     */
    public TextView mLimitCount;
    public TextView mLimitMaxCount;
    public TextView mLimitSlash;
    public LinearLayout mLimitCountll;



}

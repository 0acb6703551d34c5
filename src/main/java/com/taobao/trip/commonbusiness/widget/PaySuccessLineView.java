/*
 * Shows one line of cross-sale info after payment: initializeData stores a CrossSaleCardInfo and a
 * listener, and notifyDataChanged fills in a title with an optional color and a title icon. When
 * subTitle is set, it also fills a subtitle row that is inflated lazily from a ViewStub. The line
 * is visible only when the info exists and has a non-empty title. Only the subtitle row is
 * clickable, and its click reports subTitleHref with href type "0" and the card's track args.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.ViewUtils;
import com.taobao.trip.commonui.util.UIUtils;

public class PaySuccessLineView extends RelativeLayout implements  View.OnClickListener{
    private ZenvelixImageView mLineIcon;
    private TextView mLineText;
    private QueryTMSResourcesNet.CrossSaleCardInfo mCardInfo;
    private PaySuccessClickLinstener mCallback;
    private View mSubTitleView;
    public PaySuccessLineView(Context context) {
        super(context);
        initViews(context);
    }

    public PaySuccessLineView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews(context);
    }

    public PaySuccessLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void  initViews(Context context){
        // Sets full width and a height of 60 passed through UIUtils.dip2px, then inflates the
        // layout into this view itself.
        int height = UIUtils.dip2px(context,60);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        setLayoutParams(layoutParams);
        LayoutInflater.from(context).inflate(R.layout.zenvelix_paysuccess_line_layout,this);
        mLineIcon = (ZenvelixImageView)findViewById(R.id.tm_common_pay_success_line_icon);
        mLineText = (TextView)findViewById(R.id.tm_common_pay_success_line_title);
    }

    public void initializeData(QueryTMSResourcesNet.CrossSaleCardInfo cardInfo,PaySuccessClickLinstener callback){
        this.mCardInfo = cardInfo;
        this.mCallback = callback;
    }
    public void notifyDataChanged(){
        if(mCardInfo != null && !TextUtils.isEmpty(mCardInfo.title)){
           setVisibility(VISIBLE);
           mLineText.setText(mCardInfo.title);
           // Zero marks "no color": it stays zero when titleColor is empty or when
           // Color.parseColor rejects it by throwing IllegalArgumentException, which is logged. In
           // both cases the text keeps its current color. For example, "#FF6600" parses to
           // 0xFFFF6600 and is applied, while "#00000000" parses to 0 and is skipped the same way
           // a failure is.
           int textColor = 0;
           String colorStr = mCardInfo.titleColor;
           if(!TextUtils.isEmpty(colorStr)){
               try {
                   textColor = Color.parseColor(colorStr);
               }catch (Exception e){
                   Log.w("StackTrace",e);
               }
           }
           if(0 !=textColor){
               mLineText.setTextColor(textColor);
           }
           // Same lookup as the card view: a non-zero result is a local resource id, and zero
           // makes titleImage load as a URL with the default line icon as both placeholder and
           // error image.
           int  mLineIconResource = ViewUtils.getDrawableFromLocal(getContext(),mCardInfo.titleImage);
            if(0 != mLineIconResource){
                mLineIcon.setImageResource(mLineIconResource);
            }else{
                Drawable defaultDrawable =  getResources().getDrawable(R.drawable.tm_common_pay_success_line_icon_default);
                if(defaultDrawable == null){
                    defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
                }
                mLineIcon.setErrorImageResId(R.drawable.tm_common_pay_success_line_icon_default);
                mLineIcon.setPlaceHoldImageResId(R.drawable.tm_common_pay_success_line_icon_default);
                mLineIcon.setImageUrl(mCardInfo.titleImage);
            }

            if(!TextUtils.isEmpty(mCardInfo.subTitle)){
                // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
                // inflated view is cached and later refreshes reuse it instead of looking the stub
                // up again.
                if(mSubTitleView == null){
                    ViewStub subTitleViewStub = (ViewStub)findViewById(R.id.tm_common_pay_success_line_subtitle_stub);
                    mSubTitleView = subTitleViewStub.inflate();
                }
                View inflated = mSubTitleView;
                inflated.setOnClickListener(this);
                TextView subTitleText = (TextView)inflated.findViewById(R.id.tm_common_pay_success_line_subtitle_text);
                ZenvelixImageView subTitleIcon = (ZenvelixImageView)inflated.findViewById(R.id.tm_common_pay_success_line_subtitle_icon);
                subTitleText.setText(mCardInfo.subTitle);
                // An empty subTitleImage leaves the subtitle icon as it was.
                if(!TextUtils.isEmpty(mCardInfo.subTitleImage)){
                    subTitleIcon.setImageUrl(mCardInfo.subTitleImage);
                }
            }
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when subTitleHref is empty, and the track name is passed as null.
        if(mCallback != null && !TextUtils.isEmpty(mCardInfo.subTitleHref)){
           mCallback.onPaySuccessItemClick(mCardInfo.subTitleHref,null,"0",mCardInfo.trackArgs);
        }
    }
}

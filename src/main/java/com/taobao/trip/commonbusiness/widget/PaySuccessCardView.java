/*
 * Shows a cross-sale card after payment: the caller first stores a CrossSaleCardInfo and a click
 * listener with initializeData, then calls notifyDataChanged to copy the subtitles, link text and
 * icon into the views inflated at construction. The card is shown only when the info exists and
 * has a non-empty subTitle1; otherwise it is hidden with GONE. Tapping the link text reports the
 * card's href, track name, href type and track args to the listener.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import com.taobao.trip.commonbusiness.utils.ViewUtils;

public class PaySuccessCardView extends FrameLayout implements View.OnClickListener {
    private ZenvelixImageView mIcon;
    private TextView mSubTitle1;
    private TextView mSubTitle2;
    private TextView mSubTitle3;
    private TextView mHerfTitle;
    private QueryTMSResourcesNet.CrossSaleCardInfo mCardInfo;
    private PaySuccessClickLinstener mCallBack;

    public PaySuccessCardView(Context context) {
        super(context);
        initViews(context);
    }

    public PaySuccessCardView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews(context);
    }

    public PaySuccessCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    /**
     * Inflates the layout into this FrameLayout itself, so the children found below belong to this
     * view. Every constructor calls it, so the view fields are set before any data arrives.
     */
    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.zenvelix_paysuccess_card_layout,this);
        mIcon = (ZenvelixImageView)this.findViewById(R.id.tm_common_pay_success_card_icon);
        mSubTitle1 = (TextView)this.findViewById(R.id.tm_common_pay_success_card_subtitle1);
        mSubTitle2 = (TextView)this.findViewById(R.id.tm_common_pay_success_card_subtitle2);
        mSubTitle3 = (TextView)this.findViewById(R.id.tm_common_pay_success_card_subtitle3);
        mHerfTitle = (TextView)this.findViewById(R.id.tm_common_pay_success_card_goto);
    }

    /**
     * Only stores the data and listener; nothing on screen changes until notifyDataChanged runs.
     */
    public void initializeData(QueryTMSResourcesNet.CrossSaleCardInfo cardInfo,PaySuccessClickLinstener clickLinstener){
        this.mCardInfo = cardInfo;
        this.mCallBack = clickLinstener;
    }

    public  void notifyDataChanged(){
        if(mCardInfo != null && !TextUtils.isEmpty(mCardInfo.subTitle1)){
            setVisibility(VISIBLE);
            mSubTitle1.setText(mCardInfo.subTitle1);
            mSubTitle2.setText(mCardInfo.subTitle2);
            // An empty subTitle3 or hrefTitle leaves whatever text the view already holds. A
            // non-empty subTitle3 is parsed as HTML, so markup such as bold tags shows as styled
            // text.
            if(!TextUtils.isEmpty(mCardInfo.subTitle3)){
                Spanned subTitle3 = Html.fromHtml(mCardInfo.subTitle3);
                mSubTitle3.setText(subTitle3);

            }
            if(!TextUtils.isEmpty(mCardInfo.hrefTitle)){
                mHerfTitle.setText(mCardInfo.hrefTitle);
            }
            mHerfTitle.setOnClickListener(this);
            // A non-zero value from ViewUtils.getDrawableFromLocal is used as a local resource id.
            // Zero means the image string is loaded by URL instead, with the default hotel picture
            // as both placeholder and error image.
            if(!TextUtils.isEmpty(mCardInfo.image)){
                int  resource = ViewUtils.getDrawableFromLocal(getContext(),mCardInfo.image);
                if(0 != resource){
                    mIcon.setImageResource(resource);
                }else{
                    Drawable defaultDrawable =  getResources().getDrawable(R.drawable.tm_nas_fliggyhotel_pic_default);
                    if(defaultDrawable == null){
                        defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
                    }
                    mIcon.setErrorImageResId(R.drawable.tm_nas_fliggyhotel_pic_default);
                    mIcon.setPlaceHoldImageResId(R.drawable.tm_nas_fliggyhotel_pic_default);
                    mIcon.setImageUrl(mCardInfo.image);
                }
            }
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the listener and the data are checked because initializeData may have been given
        // null for either.
        if(mCallBack != null && mCardInfo != null){
            mCallBack.onPaySuccessItemClick(mCardInfo.href,mCardInfo.trackname,mCardInfo.hrefType,mCardInfo.trackArgs);
        }
    }
}

/*
 * Renders one, two or three marketing coupons from a NinetyNineCouplesBean, wires each coupon's
 * button to its action, and reports exposure and click tracking. Data enters through either
 * setData overload, which stores the bean and its couples list in fields and calls refreshCoupons.
 * That method rebuilds the child layout and calls bindButton for each coupon. The constructor
 * derives mSpmABC once from the hosting activity, and every tracking call appends a per-coupon d
 * segment to it. A button click may start an apply request, a URL lookup or a direct page open,
 * and a successful apply rebinds the same button as disabled.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.GeneralApplyBean;
import com.taobao.trip.commonbusiness.ninetyninecoupon.bean.NinetyNineCouplesBean;
import com.taobao.trip.commonbusiness.ninetyninecoupon.net.GeneralApplyNet;
import com.taobao.trip.commonbusiness.ninetyninecoupon.net.SellerprivateUrlNet;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NinetyNineCouponView extends FrameLayout {
    /**
     * Used as the request code for every page opened from a coupon button.
     */
    public static final int RESULT_CODE = 4230;
    private static final String TAG = "NinetyNineCouponView";

    private LayoutInflater mInflater;
    /**
     * mCouples is this bean's couples list, and refreshCoupons reads both fields, so they are
     * assigned together before it runs.
     */
    private NinetyNineCouplesBean mNinetyNineCouplesBean;
    private List<NinetyNineCouplesBean.CouplesBean> mCouples;

    /**
     * Tracking prefix of the form "181.<c>.marketing-coupon.", or null when the host page's spm
     * could not be read; tracking calls log an error instead of reporting while it is empty.
     */
    private String mSpmABC;
    Context mContext;

    public NinetyNineCouponView(@NonNull Context context) {
        this(context, null);
    }

    public NinetyNineCouponView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinetyNineCouponView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        mInflater = LayoutInflater.from(context);

        // Stays null unless a usable page spm is found below.
        String spmCd = null;

        try {
            String spmCnt = "";
            // BaseActivity exposes the page spm directly; for TripBaseActivity it comes from the
            // current fragment, and any other context leaves it empty.
            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity)context;
                spmCnt = baseActivity.getPageSpmCnt();
            } else if (context instanceof TripBaseActivity) {
                TripBaseActivity activity = (TripBaseActivity) context;
                TripBaseFragment fragment = activity.getCurrentFragment();
                if (fragment != null) {
                    spmCnt = fragment.getSpmCnt();
                }
            }

            // builds the "a.b.c." prefix from the page spm; the d part is appended per coupon
            if (!TextUtils.isEmpty(spmCnt)) {
                // Example: a page spm "a.b.c.d" splits into four parts, and its second part gives
                // "181.b.marketing-coupon.". At least three parts are required, otherwise no
                // prefix is built.
                String[] spmCntArr = spmCnt.split("\\.");
                if (spmCntArr.length > 2) {
                    String spmC = spmCntArr[1];
                    spmCd = "181." + spmC + "." + "marketing-coupon" + ".";
                }
            }
        } catch (Throwable t) {
            // Any failure only leaves the prefix null, so the view still builds but does not
            // track.
            UniApi.getLogger().e(TAG, t);
        }

        mSpmABC = spmCd;
    }

    /**
     * Takes the container's items array, and only its first element is parsed into a bean. Unlike
     * the bean overload, this one reports no "coupons" exposure. Errors, including parse failures,
     * are logged.
     */
    public void setData(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.size() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject != null) {
                    // Serialises the object back to a string so fastjson can map it onto the
                    // bean's fields.
                    NinetyNineCouplesBean couplesBean = JSON.parseObject(jsonObject.toString(), NinetyNineCouplesBean.class);
                    mNinetyNineCouplesBean = couplesBean;
                    if (mNinetyNineCouplesBean != null) {
                        mCouples = mNinetyNineCouplesBean.couples;
                    }

                    refreshCoupons();
                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t);
        }
    }

    /**
     * Entry point for an already parsed bean. A null bean leaves the current fields and views as
     * they are. After rendering, the whole block's exposure is reported under d segment "coupons"
     * with the bean's trackArgs.
     */
    public void setData(NinetyNineCouplesBean ninetyNineCouplesBean) {
        mNinetyNineCouplesBean = ninetyNineCouplesBean;
        if (mNinetyNineCouplesBean != null) {
            mCouples = mNinetyNineCouplesBean.couples;
            refreshCoupons();

            Map trackerProps = new HashMap(1);
            trackerProps.put("trackArgs", mNinetyNineCouplesBean.trackArgs);
            trackExposure3(trackerProps, "coupons");
        }
    }

    private void refreshCoupons() {
        // With no coupons the method returns before removeAllViews, so previously rendered coupons
        // stay on screen.
        if (mCouples == null || mCouples.size() == 0) return;

        // Clears the last render so repeated setData calls do not stack layouts.
        removeAllViews();

        // One coupon uses the single layout. Two or more use the multi layout, which has slots for
        // at most three coupons.
        if (mCouples.size() == 1) {
            NinetyNineCouplesBean.CouplesBean couplesBean = mCouples.get(0);
            if (couplesBean != null) {
                View view = mInflater.inflate(R.layout.dx_trip_container_ninety_nine_single, null);

                ZenvelixImageView iconView = view.findViewById(R.id.fiv_picture);
                TextView redTextView = view.findViewById(R.id.tv_red_text);
                TextView blackTextView = view.findViewById(R.id.tv_black_text);
                TextView confirmBtn = view.findViewById(R.id.tv_confirm);

                iconView.setImageUrl(couplesBean.iconUrl);
                redTextView.setText(couplesBean.redPureText);
                // The black text line is optional in this layout and collapses when empty.
                if (!TextUtils.isEmpty(couplesBean.blackPureText)) {
                    blackTextView.setText(couplesBean.blackPureText);
                    blackTextView.setVisibility(VISIBLE);
                } else {
                    blackTextView.setVisibility(GONE);
                }

                // This flag must be set before bindButton, which picks the single-layout button
                // background from it.
                couplesBean.isOneData = true;

                // The same props map feeds the exposure here and the click tracking in bindButton.
                Map trackerProps = new HashMap(1);
                trackerProps.put("subActId", couplesBean.subActId);
                trackExposure3(trackerProps, "coupon0");

                bindButton(confirmBtn, couplesBean, trackerProps, "coupon0");

                addView(view);
            }
        } else if (mCouples != null && mNinetyNineCouplesBean != null) {
            View view = mInflater.inflate(R.layout.dx_trip_container_ninety_nine_multi, null);

            TextView titleView = view.findViewById(R.id.tv_multi_title);
            String title = mNinetyNineCouplesBean.title;
            // The shared title row collapses when the bean has no title.
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(GONE);
            }

            NinetyNineCouplesBean.CouplesBean couplesBean = mCouples.get(0);
            if (couplesBean != null) {
                ZenvelixImageView iconView = view.findViewById(R.id.fiv_icon);
                TextView priceView = view.findViewById(R.id.tv_price);
                TextView titleTextView = view.findViewById(R.id.tv_title);
                TextView confirmBtn = view.findViewById(R.id.tv_btn);

                iconView.setImageUrl(couplesBean.iconUrl);
                priceView.setText(couplesBean.redPureText);
                titleTextView.setText(couplesBean.blackPureText);

                // Multi-layout buttons get a different enabled background from the single-layout
                // button.
                couplesBean.isOneData = false;

                Map trackerProps = new HashMap(1);
                trackerProps.put("subActId", couplesBean.subActId);
                // Slots in the multi layout are tracked as coupon1 to coupon3, while the single
                // layout uses coupon0.
                trackExposure3(trackerProps, "coupon1");

                bindButton(confirmBtn, couplesBean, trackerProps, "coupon1");
            }

            couplesBean = mCouples.get(1);
            if (couplesBean != null) {
                ZenvelixImageView iconView = view.findViewById(R.id.fiv_icon1);
                TextView priceView = view.findViewById(R.id.tv_price1);
                TextView titleTextView = view.findViewById(R.id.tv_title1);
                TextView confirmBtn = view.findViewById(R.id.tv_btn1);

                iconView.setImageUrl(couplesBean.iconUrl);
                priceView.setText(couplesBean.redPureText);
                titleTextView.setText(couplesBean.blackPureText);

                couplesBean.isOneData = false;

                Map trackerProps = new HashMap(1);
                trackerProps.put("subActId", couplesBean.subActId);
                trackExposure3(trackerProps, "coupon2");

                bindButton(confirmBtn, couplesBean, trackerProps, "coupon2");
            }

            // Line A and its node are shown only when the third slot is filled; line B stays
            // visible and only its width changes.
            View lineANode = view.findViewById(R.id.line_a_node);
            View lineA = view.findViewById(R.id.line_a);
            View lineB = view.findViewById(R.id.line_b1);

            // Every line is 1 dp tall, and the width starts at 9 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(9.0f), UIUtils.dip2px(1.0f));

            // Only exactly three coupons fill the third slot. With four or more coupons, only the
            // first two are rendered and line A is hidden.
            if (mCouples.size() == 3) {
                params.width = UIUtils.dip2px(9.0f);
                lineB.setLayoutParams(params);

                lineANode.setVisibility(VISIBLE);
                lineA.setVisibility(VISIBLE);

                couplesBean = mCouples.get(2);
                if (couplesBean != null) {
                    ZenvelixImageView iconView = view.findViewById(R.id.fiv_icon2);
                    TextView priceView = view.findViewById(R.id.tv_price2);
                    TextView titleTextView = view.findViewById(R.id.tv_title2);
                    TextView confirmBtn = view.findViewById(R.id.tv_btn2);

                    iconView.setImageUrl(couplesBean.iconUrl);
                    priceView.setText(couplesBean.redPureText);
                    titleTextView.setText(couplesBean.blackPureText);

                    couplesBean.isOneData = false;

                    Map trackerProps = new HashMap(1);
                    trackerProps.put("subActId", couplesBean.subActId);
                    trackExposure3(trackerProps, "coupon3");

                    bindButton(confirmBtn, couplesBean, trackerProps, "coupon3");
                }
            } else {
                lineANode.setVisibility(GONE);
                lineA.setVisibility(GONE);

                // Without a third slot, line B widens from 9 dp to 12 dp.
                params.width = UIUtils.dip2px(12.0f);
                lineB.setLayoutParams(params);
            }

            addView(view);
        }
    }

    /**
     * Sets the button's text, look and click action from the coupon. A btnStatus of 0 means
     * disabled: the background and text turn grey and the listener is removed. Any other status
     * gets white text, an enabled background and a listener that tracks the click and then acts on
     * jumpType. The apply callback calls this again to disable the button after a success.
     */
    final void bindButton(TextView confirmBtn, NinetyNineCouplesBean.CouplesBean couplesBean, Map trackerProps, String spmD) {
        if (couplesBean == null || confirmBtn == null) return;

        confirmBtn.setText(couplesBean.btnText);

        if (couplesBean.btnStatus == 0) {
            confirmBtn.setBackgroundResource(R.drawable.immediate_purchase_icon);
            confirmBtn.setTextColor(ColorUtils.parseColor("#666666"));
            // Clearing the listener matters when the method re-runs on a button that already had
            // one.
            confirmBtn.setOnClickListener(null);
        } else {
            if (couplesBean.isOneData) {
                confirmBtn.setBackgroundResource(R.drawable.custom_dialog_confirm_button);
            } else {
                confirmBtn.setBackgroundResource(R.drawable.confirm_search_bg);
            }
            confirmBtn.setTextColor(Color.WHITE);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couplesBean == null) return;

                    // Click tracking needs both props and a d segment. The rebind after a
                    // successful apply passes null and "", but it sets no listener anyway because
                    // btnStatus is then 0.
                    if (trackerProps != null && !TextUtils.isEmpty(spmD)) {
                        try {
                            if (!TextUtils.isEmpty(mSpmABC)) {
                                // The full spm is the prefix plus d, for example
                                // "181.b.marketing-coupon.coupon1".
                                UniApi.getUserTracker().uploadClickProps(NinetyNineCouponView.this, spmD, trackerProps, mSpmABC + spmD);
                            } else {
                                UniApi.getLogger().e(TAG, spmD + " track error");
                            }
                        } catch (Throwable t) {
                            UniApi.getLogger().e(TAG, t);
                        }
                    }

                    // 1: apply for the coupon, 2: fetch a target url first, 3: open jumpUrl directly
                    switch (couplesBean.jumpType) {
                        case 1:
                            // The apply request carries the coupon's applyParamJson, and its
                            // result arrives in onFinish.
                            GeneralApplyNet.requsetData(new GeneralApplyNet.Request(), new FusionCallBack() {
                                @Override
                                public void onFinish(FusionMessage fusionMessage) {
                                    super.onFinish(fusionMessage);
                                    // v is the clicked button, and it is the view rebound after a
                                    // successful apply.
                                    if (v instanceof TextView) {
                                        TextView textView = (TextView) v;
                                        Object responseData = fusionMessage.getResponseData();
                                        if (responseData instanceof GeneralApplyNet.Response) {
                                            GeneralApplyNet.Response response = (GeneralApplyNet.Response) responseData;
                                            final GeneralApplyBean data = response.getData();
                                            if (data != null) {
                                                // A success flips the coupon to disabled with the
                                                // returned text and rebinds it, which removes the
                                                // click listener so the coupon cannot be applied
                                                // again from this view.
                                                if (data.applyResult) {
                                                    couplesBean.btnStatus = 0;
                                                    couplesBean.btnText = data.toastBtnText;
                                                    bindButton(textView, couplesBean, null, "");
                                                }

                                                // The message is shown whether or not the apply
                                                // succeeded.
                                                if (!TextUtils.isEmpty(data.applyMsg)) {
                                                    UIHelper.showToast(mContext, data.applyMsg, Toast.LENGTH_SHORT);
                                                }
                                            }

                                        }
                                    }
                                }
                            }, couplesBean.applyParamJson);

                            break;

                            case 2:
                            // The lookup carries jumpParamJson, and a non-empty result in the
                            // response is opened as a page url.
                            SellerprivateUrlNet.requsetData(new SellerprivateUrlNet.Request(), new FusionCallBack() {
                                @Override
                                public void onFinish(FusionMessage fusionMessage) {
                                    super.onFinish(fusionMessage);
                                    if (fusionMessage != null) {
                                        Object responseData = fusionMessage.getResponseData();
                                        if (responseData instanceof SellerprivateUrlNet.Response) {
                                            SellerprivateUrlNet.Response response = (SellerprivateUrlNet.Response) responseData;
                                            final GeneralApplyBean data = response.getData();
                                            if (data != null) {
                                                if (!TextUtils.isEmpty(data.result)) {
                                                    NavHelper.openPageForResult(mContext, data.result, new Bundle(), RESULT_CODE);
                                                }
                                            }
                                        }
                                    }
                                }
                            }, couplesBean.jumpParamJson);

                            break;

                            case 3:
                            // Any jumpType other than 1, 2 or 3 does nothing beyond the click
                            // tracking.
                            if (!TextUtils.isEmpty(couplesBean.jumpUrl)) {
                                NavHelper.openPageForResult(mContext, couplesBean.jumpUrl, new Bundle(), RESULT_CODE);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reports an exposure for the prefix plus spmD with the given props; for example, "coupons"
     * gives "181.b.marketing-coupon.coupons". Without a prefix it logs an error, and tracker
     * failures are logged instead of thrown.
     */
    private void trackExposure3(Map trackerProps, String spmD) {
        try {
            if (!TextUtils.isEmpty(mSpmABC)) {
                UniApi.getUserTracker().trackExposure(mSpmABC + spmD, this, trackerProps);
            } else {
                UniApi.getLogger().e(TAG, spmD + " track error");
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t);
        }
    }
}

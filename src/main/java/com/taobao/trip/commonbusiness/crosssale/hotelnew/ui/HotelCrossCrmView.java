/*
 * Shows a cross-sale card with a highlighted title, an optional action button and one row of hotel
 * tiles, and reports clicks and the card's exposure. fetchData stores the request parameters and
 * passes them to a CrossPresenter built around this view, and renderView fills the card from a
 * HotelCrossPageData. renderView uses only the first data entry's content, which it keeps in
 * mHotelDataBean so later clicks can read it. Each click navigates to a URL, then uploads a copy
 * of the shared tracking map with an spm built from mRequestParams.spm, so those listeners depend
 * on fetchData having run first.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zenvelix.commonui.utils.UIDataTools;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.android.nav.Nav;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData.ResultBean.CrossOverBean.DataBean.ContentBean;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet.HotelCrossPageData.ResultBean.CrossOverBean.DataBean.ContentBean.HotelsBean;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter.CrossPresenter;
import com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter.IPresenter;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * Acts both as the view rendered by the presenter and as an IPresenter whose fetchData call it
 * forwards.
 */
public class HotelCrossCrmView extends FrameLayout implements IPresenter, IView {

    static final String TAG = "HotelCrossCrmView";

    Context mContext;
    TextView mBtn;
    /**
     * Set only by fetchData and read later by buildSpm and by every click listener when they build
     * spm strings.
     */
    RequestParams mRequestParams;

    private TextView mTitle;
    private RelativeLayout mTitleLayout;
    private LinearLayout mHotelLayout;
    private IPresenter mPresenter;
    /**
     * Content of the most recently rendered entry, which the title and button listeners read when
     * clicked rather than when attached.
     */
    private ContentBean mHotelDataBean;

    public HotelCrossCrmView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HotelCrossCrmView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotelCrossCrmView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Joins the page spm and position spms with a dot, so "a.b" and "c" give "a.b.c"; if params
     * are missing or either part is empty, the exposure is sent with an empty spm.
     */
    private String buildSpm() {
        if (mRequestParams != null && !TextUtils.isEmpty(mRequestParams.spm) && !TextUtils.isEmpty(mRequestParams.positionSpms)) {
            return mRequestParams.spm + "" + "." + mRequestParams.positionSpms;
        }
        return "";
    }

    /**
     * All three constructors funnel here, so the presenter and child views exist before any
     * fetchData or renderView call.
     */
    private void initView(Context context) {
        this.mContext = context;
        mPresenter = new CrossPresenter(this);
        // Inflated without attaching, then added explicitly, so the root keeps the layout's own
        // params inside this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.fc_hotel_cross_crm_main, this, false);
        mTitle = view.findViewById(R.id.crm_title);
        mTitleLayout = view.findViewById(R.id.crm_title_layout);
        mHotelLayout = view.findViewById(R.id.crm_hotel_layout);
        mBtn = view.findViewById(R.id.fc_hotel_cross_crm_to_hotel_list_btn);
        addView(view);
    }

    // Splits "k1=v1&k2=v2" into a map; pairs without '=' are skipped.
    final HashMap<String, String> parseQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        String[] strArray = url.split("&");
        for (String param : strArray) {
            if (TextUtils.isEmpty(param)) {
                continue;
            }
            // The limit of 2 keeps any later '=' in the value, so "scm=x=y" maps scm to "x=y";
            // empty input returns null rather than an empty map.
            String[] spStr = param.split("=", 2);
            if (spStr.length > 1) {
                map.put(spStr[0], spStr[1]);
            }
        }
        return map;
    }

    @Override
    public void fetchData(RequestParams params) {
        mRequestParams = params;
        mPresenter.fetchData(params);
    }

    /**
     * Hides the whole card unless the chain result, crossOver, the first data entry, its content
     * and a non-empty hotel list are all present.
     */
    @Override
    public void renderView(HotelCrossPageData data) {
        if (data == null
                || data.getResult() == null
                || data.getResult().getCrossOverBean() == null
                || !CollectionUtils.isNotEmpty(data.getResult().getCrossOverBean().getData())
                || data.getResult().getCrossOverBean().getData().get(0) == null
                || data.getResult().getCrossOverBean().getData().get(0).getContent() == null
                || !CollectionUtils.isNotEmpty(data.getResult().getCrossOverBean().getData().get(0).getContent().getHotels())) {

            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mHotelDataBean = data.getResult().getCrossOverBean().getData().get(0).getContent();
        // Track info is parsed from the first entry's track args; when those are absent the map is
        // null, and the catch below then leaves uploadArgs with whatever keys were added before
        // the failure.
        HashMap<String, String> map = parseQueryString(data.getResult().getCrossOverBean().getData().get(0).getTrackArgs() != null ? data.getResult().getCrossOverBean().getData().get(0).getTrackArgs().getTrackInfo() : null);
        final HashMap<String, String> uploadArgs = new HashMap<>();
        try {
            uploadArgs.put("bizArgs", map.get("bizArgs"));
            uploadArgs.put("trackArgs", map.get("trackArgs"));
            uploadArgs.put("crmId", map.get("crmId"));
            uploadArgs.put("scm", map.get("scm"));
            uploadArgs.put("url", mHotelDataBean.getUrl());
        } catch (Exception e) {
        }

        try {
            final SpannableStringBuilder titleSSB = new SpannableStringBuilder();
            // from and end bound the infix so only it gets the color; with prefix "A", infix "B"
            // and suffix "C", the text is "A B C", and from=1, end=4 colors " B ".
            int from = 0;
            if (!TextUtils.isEmpty(mHotelDataBean.getPrefix())) {
                titleSSB.append(mHotelDataBean.getPrefix());
                from = mHotelDataBean.getPrefix().length();
            }
            // Without an infix, end stays equal to from, so the span covers nothing.
            int end = from;
            if (!TextUtils.isEmpty(mHotelDataBean.getInfix())) {
                titleSSB.append(" " + mHotelDataBean.getInfix() + " ");
                end = titleSSB.length();
            }
            if (!TextUtils.isEmpty(mHotelDataBean.getSuffix())) {
                titleSSB.append(mHotelDataBean.getSuffix());
            }
            if (titleSSB.length() > 0) {
                mTitleLayout.setVisibility(VISIBLE);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge would
                // not take the color.
                titleSSB.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7300")), from, end, 33);
                mTitle.setText(titleSSB);
                mTitle.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        Nav.from(mContext).toUri(mHotelDataBean.getUrl());
                        try {
                            // Each click copies uploadArgs before adding keys, so one click's
                            // extra fields never leak into the shared map used by other listeners
                            // and the exposure.
                            HashMap<String, String> clickArgs = (HashMap<String, String>) uploadArgs.clone();
                            clickArgs.put("title", titleSSB.toString());
                            UniApi.f().uploadClickProps(mTitle, "tbtrip_crm_resource_click", clickArgs, mRequestParams.spm + "" + "." + "title" + "." + "click");
                        } catch (Throwable e) {
                            UniApi.c().w(TAG, e);
                        }
                    }
                });
            }else{
                mTitleLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
        }

        // The button shows only when the flag is the string "1"; an empty action text falls back
        // to a fixed label.
        if ("1".equalsIgnoreCase(mHotelDataBean.getIsShowActionBtn())) {
            mBtn.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(mHotelDataBean.getActText())) {
                mBtn.setText("\u9884\u5b9a\u9152\u5e97");
            } else {
                mBtn.setText(mHotelDataBean.getActText());
            }
            mBtn.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    Nav.from(mContext).toUri(mHotelDataBean.getUrl());
                    try {
                        HashMap<String, String> clickArgs = (HashMap<String, String>) uploadArgs.clone();
                        // The click title is the raw action text, which can be empty even though
                        // the button showed the fallback label.
                        clickArgs.put("title", mHotelDataBean.getActText());
                        UniApi.f().uploadClickProps(mBtn, "tbtrip_crm_resource_click", clickArgs, mRequestParams.spm + "" + "." + "btn" + "." + "click");
                    } catch (Throwable e) {
                        UniApi.c().w(TAG, e);
                    }
                }
            });
        } else {
            mBtn.setVisibility(GONE);
        }
        // Clears tiles from an earlier render so repeated renderView calls do not stack rows.
        mHotelLayout.removeAllViews();

        // Hotels share the screen width minus side paddings and the gaps between items.
        final int itemWidth = (ScreenUtils.getScreenW(mContext) - ScreenUtils
                .dpToPx(mContext, 12f) * 4 - UIDataTools.dip2px(mContext, 9) * (mHotelDataBean.getHotels().size() - 1)) / mHotelDataBean.getHotels().size();
        // Keeps a 214:206 width-to-height ratio, e.g. 206*294/214 = 283 with integer truncation;
        // it sets the card height while the image gets a square itemWidth.
        int pictureHeight = 206 * itemWidth / 214;
        int margin = UIDataTools.dip2px(mContext, 9);

        for (int i = 0; i < mHotelDataBean.getHotels().size(); i++) {
            CardView item = (CardView)LayoutInflater.from(mContext).inflate(R.layout.fc_hotel_cross_crm_hotel_sub, null, false);
            final HotelsBean bean = mHotelDataBean.getHotels().get(i);
            ZenvelixImageView imageView = item.findViewById(R.id.sub_hotel_img);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
            TextView name = item.findViewById(R.id.crm_title);
            TextView price = item.findViewById(R.id.sub_hotel_price);
            TextView disCount = item.findViewById(R.id.sub_hotel_disCount);
            if (!TextUtils.isEmpty(bean.getPicUrl())) {
                imageView.setImageUrlSkipAutoSize(bean.getPicUrl());
            }
            if (!TextUtils.isEmpty(bean.getName())) {
                name.setText(bean.getName());
                name.setVisibility(VISIBLE);
            }else{
                name.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(bean.getPriceWithTax())) {
                price.setVisibility(VISIBLE);
                price.setText(bean.getPriceWithTax());
            }else{
                price.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(bean.getLowestRateDiscountDesc())) {
                disCount.setVisibility(VISIBLE);
                disCount.setText(bean.getLowestRateDiscountDesc());
            }else{
                disCount.setVisibility(GONE);
            }
            // Copied into a final local so the listener reports the tile's index, which becomes
            // the last spm segment such as "spm.hotel.0".
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    Nav.from(mContext).toUri(bean.getListingUrl());
                    try {
                        // Per-hotel track info is merged over the shared args, so on a repeated
                        // key the hotel's value wins; the url, name and shid set next override
                        // both.
                        HashMap<String, String> map = parseQueryString(bean.getTrackArgObj().getTrackInfo());
                        HashMap<String, String> clickArgs = (HashMap<String, String>) uploadArgs.clone();
                        if(map != null && map.size() > 0){
                            for(String key : map.keySet()){
                                clickArgs.put(key,map.get(key));
                            }
                        }
                        clickArgs.put("url", bean.getListingUrl());
                        clickArgs.put("name", bean.getName());
                        clickArgs.put("shid", bean.getShid());
                        UniApi.f().uploadClickProps(mBtn, "tbtrip_crm_resource_click", clickArgs, mRequestParams.spm + "" + "." + "hotel" + "." + position);
                    } catch (Throwable e) {
                        UniApi.c().w(TAG, e);
                    }

                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, pictureHeight);
            // Only tiles after the first get the left gap, matching the (size - 1) gaps subtracted
            // in the width formula.
            if (i != 0) {
                layoutParams.leftMargin = margin;
            }
            mHotelLayout.addView(item, layoutParams);
        }

        try {
            // Sent once per successful render, after the tiles are built, using the shared args
            // without any click-only fields.
            UniApi.f().trackExposure(buildSpm(), "tbtrip_crm_resource_expose", "tbtrip_crm_resource_expose", uploadArgs);
        } catch (Throwable e) {
            UniApi.c().w(TAG, e);
        }
    }

}

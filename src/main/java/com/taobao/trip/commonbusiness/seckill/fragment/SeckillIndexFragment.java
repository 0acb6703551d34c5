/*
 * Shows the web page named by the "url" argument in a TripWebview. A home button sits over the
 * page; a translucent guide mask with an arrow and caption is shown over it until the button is
 * clicked for the first time. The click is stored in private SharedPreferences, so later visits
 * hide the mask. onCreateView must store the inflated view before onViewCreated runs initView,
 * because every lookup goes through mView.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.unicorn.webview.TripWebview;

public class SeckillIndexFragment extends TripBaseFragment {
    private static final String IS_FIRST_CLICK_GOTO_TRIP_HOME = "is_first_click_goto_trip_home";
    private static final String SECKILL_INDEX = "seckill_index";
    private static final String URL_BLANK = "缺少地址";
    private ImageView mIvArrow;
    private ImageView mIvGotoTripIndex;
    private TextView mTvGotoTripIndex;
    private View mView;
    private TripWebview mWebView;
    private RelativeLayout maskRelativeLayout;

    @Override
    protected String getPageSpmCnt() {
        return "181.9498845.0.0";
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initView() {
        this.mWebView = this.mView.findViewById(R.id.seckill_index_webview);
        // Clearing the cache, disk files included, makes each opening of the page fetch it again.
        this.mWebView.clearCache(true);
        String url = getArguments().getString("url");
        // A missing or empty URL shows a toast and returns early. The mask keeps its layout state
        // and the home button gets no click listener.
        if (StringUtils.isEmpty(url)) {
            toast("缺少地址", 1);
            return;
        }
        this.mWebView.loadUrl(url);
        this.maskRelativeLayout = this.mView.findViewById(R.id.img_rl);
        this.mIvArrow = this.mView.findViewById(R.id.iv_seckill_index_arrow_top);
        this.mTvGotoTripIndex = this.mView.findViewById(R.id.tv_goto_trip_home);
        // The guide mask is only shown until the home button has been clicked once
        if (isFirstClickImg()) {
            this.maskRelativeLayout.setBackgroundColor(getResources().getColor(R.color.secitn_edge));
            // An alpha of 127 out of 255 makes the mask background about half transparent.
            this.maskRelativeLayout.getBackground().setAlpha(127);
        } else {
            this.maskRelativeLayout.setVisibility(View.GONE);
            this.mIvArrow.setVisibility(View.GONE);
            this.mTvGotoTripIndex.setVisibility(View.GONE);
        }
        this.mIvGotoTripIndex = this.mView.findViewById(R.id.iv_goto_trip_home);
        this.mIvGotoTripIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored first, so the mask stays hidden even though this fragment is
                // popped right after navigating to the home page.
                SeckillIndexFragment.this.setImageButtinClick();
                SeckillIndexFragment.this.gotoPage("home_main", null, null);
                SeckillIndexFragment.this.popToBack();
            }
        });
    }

    private void setImageButtinClick() {
        SharedPreferences.Editor edit = this.mAct.getSharedPreferences(SECKILL_INDEX, Context.MODE_PRIVATE).edit();
        edit.putBoolean(IS_FIRST_CLICK_GOTO_TRIP_HOME, false);
        // commit writes synchronously, so the flag is on disk before navigation starts.
        edit.commit();
    }

    private boolean isFirstClickImg() {
        // The default of true makes a first run, with no stored key, count as "not yet clicked".
        return this.mAct.getSharedPreferences(SECKILL_INDEX, Context.MODE_PRIVATE).getBoolean(IS_FIRST_CLICK_GOTO_TRIP_HOME, true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        this.mView = layoutInflater.inflate(R.layout.fragment_seckill_index, viewGroup, false);
        return this.mView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initView();
    }
}

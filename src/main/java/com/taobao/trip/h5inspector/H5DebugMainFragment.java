/*
 * Builds a three-page diagnostic screen for one H5 page: a navigation header, a slide tab bar, and
 * a ViewPager whose pages are the page-info, bridge-info and resource-info views, all built from
 * one DebugHelper looked up by the "url" argument. When debugging is disabled, onActivityCreated
 * leaves through popToBack before building anything. Tab taps move the pager, and the pager's
 * primary-item callback moves the tab highlight back, so the two stay in step whichever one the
 * user touches.
 */
package com.taobao.trip.h5inspector;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.commonui.widget.SlideTabbarView;

import java.util.ArrayList;
import java.util.List;

public class H5DebugMainFragment extends TripBaseFragment{

    public NavgationbarView mHeaderView;

    /**
     * Pages in tab order, so an index here is both the tab position and the adapter position; it
     * stays null until initSubPage runs.
     */
    List<View> mSubPage;

    public SlideTabbarView mSlideTabbar;

    public ViewPager mViewPager;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h5_debug_main_layout,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked before getArguments is read, so a disabled build never creates the helper or the
        // sub-pages.
        if(!DebugHelper.isDebugEnabled()){
            popToBack();
            return;
        }
        // Requires fragment arguments; if getArguments() returned null this line would throw.
        DebugHelper helper = DebugHelper.getInstance(getArguments().getString("url"));
        // Must run before setAdapter below, because getCount and instantiateItem read mSubPage.
        initSubPage(helper);

        mHeaderView = (NavgationbarView) getView().findViewById(R.id.item_header);
        mHeaderView.setTitle("诊断工具");
        mHeaderView.setLeftItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popToBack();
            }
        });
        mSlideTabbar = (SlideTabbarView) getView().findViewById(R.id.item_slideView);
        mSlideTabbar.setHintBackground(R.drawable.h5_bg_element_tab_selected);
        mSlideTabbar.setNormalTextColor(32,35,37);
        mSlideTabbar.setActiveTextColor(71,171,239);
        // Labels are passed in the same order as mSubPage, so tab n shows page n; the listener
        // sets the tab highlight itself as well as moving the pager.
        mSlideTabbar.addTabsByTabs(new SlideTabbarView.OnTabSelectedListener() {
            @Override
            public void onSelected(int position) {
                // mViewPager is only assigned after the tabs are added, so a selection before then
                // updates just the tab bar.
                if(mViewPager != null){
                    // false switches pages without the scrolling animation.
                    mViewPager.setCurrentItem(position,false);
                }
                mSlideTabbar.setSelect(position);
            }
        },"基本信息","桥信息","资源加载");

        mViewPager = (ViewPager) getView().findViewById(R.id.item_viewpager);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mPageAdapter);
    }

    private void initSubPage(DebugHelper helper){
        mSubPage = new ArrayList<>();
        mSubPage.add(new H5DebugPageInfoView(mAct,helper));
        mSubPage.add(new H5DebugBridgeInfoView(mAct,helper));
        mSubPage.add(new H5DebugResourceInfoView(mAct,helper));
    }

    /**
     * Pages are prebuilt views, so instantiateItem and destroyItem only attach and detach them,
     * and the view itself serves as the key object that isViewFromObject compares by identity.
     */
    private PagerAdapter mPageAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(mSubPage.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mSubPage.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mSubPage.get(position));

            return mSubPage.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls this when the current page changes, including after a swipe, which
            // keeps the tab highlight following swipes as well as taps.
            if(mSlideTabbar != null){
                mSlideTabbar.setSelect(position);
            }
        }
    };
}

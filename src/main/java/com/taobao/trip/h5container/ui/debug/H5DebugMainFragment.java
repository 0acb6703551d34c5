/*
 * Hosts the diagnostics screen for one page. It leaves at once unless debugging is enabled.
 * Otherwise it builds three page views from the DebugHelper for the url argument and pairs them
 * with a three-tab bar over a ViewPager. Tab taps move the pager, and the pager reports its
 * current page back to the tab bar, so the two controls stay in step.
 */
package com.taobao.trip.h5container.ui.debug;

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
import com.taobao.trip.h5container.ui.util.H5Utils;
import com.taobao.trip.merchant.R;

import java.util.ArrayList;
import java.util.List;

public class H5DebugMainFragment extends TripBaseFragment {
    protected NavgationbarView mHeaderView;
    protected SlideTabbarView mSlideTabbar;
    protected ViewPager mViewPager;
    /**
     * Page views in tab order: page info, bridge calls, resource loads. They are built once and
     * reused by the adapter.
     */
    private List<View> mSubPage;

    private PagerAdapter mPageAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mSubPage.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mSubPage and is added again when the page comes
            // back.
            ViewPager pager = (ViewPager) container;
            pager.removeView(mSubPage.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject then compares by
            // identity.
            ViewPager pager = (ViewPager) container;
            pager.addView(mSubPage.get(position));
            return mSubPage.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs when the pager settles on a page, including after a swipe, so the highlighted
            // tab follows the swipe.
            super.setPrimaryItem(container, position, object);
            if (mSlideTabbar != null) {
                mSlideTabbar.setSelect(position);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h5_debug_main_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!H5Utils.isDebugable()) {
            popToBack();
            return;
        }
        // Must run before the adapter is set, because getCount reads mSubPage; it expects fragment
        // arguments holding the url that selects the page's helper.
        initSubPage(DebugHelper.getDebugHelper(getArguments().getString("url")));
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
        mSlideTabbar.setNormalTextColor(0x20, 0x23, 0x25);
        mSlideTabbar.setActiveTextColor(0x47, 0xab, 0xef);
        mSlideTabbar.addTabsByTabs(new SlideTabbarView.OnTabSelectedListener() {

            @Override
            public void onSelected(int index) {
                if (mViewPager != null) {
                    // Passing false switches pages without the slide animation.
                    mViewPager.setCurrentItem(index, false);
                }
                mSlideTabbar.setSelect(index);
            }
        }, "基本信息", "桥信息", "资源加载");
        mViewPager = (ViewPager) getView().findViewById(R.id.item_viewpager);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(mPageAdapter);
    }

    private void initSubPage(DebugHelper debugHelper) {
        mSubPage = new ArrayList<View>();
        mSubPage.add(new H5DebugPageInfoView(mAct, debugHelper));
        mSubPage.add(new H5DebugBridgeInfoView(mAct, debugHelper));
        mSubPage.add(new H5DebugResourceInfoView(mAct, debugHelper));
    }
}

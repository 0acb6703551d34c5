/*
 * Page-indicator listener for a ViewPager. On each page selection, the dot at the selected index
 * gets the highlighted drawable at full opacity, and every other dot gets the plain drawable,
 * dimmed.
 */
package com.taobao.trip.commonbusiness.seckill.listener;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.view.ViewHelper;
import com.taobao.trip.commonbusiness.R;

public class SeckillDetailPageListener implements ViewPager.OnPageChangeListener {
    private ImageView[] imageViews;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public SeckillDetailPageListener(ImageView[] imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public void onPageSelected(int position) {
        // A null or empty array means there are no dots, so nothing happens.
        if (this.imageViews == null || this.imageViews.length == 0) {
            return;
        }
        // position must be a valid index into imageViews. The other dots get alpha 62/255, about
        // 0.24.
        for (int index = 0; index < this.imageViews.length; index++) {
            this.imageViews[position].setBackgroundResource(R.drawable.detail_pager_point2);
            ViewHelper.setAlpha(this.imageViews[position], 1.0f);
            if (position != index) {
                this.imageViews[index].setBackgroundResource(R.drawable.detail_pager_point1);
                ViewHelper.setAlpha(this.imageViews[index], 62.0f / 255.0f);
            }
        }
    }
}

/*
 * Turns ViewPager page selection into tab-page leave and enter events on fragments that subclasses
 * supply through getPageFragment. The constructor fires enter for the page shown initially. Each
 * later selection runs the tracking hook and then leave and enter. onPaused and onResume forward
 * host lifecycle changes as leave and enter.
 */
package com.taobao.trip.common.app.tabaspage;

import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.common.app.TripBaseFragment;

public abstract class ViewPagerTabAsPageWrapper implements ITabAsPageWrapper {

    /**
     * With a null pager, no enter event fires and no listener is attached.
     */
    public ViewPagerTabAsPageWrapper(ViewPager pager) {
        if (null != pager) {
            TripBaseFragment tripBaseFragment = getPageFragment(pager.getCurrentItem());
            if (null != tripBaseFragment) {
                tripBaseFragment.onTabFragmentPageEnter();
            }

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Holds the last selected position, starting from the item current when the
                // listener is added.
                private int currentPosition = pager.getCurrentItem();

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                     TripBaseFragment leaveTabFragment = getPageFragment(currentPosition);
                     TripBaseFragment enterTabFragment = getPageFragment(i);
                     // The hook runs before the enter call, so the entering fragment's ut-map is
                     // already written when onTabFragmentPageEnter runs. Nothing fires if either
                     // fragment is null.
                     if (null != leaveTabFragment && null != enterTabFragment) {
                     TabAsPageTrackHooker.hook(leaveTabFragment, enterTabFragment);
                     leaveTabFragment.onTabFragmentPageLeave();
                     enterTabFragment.onTabFragmentPageEnter();
                     }
                     // Updated even when a fragment was null, so the next switch leaves from the
                     // page actually shown.
                     currentPosition = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    @Override
    public void onPaused(TripBaseFragment tripBaseFragment) {
        if (null != tripBaseFragment) {
            tripBaseFragment.onTabFragmentPageLeave();
        }
    }

    @Override
    public void onResume(TripBaseFragment tripBaseFragment) {
        if (null != tripBaseFragment) {
            tripBaseFragment.onTabFragmentPageEnter();
        }
    }
}

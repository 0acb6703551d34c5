/*
 * Finds the fragment the user is currently looking at. getCurrentFragment() starts from
 * TripBaseActivity.getTopActivity() and hands that activity's support FragmentManager to
 * findTripFragment. findTripFragment scans from the most recently added fragment backwards,
 * accepts the first one isTripPage approves, and descends into the child manager of a fragment
 * tagged home_main. getLkFromCurrentFragment adds one step and returns that fragment's
 * getPrismLk(). Every method first forwards to $ipChange when one is installed.
 */
package com.taobao.trip.common.app;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class FragmentUtils {
    /**
     * When non-null, each method below hands its call to this object's ipc$dispatch, passing the
     * method signature and the arguments, instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1180628250);
    }

    public FragmentUtils() {
    }

    public static Object getLkFromCurrentFragment() {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return change.ipc$dispatch("getLkFromCurrentFragment.()Ljava/lang/Object;", new Object[0]);
        } else {
            TripBaseFragment currentFragment = getCurrentFragment();
            return currentFragment != null?currentFragment.getPrismLk():null;
        }
    }

    public static TripBaseFragment getCurrentFragment() {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (TripBaseFragment)change.ipc$dispatch("getCurrentFragment.()Lcom/taobao/trip/common/app/TripBaseFragment;", new Object[0]);
        } else {
            TripBaseActivity topActivity = TripBaseActivity.getTopActivity();
            if(topActivity != null) {
                Fragment currentFragment = getCurrentFragment(topActivity);
                // A visible fragment of another type yields null here; the search does not go on
                // to look for a TripBaseFragment further down.
                if(currentFragment instanceof TripBaseFragment) {
                    return (TripBaseFragment)currentFragment;
                }
            }

            return null;
        }
    }

    public static Fragment getCurrentFragment(FragmentActivity activity) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (Fragment)change.ipc$dispatch("getCurrentFragment.(Landroidx/fragment/app/FragmentActivity;)Landroidx/fragment/app/Fragment;", new Object[]{activity});
        } else if(activity == null) {
            return null;
        } else {
            FragmentManager manager = activity.getSupportFragmentManager();
            return findTripFragment(manager);
        }
    }

    // Walks the fragments from the top down; the home container is searched recursively.
    private static Fragment findTripFragment(FragmentManager manager) {
        IpChange change = $ipChange;
        if(change != null && change instanceof IpChange) {
            return (Fragment)change.ipc$dispatch("a.(Landroidx/fragment/app/FragmentManager;)Landroidx/fragment/app/Fragment;", new Object[]{manager});
        } else if(manager == null) {
            return null;
        } else {
            List<Fragment> fragments = manager.getFragments();
            if(fragments != null && fragments.size() > 0) {
                for(int i = fragments.size() - 1; i >= 0; --i) {
                    Fragment fragment = fragments.get(i);
                    if(isTripPage(fragment)) {
                        // The child search's result is returned as is, so an empty home container
                        // gives null without falling back to earlier siblings.
                        if("home_main".equals(fragment.getTag())) {
                            return findTripFragment(fragment.getChildFragmentManager());
                        }

                        return fragment;
                    }
                }
            }

            return null;
        }
    }

    /**
     * A fragment qualifies only if it is non-null, not hidden and has a non-empty tag that does
     * not start with android:switcher, the prefix FragmentPagerAdapter gives its page tags.
     * Untagged fragments are therefore never chosen.
     */
    public static boolean isTripPage(Fragment fragment) {
        IpChange change = $ipChange;
        return change != null && change instanceof IpChange?((Boolean)change.ipc$dispatch("isTripPage.(Landroidx/fragment/app/Fragment;)Z", new Object[]{fragment})).booleanValue():fragment != null && !fragment.isHidden() && !TextUtils.isEmpty(fragment.getTag()) && !fragment.getTag().startsWith("android:switcher");
    }
}

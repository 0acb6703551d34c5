/*
 * Facade that forwards page navigation to NavHelper and returns null from every Fragment-returning
 * overload. FusionMessage variants use the actor as the page name and the message params as the
 * bundle. TripBaseFragment.Anim values are matched to NavHelper.Anim by name. Several flags such
 * as isCache, hasBack and class names are accepted but not passed on.
 */
package com.taobao.trip.common.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.fusion.FusionMessage;

public class PageHelper {

    protected static final String TAG = "PageHelper";



    private static class PageHelperHolder {
        public static final PageHelper instance = new PageHelper();
    }

    public static PageHelper getInstance() {
        return PageHelperHolder.instance;
    }

    /**
     * Prefers the context itself when it implements IPageSwitcher, otherwise the top activity,
     * which may be null. Runs under the instance lock.
     */
    public IPageSwitcher getPageSwitcher(Context ctx) {
        synchronized (this) {
            IPageSwitcher pageSwitcher = null;
            if (ctx instanceof IPageSwitcher) {
                pageSwitcher = (IPageSwitcher) ctx;
            }
            if (pageSwitcher == null) {
                pageSwitcher = TripBaseActivity.getTopActivity();
            }
            return pageSwitcher;
        }
    }

    public boolean findPage(Context ctx, String pageName) {
        return NavHelper.findPage(pageName);
    }

    public boolean isFragmentTop(Context ctx, String pageName) {
        IPageSwitcher pageSwitcher = getPageSwitcher(ctx);
        if (pageSwitcher != null) {
            return pageSwitcher.isFragmentTop(pageName);
        }
        Log.d(TAG, "pageSwitcher is null");
        return false;
    }

    /**
     * The class name argument is dropped; routing uses only the page name.
     */
    public Fragment gotoPage(Context ctx, String pageName, String clz, Bundle bundle, TripBaseFragment.Anim anim) {
        return gotoPage(ctx, pageName, bundle, anim);
    }

    public final Fragment openPageForResult(TripBaseFragment context, String pageName, String clz, Bundle bundle, TripBaseFragment.Anim anim,
                                            int requestCode) {
        return this.openPageForResult(context, true, pageName, bundle, anim, requestCode);
    }
    public final Fragment openPageForResult(TripBaseFragment context, String pageName, Bundle bundle, TripBaseFragment.Anim anim,
                                            int requestCode) {
        return this.openPageForResult(context, true, pageName, bundle, anim, requestCode);
    }

    public final Fragment openPageForResult(TripBaseFragment context, boolean isCache, String pageName, String clz, Bundle bundle, TripBaseFragment.Anim anim,
                                            int requestCode) {
        return this.openPageForResult(context, isCache, pageName, bundle, anim, requestCode);
    }

    /**
     * Only the fragment's context, page name, bundle and request code reach NavHelper. isCache and
     * anim are not forwarded.
     */
    public final Fragment openPageForResult(TripBaseFragment context, boolean isCache, String pageName, Bundle bundle, TripBaseFragment.Anim anim,
                                            int requestCode) {
        NavHelper.openPageForResult( context.getContext() ,pageName,bundle,requestCode);
        return null;
    }
    public Fragment gotoPage(boolean isCache, Context ctx, FusionMessage fm, boolean hasBack) {
        return gotoPage(isCache, -1, ctx, fm, hasBack);
    }

    /**
     * A null animType, or a name with no same-named NavHelper.Anim constant, throws inside the try
     * and falls back to city_guide.
     */
    public Fragment gotoPage(Context ctx, String pageName, Bundle bundle, TripBaseFragment.Anim animType) {

        NavHelper.Anim navAnim;

        try {
            navAnim = NavHelper.Anim.valueOf(animType.name());
        } catch (Exception e) {
            navAnim = NavHelper.Anim.city_guide;
        }

        NavHelper.gotoPage(ctx, pageName, bundle, navAnim);
        return null;
    }

    public final void popToBack(Context ctx, String pageName, Bundle bundle) {
        NavHelper.popToBack(ctx, pageName, bundle);
    }

    public void popToBack(Context ctx) {
        popToBack(ctx, null, null);
    }


    /**
     * fm must be non-null because its actor is read. The request code, isCache and hasBack are not
     * forwarded, and the animation is always city_guide.
     */
    public Fragment gotoPage(boolean isCache, int rqqCode, Context ctx, FusionMessage fm, boolean hasBack) {
        Bundle bundle = FusionPageManager.getBundleFromMsg(fm);
        return gotoPage(ctx, fm.getActor(), bundle, TripBaseFragment.Anim.city_guide);
    }


    public Fragment openPage(Context ctx, String pageName, Bundle bundle, TripBaseFragment.Anim animType) {
        return openPage(ctx, pageName, bundle, animType, true);
    }

    public Fragment openPage(Context ctx, String pageName, Bundle bundle, TripBaseFragment.Anim animType, boolean hasBackBar) {
        return openPage(true, ctx, pageName, bundle, animType, hasBackBar);
    }

    public Fragment openPage(boolean isCache, Context ctx, String pageName, Bundle bundle, TripBaseFragment.Anim animType, boolean hasBack) {
        return openPage(isCache, ctx, pageName, bundle, animType, hasBack, true);
    }

    /**
     * Unlike the named-page openPage, no animation is passed to NavHelper here.
     */
    public Fragment openPage(boolean isCache, int rqqCode, Context ctx, FusionMessage fm, boolean hasBack) {

        NavHelper.openPage(ctx, fm.getActor(), FusionPageManager.getBundleFromMsg(fm));
        return null;
    }

    public Fragment openPage(boolean isCache, Context ctx, FusionMessage fm, boolean hasBack) {
        return openPage(isCache, -1, ctx, fm, hasBack);
    }

    /**
     * Maps the animation as gotoPage does but calls NavHelper.openPage. isCache, hasBack and
     * isNewFlags are not forwarded.
     */
    public Fragment openPage(boolean isCache, Context ctx, String pageName, Bundle bundle, TripBaseFragment.Anim animType, boolean hasBack, boolean isNewFlags) {

        NavHelper.Anim navAnim;

        try {
            navAnim = NavHelper.Anim.valueOf(animType.name());
        } catch (Exception e) {
            navAnim = NavHelper.Anim.city_guide;
        }

        NavHelper.openPage(ctx, pageName, bundle, navAnim);
        return null;
    }


}

package com.taobao.trip.common.app;

import com.taobao.trip.common.app.router.NavHelper;

/**
 * How one page switches to another.
 */
public class PageSwitchBean {

    /**
     * The four animations (enter, exit, pop enter, pop exit) of a page transition; city_guide's
     * for an anim without its own.
     */
    public static int[] convertAnimations(TripBaseFragment.Anim anim) {
        NavHelper.Anim navAnim;
        try {
            navAnim = NavHelper.Anim.valueOf(anim.name());
        } catch (Exception e) {
            navAnim = NavHelper.Anim.city_guide;
        }
        int[] animations = NavHelper.getAnim(navAnim);
        if (animations == null) {
            animations = NavHelper.getAnim(NavHelper.Anim.city_guide);
        }
        return animations.clone();
    }
}

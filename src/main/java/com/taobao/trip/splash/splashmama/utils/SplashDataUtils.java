/*
 * Picks the page route and resource fields for a splash creative. A video is preferred over an
 * image in both methods.
 */
package com.taobao.trip.splash.splashmama.utils;

import com.taobao.trip.splash.splashmama.model.SplashItem2;

public class SplashDataUtils {
    /**
     * Returns the home route when the bid, its creative, or both media types are missing. A
     * creative that has both a video and an image gets the video route.
     */
    public static String getSplashPageUrl(SplashItem2.SeatBean.BidsBean bidsBean) {
        if (bidsBean == null || bidsBean.getCreative() == null) {
            return "page://home_main";
        }
        if (bidsBean.getCreative().getVideo() != null) {
            return "page://video_splash";
        } else if (bidsBean.getCreative().getImage() != null) {
            return "page://image_splash";
        } else {
            return "page://home_main";
        }
    }

    /**
     * 获取当前 creative 资源数据
     */
    public static String[] getCreativeParts(SplashItem2.SeatBean.BidsBean.CreativeBean creativeBean) {
        // Returns null, not an empty array, when there is no creative, so callers must check for
        // null before indexing.
        if (creativeBean == null) {
            return null;
        }
        // The layout is {type, value, lastFrame}. For an image, the third slot stays null. When
        // neither media type exists, all three slots stay null.
        String[] parts = new String[3];
        boolean hasV = creativeBean.getVideo() != null;
        if (hasV) {
            parts[0] = "video";
            parts[1] = creativeBean.getVideo().getValue();
            parts[2] = creativeBean.getVideo().getLastFrameImage();
        } else {
            if (creativeBean.getImage() != null) {
                parts[0] = "image";
                parts[1] = creativeBean.getImage().getValue();
            }
        }
        return parts;
    }
}

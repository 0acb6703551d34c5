// Stand-in for the ad SDK's banner signing (draws the "ad" sign from a remote sign template onto the banner): the
// sign templates come from the ad server, which is not here, so the banner is left as it is (null).
package com.taobao.alimama.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BannerImageAddSignHelper {

    public static Bitmap addSign(Context context, Bitmap banner, String rcSign) {
        return null;
    }
}

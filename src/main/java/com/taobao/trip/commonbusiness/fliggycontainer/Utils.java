/*
 * Helpers for a bottom tab bar: load a drawable by resource field name or id, give the tab height
 * in pixels, and turn a URI's JSON "params" query value into a Bundle of strings. Each helper logs
 * failures and returns null instead of throwing.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.trip.merchant.R;

import mivevan.android.context.StaticContext;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

public class Utils {
    /**
     * Tab height in dp; getTabHeightPx converts it to pixels.
     */
    public static final int BOTTOM_TAB_HEIGHT_DP = 50;
    private final static String TAG = "ZenvelixTabbar";

    /**
     * url is used as a field name of R.drawable, looked up by reflection; an unknown name throws,
     * is logged, and null is returned.
     */
    public static Drawable getDrawableByUrl(Context activity, String url) {
        if (activity == null) {
            return null;
        }

        Drawable drawable = null;
        try {
            Resources res = activity.getResources();
            Field field = R.drawable.class.getField(url);
            int icon = field.getInt(null);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap source = BitmapFactory.decodeResource(res, icon, options);
            // A null decode result also leaves the return value null.
            if (source != null) {
                drawable = new BitmapDrawable(res, source);
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().d(TAG, "getDrawbleById" + throwable.getMessage());
        }
        return drawable;
    }

    /**
     * Any exception, including one from a null context, is logged and gives null.
     */
    public static Drawable getDrawbleById(Context activity, int resid) {
        Drawable drawable = null;
        try {
            drawable = activity.getResources().getDrawable(resid);
        } catch (Exception e) {
            Logger logger = UniApi.getLogger();
            logger.e(TAG, "getDrawbleById" + e.getMessage());
        }
        return drawable;
    }

    public static int getTabHeightPx() {
        // The screen size is reset on every call, before the conversion runs.
        DXScreenTool.forceResetScreenSize(true);
        return DXScreenTool.dip2px(StaticContext.getContext(), BOTTOM_TAB_HEIGHT_DP);
    }

    public static Bundle getUriParams(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                Uri parsedUri = Uri.parse(uri);
                Bundle paramsBundle = new Bundle();
                // params must be a JSON object whose values are all strings; a non-string value,
                // e.g. {"a":1}, fails its cast below and the whole call returns null, while
                // {"a":"1"} gives a Bundle with a="1".
                Map paramsJSON = (Map) JSON.parse(parsedUri.getQueryParameter("params"));
                Iterator iter = paramsJSON.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    paramsBundle.putString((String) entry.getKey(), (String) entry.getValue());
                }
                return paramsBundle;
            } catch (Throwable e) {
                UniApi.getLogger().w("ZenvelixTabbar", e);
            }
        }
        // An empty or null uri also returns null.
        return null;
    }
}

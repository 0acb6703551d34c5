package com.taobao.trip.commonui.tms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.tms.action.TmsFlowWidget;
import com.taobao.trip.commonui.tms.action.TmsMultiWidget;
import com.taobao.trip.commonui.tms.type.TmsHorizontalTitleAndImgWidget;
import com.taobao.trip.commonui.tms.type.TmsHtmlView;
import com.taobao.trip.commonui.tms.type.TmsImgView;
import com.taobao.trip.commonui.tms.type.TmsTabWidget;
import com.taobao.trip.commonui.tms.type.TmsTextView;
import com.taobao.trip.commonui.tms.type.TmsTitleAndImgWidget;

import org.json.JSONObject;

/**
 * A block of operations content (TMS) drawn from its JSON. Each kind of block is a subclass named
 * by getType(); a block holding other blocks (banners) builds them with getBannerView, which picks
 * the subclass from the banner's "type".
 */
public class TmsWidget extends RelativeLayout {

    protected Context mContext;
    protected Context mApp;

    private String bdName;
    private JSONObject widgetData;

    public TmsWidget(Context context) {
        super(context);
        init(context);
    }

    public TmsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TmsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mApp = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The kind of block, as the "type" of its JSON.
     */
    public String getType() {
        return null;
    }

    /**
     * The name of the content slot the block belongs to, e.g. home_banner.
     */
    public String getBdName() {
        return bdName;
    }

    public void setBdName(String bdName) {
        this.bdName = bdName;
    }

    public JSONObject getWidgetData() {
        return widgetData;
    }

    /**
     * Builds the block's views from its JSON; false when there is nothing to show. Subclasses
     * call this first: it drops what an earlier call drew.
     */
    protected boolean drawContent(JSONObject widgetData) {
        this.widgetData = widgetData;
        removeAllViews();
        return widgetData != null;
    }

    /**
     * Stops what the block runs (timers, animations) when it goes away.
     */
    public void destroy() {
    }

    /**
     * Builds and draws the block a banner of this one describes; null when its type is unknown or
     * it has nothing to show.
     */
    protected View getBannerView(JSONObject bannerInfo) {
        if (bannerInfo == null) {
            return null;
        }
        TmsWidget widget = createWidget(mContext, bannerInfo.optString("type"));
        if (widget == null) {
            return null;
        }
        widget.setBdName(bdName);
        return widget.drawContent(bannerInfo) ? widget : null;
    }

    private static TmsWidget createWidget(Context context, String type) {
        if ("0".equals(type)) {
            return new TmsFlowWidget(context);
        } else if ("1".equals(type)) {
            return new TmsImgView(context);
        } else if ("2".equals(type)) {
            return new TmsTextView(context);
        } else if ("3".equals(type)) {
            return new TmsHtmlView(context);
        } else if ("4".equals(type)) {
            return new TmsTabWidget(context);
        } else if ("5".equals(type)) {
            return new TmsMultiWidget(context);
        } else if ("6".equals(type)) {
            return new TmsTitleAndImgWidget(context);
        } else if ("7".equals(type)) {
            return new TmsHorizontalTitleAndImgWidget(context);
        }
        return null;
    }

    /**
     * TMS colours are written #RRGGBBAA (alpha last), Android's #AARRGGBB: "#656b71ff" gives
     * "#ff656b71". Other forms are returned as they are.
     */
    public String convertColorToNative(String color) {
        if (color == null) {
            return null;
        }
        String c = color.trim();
        if (c.length() == 9 && c.charAt(0) == '#') {
            return "#" + c.substring(7, 9) + c.substring(1, 7);
        }
        return c;
    }

    /**
     * The colour value of an Android colour string; transparent when it can't be read.
     */
    public int convertColorToInt(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The app's drawable of that name; null when there is none.
     */
    protected Drawable getDrawableByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int id = getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            return getResources().getDrawable(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The image at the CDN's copy scaled to width x height (the CDN names it url_WxH.jpg); the url
     * itself when no size is given or it isn't a CDN image.
     */
    public String getCDNImageUrl(String imgUrl, int width, int height) {
        if (TextUtils.isEmpty(imgUrl) || width <= 0 || height <= 0 || !imgUrl.contains("alicdn.com")) {
            return imgUrl;
        }
        return imgUrl + "_" + width + "x" + height + ".jpg";
    }
}

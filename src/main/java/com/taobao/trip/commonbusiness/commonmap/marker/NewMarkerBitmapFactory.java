/*
 * Turns map marker data into bitmaps for a map view. createMarkerBitmap picks a view holder by the
 * data's style and mix type, fills its icon and titles, renders the view offscreen with
 * viewToBitmap and keeps the result per MarkerData. For markers whose image comes from a URL,
 * updateNetMarkerBitmap first checks a weakly held per-URL cache. On a miss it loads the image
 * with a circle crop and, on success or failure, draws into one reused holder view whose rendering
 * becomes the marker's icon. getPoiInfoWindow hands out a single inflated info-window view that is
 * reset on each call, and clearPoiViewHolder drops it so the next call inflates a new one.
 */
package com.taobao.trip.commonbusiness.commonmap.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.map.api.addon.TripMarker;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.viewholder.MarkerViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.MixViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.NormalViewHolder;
import com.taobao.trip.commonbusiness.commonmap.viewholder.PureTextViewHolder;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NewMarkerBitmapFactory extends AbsMarkerBitmapFactory {

    private static final String TAG = "NewMarkerBitmapFactory";

    // type
    public static final String TYPE_HOTEL = "hotel";//住宿
    public static final String TYPE_FOOD = "eat";//餐饮
    public static final String TYPE_COMMUNICATION = "car";//出行
    public static final String TYPE_ENTRANCE = "entrance";//入口
    public static final String TYPE_FUN = "fun";//娱乐
    /**
     * Matching in the switch below is case-sensitive, so only the exact upper-case value gets the
     * play icon; a lower-case "play" falls to the default icon.
     */
    public static final String TYPE_PLAY = "PLAY";//总景点
    public static final String TYPE_PARK = "park";//公园
    public static final String TYPE_ACTIVITY = "activity";//活动
    public static final String TYPE_OTHER = "other";//其他
    public static final String TYPE_TICKET = "ticket";//门票
    public static final String TYPE_SERVICE = "service";//服务
    public static final String TYPE_SHOPPING = "shopping";//购物
    public static final String TYPE_CITY = "city";//城市
    public static final String TYPE_COUNTRY = "country";//国家
    public static final String TYPE_PIER = "pier";//码头
    public static final String TYPE_TOILET = "toilet";//厕所
    public static final String TYPE_SCENE = "scene";//景区

    // MixType
    public static final String MIX_TYPE_TOP_BOTTOM = "1";//上下布局
    public static final String MIX_TYPE_LEFT_RIGHT = "2";//左右布局

    // Style
    public static final String TYPE_ONLY_IMAGE = "1";//只有icon
    public static final String TYPE_NO_IMAGE = "2";//只有文字

    private Context mContext;
    /**
     * Keyed by MarkerData itself, so hits depend on MarkerData's equals and hashCode; bitmaps are
     * held strongly and this class only ever adds entries.
     */
    private HashMap<MarkerData, Bitmap> mMarkerCacheList = new HashMap<>();
    /**
     * One holder shared by both network-image listeners, created on the first callback and reused,
     * so each render overwrites the icon left by the previous one.
     */
    private MarkerViewHolder mSelectedViewHolder;  //被选中view
    private PoiInfoViewHolder mPoiInfoViewHolder;

    public static final int ICON_WIDTH_SMALL = 24;
    public static final int ICON_HIGHT_SMALL = 28;
    public static final int ICON_WIDTH_LARGE = 35;
    public static final int ICON_HIGHT_LARGE = 41;

    public NewMarkerBitmapFactory(Context context) {
        // The application context is kept because views are inflated from it for the factory's
        // whole life, and holding an Activity context here would keep that Activity alive.
        this.mContext = context.getApplicationContext();
    }

    public void clearPoiViewHolder() {
        mPoiInfoViewHolder = null;
    }

    @Override
    public Bitmap createMarkerBitmap(MarkerData data) {
        // Null input yields null and nothing is cached.
        if (data == null) {
            return null;
        }

        // Anchors are fractions of the bitmap's width and height; {0.5, 1} puts the bottom-centre
        // on the map point, {0.5, 0.5} the centre. On a cache miss these values are replaced below
        // by the holder's own anchor, so they only stand when a cached bitmap is returned.
        if (TYPE_NO_IMAGE.equals(data.getStyle())) { //只有文字
            data.setAnchor(new Float[]{0.5f, 1f});
        } else if (TYPE_ONLY_IMAGE.equals(data.getStyle())) {
            data.setAnchor(new Float[]{0.5f, 0.5f});
        } else {
            if (MIX_TYPE_LEFT_RIGHT.equals(data.getMixType())) {
                if (data.isSelect()) { //选中
                    data.setAnchor(new Float[]{0.1f, 1f});  //marker描点距底端距离
                } else {
                    data.setAnchor(new Float[]{0.1f, 1f});
                }
            } else { //上下布局 or 默认
                data.setAnchor(new Float[]{0.5f, 0.5f});
            }
        }

        MarkerViewHolder markerViewHolder;
        // A cache hit returns before any view is built or the anchor is recomputed.
        Bitmap markerBitmap = mMarkerCacheList.get(data);
        if (markerBitmap != null) {
            return markerBitmap;
        } else {
            if (TYPE_NO_IMAGE.equals(data.getStyle())) {
                markerViewHolder = new PureTextViewHolder(mContext);
            } else if (TYPE_ONLY_IMAGE.equals(data.getStyle())) {
                markerViewHolder = new NormalViewHolder(mContext);
                // Only-image markers hide the small title, and the title step below also skips
                // setting its text for this style.
                markerViewHolder.mTvSmallTitle.setVisibility(View.GONE);
            } else {
                if (MIX_TYPE_LEFT_RIGHT.equals(data.getMixType())) {
                    markerViewHolder = new MixViewHolder(mContext);
                } else {
                    markerViewHolder = new NormalViewHolder(mContext);
                }
            }

            // The holder is sized for the selection state before its anchor is read and before it
            // is measured for rendering, so anchor and bitmap match.
            markerViewHolder.zoomSize(data.isSelect());
            data.setAnchor(markerViewHolder.getMarkerAnchor(data.isSelect()));
            // Network markers get a round placeholder here and no type icon; the real image is
            // drawn later by updateNetMarkerBitmap.
            if (data.isNetMarker()) { //如果是网络marker,占位图
                markerViewHolder.mIvIcon.setVisibility(View.VISIBLE);
                markerViewHolder.mIvIcon.setImageResource(com.taobao.trip.commonbusiness.R.drawable.map_round_icon);
            } else {
                if (!TYPE_ONLY_IMAGE.equals(data.getStyle())) {
                    markerViewHolder.mTvSmallTitle.setVisibility(View.VISIBLE);
                }
                String type = data.getType();
                // -1 stays only when the type is null or empty, in which case the holder keeps
                // whatever icon its layout already has.
                int resId = -1;
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case TYPE_HOTEL://住宿
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_hotel;
                            break;
                        case TYPE_FOOD://餐饮
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_eat;
                            break;
                        case TYPE_COMMUNICATION://出行
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_car;
                            break;
                        case TYPE_ENTRANCE://入口
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_entrance;
                            break;
                        case TYPE_FUN://娱乐
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_fun;
                            break;
                        case TYPE_PLAY://总景点
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_play;
                            break;
                        case TYPE_PARK://公园
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_park;
                            break;
                        case TYPE_OTHER://其他
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_other;
                            break;
                        case TYPE_SHOPPING://购物
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_shopping;
                            break;
                        case TYPE_SCENE://场景
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_scene;
                            break;
                        case TYPE_SERVICE://服务
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_service;
                            break;
                        case TYPE_CITY://城市
                            resId = com.taobao.trip.commonbusiness.R.drawable.circle_poi;
                            break;
                        case TYPE_PIER://码头
                            resId = 2131232191;
                            break;
                        case TYPE_TOILET://厕所
                        // Toilet and ticket share one icon through fall-through.
                        case TYPE_TICKET://门票
                            resId = 2131232202;
                            break;
                        // Any other non-empty type, including TYPE_ACTIVITY and TYPE_COUNTRY which
                        // have no case of their own, gets this default icon.
                        default:
                            resId = 2131232183;
                            break;
                    }
                }
                if (resId != -1) {
                    markerViewHolder.mIvIcon.setImageResource(resId);
                }
            }

            // The title is written only when present and the style shows text.
            if (!TextUtils.isEmpty(data.getPoiTitle())) {
                if (markerViewHolder.mTvSmallTitle != null && !TYPE_ONLY_IMAGE.equals(data.getStyle())) {
                    markerViewHolder.mTvSmallTitle.setText(data.getPoiTitle());
                }
            }

            // Only holders that have a subtitle view reach this step, and both titles are passed
            // so the mixed layout can size itself around them before it is rendered.
            if (!TextUtils.isEmpty(data.getSubTitle())) {
                if (markerViewHolder.mSubTitle != null) {
                    ((MixViewHolder) markerViewHolder).resizeViewHolderWithContent(data.getPoiTitle(), data.getSubTitle());
                }
            }

            // A null bitmap is not cached, so the next call with equal data builds the view again.
            markerBitmap = viewToBitmap(markerViewHolder.view);
            if (markerBitmap != null) {
                mMarkerCacheList.put(data, markerBitmap);
            }
            return markerBitmap;

        }

    }

    @Override
    public Bitmap getMarkerBitmapFromCache(String url) {
        // Empty or null URLs are never cached, so they always miss.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WeakReference<Bitmap> weakReference = mNetMarkerCacheList.get(url);
        // The weak reference can be cleared once nothing else holds the bitmap; a cleared entry is
        // treated as a miss and the image is loaded again.
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        }
        return null;
    }

    public View getPoiInfoWindow(String title, String content, View.OnClickListener onClickListener) {
        // Inflated once and reused until clearPoiViewHolder, so every call returns the same View
        // object.
        if (mPoiInfoViewHolder == null) {
            mPoiInfoViewHolder = new PoiInfoViewHolder();
            mPoiInfoViewHolder.view = (FrameLayout) View.inflate(mContext, com.taobao.trip.commonbusiness.R.layout.marker_poi_info_window, null);
            mPoiInfoViewHolder.mTvTitle = mPoiInfoViewHolder.view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_title);
            mPoiInfoViewHolder.mTvInfo = mPoiInfoViewHolder.view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_info);
            mPoiInfoViewHolder.mBtn = mPoiInfoViewHolder.view.findViewById(com.taobao.trip.commonbusiness.R.id.btn);
        }
        // Cleared first so that an empty title or content does not leave the previous call's text
        // showing, and so the old listener is dropped.
        mPoiInfoViewHolder.mTvTitle.setText("");
        mPoiInfoViewHolder.mTvInfo.setText("");
        mPoiInfoViewHolder.mBtn.setOnClickListener(null);

        PoiInfoViewHolder holder = mPoiInfoViewHolder;
        if (!TextUtils.isEmpty(title)) {
            holder.mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            holder.mTvInfo.setText(content);
        }
        // Set even when null, which leaves the button with no click handler.
        holder.mBtn.setOnClickListener(onClickListener);

        return holder.view;
    }

    @Override
    public void updateNetMarkerBitmap(final String url, final TripMarker marker) {
        // Nothing happens without a marker or a URL.
        if (marker == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A cached bitmap is applied at once and no load is started.
        Bitmap bitmap = getMarkerBitmapFromCache(url);
        if (bitmap != null) {
            marker.setIcon(bitmap);
            return;
        }
        final PhenixCreator creator = Phenix.v().A(url);
        // The loaded image is cropped to a circle before it reaches the success listener.
        creator.f(new CropCircleBitmapProcessor());
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (marker == null) {
                    return false;
                }
                try {
                    // Built on first use from marker_layout with only its icon and small title
                    // bound.
                    if (mSelectedViewHolder == null) {
                        mSelectedViewHolder = new MarkerViewHolder();
                        mSelectedViewHolder.view = (RelativeLayout) View.inflate(mContext, com.taobao.trip.commonbusiness.R.layout.marker_layout, null);
                        mSelectedViewHolder.mIvIcon = (ImageView) mSelectedViewHolder.view.findViewById(com.taobao.trip.commonbusiness.R.id.iv_icon);
                        mSelectedViewHolder.mTvSmallTitle = (TextView) mSelectedViewHolder.view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_iconTip);
                    }
                    // 下载图片，设置到 ImageView 上
                    mSelectedViewHolder.mIvIcon.setImageResource(com.taobao.trip.commonbusiness.R.drawable.circle_poi);
                    MarkerViewHolder markerViewHolder = mSelectedViewHolder;
                    markerViewHolder.mIvIcon.setVisibility(View.VISIBLE);
                    // The placeholder stays visible when the event carries no drawable; otherwise
                    // the loaded bitmap replaces it below.
                    markerViewHolder.mIvIcon.setImageResource(com.taobao.trip.commonbusiness.R.drawable.map_round_icon);
                    BitmapDrawable drawable = event.d();
                    if (drawable != null) {
                        if (drawable instanceof ReleasableBitmapDrawable) {
                            ((ReleasableBitmapDrawable) event.d()).j();
                        }
                        markerViewHolder.mIvIcon.setImageBitmap(drawable.getBitmap());
                    }
                    // The rendering is cached under the URL as a weak reference, so a later
                    // getMarkerBitmapFromCache hit lasts only while something else, such as the
                    // marker, still holds it.
                    final Bitmap markerBitmap = viewToBitmap(markerViewHolder.view);
                    if (markerBitmap != null) {
                        mNetMarkerCacheList.put(url, new WeakReference<Bitmap>(markerBitmap));
                        marker.setIcon(markerBitmap);
                    }
                } catch (Throwable e) {
                    // Any failure while rendering is logged and the marker keeps its current icon.
                    UniApi.c().w(TAG, e);
                }
                return true;
            }
        });
        creator.j(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (marker == null) {
                    return false;
                }
                try {
                    //拉取失败，使用默认icon
                    if (mSelectedViewHolder == null) {
                        mSelectedViewHolder = new MarkerViewHolder();
                        mSelectedViewHolder.view = (RelativeLayout) View.inflate(mContext, com.taobao.trip.commonbusiness.R.layout.marker_layout, null);
                        mSelectedViewHolder.mIvIcon = (ImageView) mSelectedViewHolder.view.findViewById(com.taobao.trip.commonbusiness.R.id.iv_icon);
                        mSelectedViewHolder.mTvSmallTitle = (TextView) mSelectedViewHolder.view.findViewById(com.taobao.trip.commonbusiness.R.id.tv_iconTip);
                    }
                    mSelectedViewHolder.mIvIcon.setImageResource(com.taobao.trip.commonbusiness.R.drawable.circle_poi);
                    MarkerViewHolder markerViewHolder = mSelectedViewHolder;
                    markerViewHolder.mIvIcon.setVisibility(View.VISIBLE);
                    markerViewHolder.mIvIcon.setImageResource(com.taobao.trip.commonbusiness.R.drawable.map_round_icon);
                    Bitmap bitmap = viewToBitmap(markerViewHolder.view);
                    if (bitmap != null) {
                        marker.setIcon(bitmap);
                    }
                } catch (Throwable e) {
                    // Failures here are only printed, not logged like the success path.
                    e.printStackTrace();
                }
                return true;
            }
        });
        creator.k();
    }

    /**
     * View references for the single info window built in getPoiInfoWindow.
     */
    class PoiInfoViewHolder {
        private ViewGroup view;
        private TextView mTvTitle, mTvInfo;
        private TextView mBtn;
    }

    private Bitmap viewToBitmap(View view) {
        Bitmap bitmap = null;
        try {
            if (view != null) {
                // Holders are reused, so the old drawing cache is discarded first to make the
                // capture reflect the current content.
                view.destroyDrawingCache();
                // UNSPECIFIED with size 0 lets the view take its natural content size, and the
                // layout at the origin uses exactly that size, so the bitmap is as large as the
                // content.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                try {
                    // A copy is returned because the drawing cache is rebuilt on the next render
                    // of the same view; ARGB_8888 uses 4 bytes per pixel, so a 100 by 120 view
                    // needs 48,000 bytes.
                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                } catch (OutOfMemoryError e) {
                    // The retry uses 2 bytes per pixel, halving that example to 24,000 bytes; if
                    // this copy also runs out of memory, the outer handler catches it.
                    UniApi.c().w(TAG, e);
                    // fall back to a lower-quality bitmap when memory is short
                    bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
                }
            }

        } catch (Throwable e) {
            // Any error here leaves the result null, which callers treat as no bitmap.
            UniApi.c().w(TAG, e);
        }

        return bitmap;
    }

}

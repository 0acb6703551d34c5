/*
 * Builds map marker icons by filling an inflated marker layout and copying it into a Bitmap.
 * createMarkerBitmap picks a holder from the MarkerData flags, restyles its views and passes the
 * root to captureViewBitmap, which measures, lays out and copies the drawing cache. Results are
 * weakly cached by MarkerData, and remote images are weakly cached by url. The selected and normal
 * holders are inflated once and reused for every marker of their kind, so each use first resets
 * them and captures before another marker restyles them. updateNetMarkerBitmap loads a
 * circle-cropped remote image into the shared selected holder, and getPoiInfoWindow reuses one
 * info-window view until clearPoiViewHolder drops it.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.map.api.addon.TripMarker;
import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.marker.AbsMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 地图点标记bitmap工厂类
 */
public class MarkerBitmapFactory extends AbsMarkerBitmapFactory {
    /**
     * Log tag used for every warning written through UniApi's logger in this class.
     */
    private static final String TAG = MarkerBitmapFactory.class.getSimpleName();
    private Context mContext;
    /**
     * Both holders are created lazily, the selected one in getSelectedViewHolder and the normal
     * one in createMarkerBitmap, and each then lives as long as the factory.
     */
    private MarkerViewHolder mSelectedViewHolder,mNormalViewHolder;
    /**
     * HashMap lookup relies on MarkerData's equals and hashCode. Values are weak, so a collected
     * bitmap reads as null and is rebuilt by the next createMarkerBitmap call.
     */
    private HashMap<MarkerData, WeakReference<Bitmap>> mMarkerCacheList = new HashMap<>();
    /**
     * Single info-window holder; null until the first getPoiInfoWindow call and again after
     * clearPoiViewHolder.
     */
    private PoiInfoViewHolder mPoiInfoViewHolder;
    public static final String TYPE_CITY = "city";
    public static final String TYPE_COUNTRY = "country";

    public MarkerBitmapFactory(Context context) {
        // Only the application context is kept, and it is used for inflating every marker and
        // info-window layout.
        mContext = context.getApplicationContext();
    }
    /**
     * Views of one inflated marker layout. Fields a layout does not provide stay null; a journey
     * holder, for example, has only view, mTvNum and mTvSmallTitle.
     */
    class MarkerViewHolder{
        private TextView mTvNum;
        private ImageView mIvIcon;
        private ImageView mIvNetIcon;
        private ViewGroup view;
        private TextView mTvSmallTitle;
        private ZenvelixImageView mPassCardLable;
    }
    /**
     * Inflates the selected layout on first use only. Every call then resets the icon, net icon,
     * number text, colour and background, and the pass-card label to defaults, so styling left by
     * the previous marker or net image does not carry over.
     */
    private MarkerViewHolder getSelectedViewHolder() {
        if (mSelectedViewHolder == null){
            mSelectedViewHolder = new MarkerViewHolder();
            mSelectedViewHolder.view = (RelativeLayout) View.inflate(mContext, R.layout.map_marker_poi, null);
            mSelectedViewHolder.mIvIcon = mSelectedViewHolder.view.findViewById(R.id.iv_icon);
            mSelectedViewHolder.mIvNetIcon = mSelectedViewHolder.view.findViewById(R.id.iv_net_icon);
            mSelectedViewHolder.mTvNum = mSelectedViewHolder.view.findViewById(R.id.tv_num);
            mSelectedViewHolder.mPassCardLable = (ZenvelixImageView)mSelectedViewHolder.view.findViewById(R.id.pass_card_lable);
            mSelectedViewHolder.mTvSmallTitle = mSelectedViewHolder.view.findViewById(R.id.tv_small_title);
        }
        mSelectedViewHolder.mIvIcon.setImageResource(R.drawable.commonmap_marker_holo);
        mSelectedViewHolder.mIvIcon.setVisibility(View.VISIBLE);
        mSelectedViewHolder.mIvNetIcon.setVisibility(View.GONE);
        mSelectedViewHolder.mTvNum.setText("");
        mSelectedViewHolder.mTvNum.setTextColor(Color.parseColor("#ffffff"));
        mSelectedViewHolder.mTvNum.setBackgroundResource(R.drawable.commonmap_marker_holo);
        mSelectedViewHolder.mPassCardLable.setImageResource(R.drawable.commonmap_marker_holo);
        return mSelectedViewHolder;
    }

    /**
     * Renders a view that is not attached to any window. UNSPECIFIED specs let it take its natural
     * size, and layout places it at the origin. The drawing cache is then copied into a new
     * immutable bitmap, so reusing the view later does not change bitmaps already returned.
     * Returns null for a null view or on any Throwable.
     */
    private Bitmap captureViewBitmap(View view){
        try {
            if (view != null) {
                // 重置
                view.destroyDrawingCache();
                // 调整大小
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthMeasureSpec, heightMeasureSpec);
                // Without a layout pass the view keeps a zero size, and the drawing cache would
                // have nothing to copy.
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

                // 保存生成的Bitmap
                view.buildDrawingCache();
                // ARGB_8888 uses 4 bytes per pixel, so a 100x80 marker takes 32,000 bytes. The
                // OutOfMemoryError retry uses ARGB_4444 at 2 bytes per pixel, or 16,000 bytes.
                try {
                    return view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                }catch (OutOfMemoryError ex){
                    UniApi.getLogger().w(TAG, ex);
                    return view.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
                }
            }
        } catch (Throwable t) {
            // A failed retry or any measure or layout error ends here, and the caller receives
            // null.
            UniApi.getLogger().w(TAG, t);
        }
        return null;
    }

    public void clearPoiViewHolder(){
        // The next getPoiInfoWindow call inflates a fresh info-window layout instead of returning
        // the old view.
        mPoiInfoViewHolder = null;
    }

    @Override
    public Bitmap createMarkerBitmap(MarkerData markerData) {
        if (markerData == null){
            return null;
        };
        WeakReference<Bitmap> reference = mMarkerCacheList.get(markerData);
        Bitmap cached = reference != null ? reference.get() : null;
        if(cached != null){
            return cached;
        }
        MarkerViewHolder viewHolder = null;
        // Journey and resource-icon markers inflate a fresh layout on every call, so their holders
        // share no state between markers.
        if (markerData.isJourneyMarker){
            viewHolder = new MarkerViewHolder();
            viewHolder.view = (ViewGroup) View.inflate(mContext, R.layout.map_marker_journey, null);
            viewHolder.mTvNum = viewHolder.view.findViewById(2131363502);
            viewHolder.mTvSmallTitle = viewHolder.view.findViewById(R.id.tv_poi_title);
        }else if(markerData.getMarkerResId() != -1) {
            viewHolder = new MarkerViewHolder();
            viewHolder.view = (ViewGroup) View.inflate(mContext, R.layout.map_marker_small, null);
            viewHolder.mIvIcon = (ZenvelixImageView) viewHolder.view.findViewById(R.id.iv_num);
            viewHolder.mTvSmallTitle = viewHolder.view.findViewById(2131362742);
        }
        else if(markerData.isSelect()){
            viewHolder = getSelectedViewHolder();
        }else {
            // The normal layout is inflated once. Every later call only resets its views before
            // styling.
            if (mNormalViewHolder == null){
                mNormalViewHolder = new MarkerViewHolder();
                mNormalViewHolder.view = (RelativeLayout) View.inflate(mContext, R.layout.map_marker_normal, null);
                mNormalViewHolder.mIvIcon = mNormalViewHolder.view.findViewById(R.id.iv_icon);
                mNormalViewHolder.mTvNum = mNormalViewHolder.view.findViewById(R.id.tv_num);
                mNormalViewHolder.mPassCardLable = (ZenvelixImageView)mNormalViewHolder.view.findViewById(R.id.pass_card_lable);
                mNormalViewHolder.mTvSmallTitle = mNormalViewHolder.view.findViewById(R.id.tv_small_title);

            }
            mNormalViewHolder.mIvIcon.setImageResource(R.drawable.commonmap_marker_holo);
            mNormalViewHolder.mTvNum.setText("");
            mNormalViewHolder.mTvNum.setTextColor(Color.parseColor("#ffffff"));
            mNormalViewHolder.mTvNum.setBackgroundResource(R.drawable.commonmap_marker_holo);
            mNormalViewHolder.mPassCardLable.setImageResource(R.drawable.commonmap_marker_holo);
            viewHolder = mNormalViewHolder;
        }

        // Net styling is checked first, except for journey markers. Holders without a net icon
        // view draw the lobby image in the main icon instead.
        if (markerData.isNetMarker() && !markerData.isJourneyMarker){
            // Only the selected holder looks up mIvNetIcon. Normal and small holders leave it
            // null, so they show the lobby image in mIvIcon instead.
            if (viewHolder.mIvNetIcon != null){
                viewHolder.mIvNetIcon.setVisibility(View.VISIBLE);
                viewHolder.mIvNetIcon.setImageResource(R.drawable.commonmap_marker_lobby);
            }else{
                viewHolder.mIvIcon.setImageResource(R.drawable.commonmap_marker_lobby);
            }
        }else if (markerData.isJourneyMarker){
            viewHolder.mTvNum.setBackgroundResource(R.drawable.commonmap_marker_journey);
            // The shown number is the index plus one, so an index of 2 is labelled "3".
            int index = markerData.getIndex() + 1;
            viewHolder.mTvNum.setText(index + "");
            viewHolder.mTvSmallTitle.setVisibility(View.GONE);
        }else if (markerData.getMarkerResId() != -1){
            // A small marker shows the given resource and the POI title. Its title is set again
            // below from the same value.
            viewHolder.mIvIcon.setImageResource(markerData.getMarkerResId());
            viewHolder.mTvSmallTitle.setText(markerData.getPoiTitle());
        }else{

                String markerType = markerData.getType();
                // Boolean.parseBoolean is true only for "true", ignoring case. An empty value or
                // any other text hides both the small title and the pass-card label.
                String hasPassCard = markerData.getHasPassCardDis();
                boolean isShowPassCardLable = false;
                if( !TextUtils.isEmpty(hasPassCard)){
                    isShowPassCardLable = Boolean.parseBoolean(hasPassCard);
                }

                if(isShowPassCardLable){
                    viewHolder.mTvSmallTitle.setVisibility(View.VISIBLE);
                    viewHolder.mPassCardLable.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.mTvSmallTitle.setVisibility(View.GONE);
                    viewHolder.mPassCardLable.setVisibility(View.GONE);
                }
                // Unmatched types and TRAFFIC keep this default background. COMMUNATION uses 0,
                // which removes the background from the number view.
                int bgRes = R.drawable.commonmap_marker_name_vic;
                if(!TextUtils.isEmpty(markerType)){
                    switch (markerType){
                        case "RESTAURANT":
                            bgRes = R.drawable.commonmap_marker_name_food;
                            break;
                        case "HOTEL":
                            bgRes = R.drawable.commonmap_marker_name_hotel;
                            break;
                        case "PLAY":
                            bgRes = R.drawable.commonmap_marker_name_play;
                            break;
                        case "SHOPPING":
                            bgRes = R.drawable.commonmap_marker_name_shop;
                            break;
                        case "TRAFFIC":
                            bgRes = R.drawable.commonmap_marker_name_vic;
                            break;
                        case TYPE_CITY:
                            bgRes = R.drawable.commonmap_marker_name_city;
                            break;
                        case "COMMUNATION":
                            bgRes = 0;
                            break;
                    }
                }
                viewHolder.mTvNum.setBackgroundResource(bgRes);

            // An index from 1 to 5 is drawn as a number over the type background, with dark text
            // for country and city and white for the rest. An index of 0, or 6 and above, takes
            // the icon path instead.
            if(markerData.getIndex() >= 1 && markerData.getIndex() <= 5 ){
                viewHolder.mTvNum.setText(String.valueOf(markerData.getIndex()));
                int textColor = Color.parseColor("#ffffff");

                if (TextUtils.equals(TYPE_COUNTRY,markerType) || TextUtils.equals(markerType,TYPE_CITY)) {
                    textColor = Color.parseColor("#333333");
                }
                viewHolder.mTvNum.setTextColor(textColor);
            }else{
                // Types with no icon here, such as TRAFFIC or country, leave resId at -1. The
                // method then returns null before capture, and nothing is cached.
                String markerIconType = markerData.getType();
                int resId = -1;
                if(!TextUtils.isEmpty(markerIconType)){
                    switch (markerIconType){
                        case "RESTAURANT":
                            resId = R.drawable.commonmap_marker_food;
                            break;
                        case "HOTEL":
                            resId = R.drawable.commonmap_marker_hotel;
                            break;
                        case "PLAY":
                            resId = R.drawable.commonmap_marker_play;
                            break;
                        case "SHOPPING":
                            resId = R.drawable.commonmap_marker_shop;
                            break;
                        case TYPE_CITY:
                            resId = R.drawable.commonmap_marker_holo;
                            break;
                        case "COMMUNATION":
                            resId = R.drawable.commonmap_center_poi;
                            break;
                        case "SCENIC":
                            resId = R.drawable.commonmap_marker_scenic;
                            break;
                    }
                }
                if (resId == -1){
                    return null;
                }
                // Small markers also get no bitmap on this path. The check runs after the type
                // lookup, so an unknown type returns null either way.
                if(markerData.isSmall()){
                    // marker类型为小marker
                    return null;
                }
                viewHolder.mIvIcon.setImageResource(resId);

            }
        }
        // An empty title clears the title view.
        if (!TextUtils.isEmpty(markerData.getPoiTitle())) {
            viewHolder.mTvSmallTitle.setText(markerData.getPoiTitle());
        } else {
            viewHolder.mTvSmallTitle.setText("");
        }
        // The holder view may be shared, so it is captured at once, before any other call restyles
        // it.
        Bitmap bitmap =captureViewBitmap(viewHolder.view);
        if (bitmap != null) {
            // Only non-null bitmaps are cached, so a failed capture is tried again on the next
            // request.
            mMarkerCacheList.put(markerData, new WeakReference<Bitmap>(bitmap));
        }
        return bitmap;
    }

    @Override
    public Bitmap getMarkerBitmapFromCache(String url){
        if (TextUtils.isEmpty(url)){
            return null;
        }
        WeakReference<Bitmap> reference = mNetMarkerCacheList.get(url);
        if(reference != null && reference.get() != null){
            return reference.get();
        }
        return null;
    }

    class PoiInfoViewHolder{
        private TextView mTvTitle;
        private TextView mTvInfo;
        private TextView mBtn;
        private ViewGroup view;
    }

    /**
     * Returns the same View instance on every call until clearPoiViewHolder. The title, info and
     * listener are cleared first, so an empty title or info shows blank rather than the previous
     * POI's text, and a null listener removes the click handler.
     */
    public View getPoiInfoWindow(final String title, final String info, final View.OnClickListener clickListener) {
        if (mPoiInfoViewHolder == null){
            mPoiInfoViewHolder = new PoiInfoViewHolder();
            mPoiInfoViewHolder.view = (FrameLayout) View.inflate(mContext, R.layout.map_poi_info_window, null);
            mPoiInfoViewHolder.mTvTitle = mPoiInfoViewHolder.view.findViewById(R.id.tv_title);
            mPoiInfoViewHolder.mTvInfo = mPoiInfoViewHolder.view.findViewById(R.id.tv_info);
            mPoiInfoViewHolder.mBtn = mPoiInfoViewHolder.view.findViewById(R.id.btn);
        }
        mPoiInfoViewHolder.mTvTitle.setText("");
        mPoiInfoViewHolder.mTvInfo.setText("");
        mPoiInfoViewHolder.mBtn.setOnClickListener(null);
        PoiInfoViewHolder poiInfoViewHolder = mPoiInfoViewHolder;
        if (!TextUtils.isEmpty(title)){
            poiInfoViewHolder.mTvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(info)){
            poiInfoViewHolder.mTvInfo.setText(info);
        }
        poiInfoViewHolder.mBtn.setOnClickListener(clickListener);
        return poiInfoViewHolder.view;
    }

    @Override
    public void updateNetMarkerBitmap(final String url, final TripMarker marker) {
        if (marker == null || TextUtils.isEmpty(url)){
            return;
        }
        // A cached image sets the icon at once and starts no load.
        Bitmap bitmap = getMarkerBitmapFromCache(url);
        if (bitmap != null){
            marker.setIcon(bitmap);
            return;
        }
        PhenixCreator creator = Phenix.v().A(url);
        // CropCircleBitmapProcessor makes the loaded image circular before it reaches the
        // listeners.
        creator.f(new CropCircleBitmapProcessor());

        // The listener for SuccPhenixEvent draws the loaded image into the shared selected holder
        // over the lobby frame. It then captures the holder, caches the result by url and sets it
        // as the marker's icon.
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(final SuccPhenixEvent succEvnt) {
                if (marker == null){
                    return false;
                }
                //设置一个provider缓存Bitmap
                try {
                    MarkerViewHolder viewHolder = getSelectedViewHolder();
                    viewHolder.mIvIcon.setVisibility(View.GONE);
                    viewHolder.mIvNetIcon.setVisibility(View.VISIBLE);
                    // The lobby image is set first, so it stays visible when the event carries no
                    // drawable.
                    viewHolder.mIvNetIcon.setImageResource(R.drawable.commonmap_marker_lobby);
                    BitmapDrawable drawable = succEvnt.d();
                    if(drawable != null && drawable instanceof ReleasableBitmapDrawable){
                        ((ReleasableBitmapDrawable)succEvnt.d()).j();
                    }
                    if (drawable != null) {
                        viewHolder.mIvNetIcon.setImageBitmap(drawable.getBitmap());
                    }
                    Bitmap bitmap = captureViewBitmap(viewHolder.view);
                    if (bitmap != null) {
                        // Only this success path fills the url cache, so getMarkerBitmapFromCache
                        // finds an entry only after a successful load.
                        mNetMarkerCacheList.put(url, new WeakReference<Bitmap>(bitmap));
                        marker.setIcon(bitmap);
                    }
                }catch (Throwable t){
                    UniApi.getLogger().w(TAG, t);
                }
                return true;
            }
        });

        // On failure the marker gets the lobby-only bitmap. It is not cached, so a later call for
        // the same url loads again.
        creator.j(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(final FailPhenixEvent failEvent) {
                if (marker == null){
                    return false;
                }
                try {
                    MarkerViewHolder viewHolder = getSelectedViewHolder();
                    viewHolder.mIvIcon.setVisibility(View.GONE);
                    viewHolder.mIvNetIcon.setVisibility(View.VISIBLE);
                    viewHolder.mIvNetIcon.setImageResource(R.drawable.commonmap_marker_lobby);
                    Bitmap bitmap = captureViewBitmap(viewHolder.view);
                    if (bitmap != null) {
                        marker.setIcon(bitmap);
                    }
                }catch (Throwable ex){
                    ex.printStackTrace();
                }
                return true;
            }
        });
        creator.k();

    }
}

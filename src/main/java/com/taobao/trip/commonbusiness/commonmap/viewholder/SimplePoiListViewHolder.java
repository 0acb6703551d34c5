/*
 * Binds a compact POI row: a title with the POI type drawn as a rounded badge, a phone link, a
 * navigation link, optional distance, opening hours and score, and an analytics exposure tag. Each
 * optional line goes through setOptionalText, which hides its view when the core text is empty.
 * The bottom container is hidden when both opening hours and score are empty. The badge span is
 * created on the first bind that needs it and then reused by this holder, and RoundBackgroundSpan
 * draws and measures the badge with its own text size.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonui.util.UIUtils;
import com.ut.mini.UTAnalytics;

import mivevan.android.context.StaticContext;

import java.util.HashMap;

public class SimplePoiListViewHolder extends BasePoiListViewHolder {

    private TextView titleSeqTx;
    private TextView mTitleText;
    private TextView mDistanceText;
    private TextView titleGoTx;
    private TextView telTx;
    private View extraInfoContainer;
    private View divider;
    private TextView openTimeTx;
    private TextView ratingTx;

    /**
     * Set on each bind; the item is also stored as the root view's tag.
     */
    private PoiListViewBean.PoiListItemBean mPoiData;

    public SimplePoiListViewHolder(View rootView) {
        super(rootView);
        titleSeqTx = rootView.findViewById(R.id.id_poi_title_seq);
        mTitleText = (TextView)rootView.findViewById(R.id.id_poi_title_special);
        mDistanceText = (TextView)rootView.findViewById(R.id.id_poi_distance);
        titleGoTx = rootView.findViewById(R.id.id_poi_title_go);
        telTx = rootView.findViewById(R.id.id_phone);
        divider = rootView.findViewById(R.id.simple_phone_divider);
        openTimeTx = rootView.findViewById(R.id.id_poi_opentime);
        ratingTx = rootView.findViewById(R.id.id_poi_rating);
        extraInfoContainer = rootView.findViewById(R.id.simple_bottom_info);
    }

    /**
     * Only core decides visibility, and prefix and postfix are added only when non-empty. For
     * example, prefix "距酒店" and core "500m" show "距酒店500m".
     */
    private void setOptionalText(TextView textView, String prefix, String core, String postfix) {
        if (TextUtils.isEmpty(core)) {
            textView.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(prefix)) {
                sb.append(prefix);
            }
            sb.append(core);
            if (!TextUtils.isEmpty(postfix)) {
                sb.append(postfix);
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(sb.toString());
        }
    }

    /**
     * poiListView数据显示
     * @param itemData
     */
    public void bindData(final PoiListViewBean.PoiListItemBean itemData, final int index) {
        if (itemData == null) {
            return;
        }
        // The tag lets code that holds only the row view get back to its item.
        rootView.setTag(itemData);
        mPoiData = itemData;

        String title = itemData.imageTitle;
        String specialTitel = itemData.poiType;
        if (TextUtils.isEmpty(title)) {
            mTitleText.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(specialTitel)) {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        } else {
            // The span object holds no per-item text, so one instance can serve every later bind
            // of this holder.
            if (span == null) {
                int padding = UIUtils.dip2px(StaticContext.getContext(), TYPE_BACKGROUND_RADIUS_IN_DIP);
                int textSize = UIUtils.dip2px(StaticContext.getContext(), TYPE_TEXT_SIZE_IN_DIP);
                // The constructor's arguments are (radius, padding, textSize), so the 2 dp value
                // is used for both the corner radius and the horizontal padding.
                span = new RoundBackgroundSpan(padding, padding, textSize);
            }

            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(title);
            sb.append(" ");
            sb.append(specialTitel);

            int length = title.length();
            // The span covers just the type text after the separating space. For title "ABC" and
            // type "Museum", it covers indexes 4 to 10.
            sb.setSpan(span, length + 1, length + 1 + specialTitel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(sb);
        }

        final String tel = itemData.tel;
        // The divider is shown or hidden together with the phone link.
        if (TextUtils.isEmpty(tel)) {
            divider.setVisibility(View.GONE);
            telTx.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            telTx.setVisibility(View.VISIBLE);
        }

        titleGoTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData != null) {
                    // Navigation runs only when a highlighted marker is set. That marker's
                    // position and title are passed as the first location pair, and this item's
                    // coordinates and title as the second.
                    if (CommonMapConfig.getInstance().mHightMarker != null) {
                        LatLng toPoiLat = CommonMapConfig.getInstance().mHightMarker.getLatLng();
                        //获取当前点击at的经纬度
                        LatLng form = null;
                        // If latitude or longitude is missing or not a number, the exception is
                        // printed and openMapApp gets a null for this item's position.
                        try {
                            form = new LatLng(Double.parseDouble(itemData.latitude), Double.parseDouble(itemData.longitude));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonMapUtils.openMapApp(v.getContext(), toPoiLat, CommonMapConfig.getInstance().mHightMarker.getPoiTitle(), form, itemData.imageTitle);
                    }
                }
            }
        });

        telTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tel)) {
                    // tel is captured as final, so the listener dials the number from this bind.
                    CommonMapUtils.dial(v.getContext(), tel);
                }
            }
        });

        // Distance View
        String distanceText = itemData.distance;
        // The distance gets the "距酒店" prefix and lies outside the bottom container.
        setOptionalText(mDistanceText, FROM_HOTEL, distanceText, null);

        // Open Time View
        String openTimeText = itemData.openTime;
        setOptionalText(openTimeTx, OPEN_TIME, openTimeText, null);

        // Score View
        String ratingText = itemData.score;
        // The score gets a "分" suffix and no prefix.
        setOptionalText(ratingTx, null, ratingText, SCORE);

        // extra info container
        if (TextUtils.isEmpty(openTimeText) && TextUtils.isEmpty(ratingText)) {
            extraInfoContainer.setVisibility(View.GONE);
        } else {
            extraInfoContainer.setVisibility(View.VISIBLE);
        }

        //曝光
        String poiType = itemData.poiType;
        HashMap<String,String> arg= new HashMap<String, String>(2);
        // The spm encodes the row index, and the exposure is keyed by the index string on the
        // title view.
        arg.put("spm",CommonMapUtils.generateSpm("hotel_poi_list","list",index));
        arg.put("poiType",poiType);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(mTitleText,"poilist",
                String.valueOf(index),arg);
    }

    private static final int TYPE_BACKGROUND_COLOR = Color.parseColor("#ffb200");
    private static final int TYPE_BACKGROUND_RADIUS_IN_DIP = 2;
    private static final int TYPE_TEXT_SIZE_IN_DIP = 12;
    RoundBackgroundSpan span;
    private static final String OPEN_TIME = "营业时间";
    private static final String FROM_HOTEL = "距酒店";
    private static final String SCORE = "分";

    /**
     * A ReplacementSpan draws its covered text itself, and the width it reports from getSize is
     * the space the layout reserves for it.
     */
    private static class RoundBackgroundSpan extends ReplacementSpan {
        int radius;
        int padding;
        int textSize;

        public RoundBackgroundSpan(int r, int p, int textSize) {
            radius = r;
            padding = p;
            this.textSize = textSize;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            // The paint's original size is the line's text size, which is needed to centre the
            // smaller badge vertically.
            int oldSize = (int) paint.getTextSize();
            paint.setTextSize(textSize);
            final int textLength = Math.round(paint.measureText(text, start, end));

            // Half the difference between the line's and the badge's text sizes. For example, 42
            // px line text and a 36 px badge give a 3 px inset top and bottom.
            int linearPaddingY = (oldSize - textSize) / 2;

            // The width is the measured text plus padding on both sides, matching what getSize
            // reports.
            RectF rect = new RectF(x, top + linearPaddingY, x
                    + textLength + padding * 2, bottom - linearPaddingY);
            paint.setColor(TYPE_BACKGROUND_COLOR);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(0xffffffff);
            // The white text starts after the left padding and its baseline moves up by the same
            // inset as the box.
            canvas.drawText(text, start, end, x + padding, y - linearPaddingY, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // The badge text size is set before measuring so the width matches what draw paints.
            // fm is left unchanged, so line height comes from the surrounding text.
            paint.setTextSize(textSize);
            return Math.round(paint.measureText(text, start, end)) + 2
                    * padding;
        }

    }
}

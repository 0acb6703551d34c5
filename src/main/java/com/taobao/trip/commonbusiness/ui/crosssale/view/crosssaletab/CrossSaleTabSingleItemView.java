/*
 * Builds one cross-sale tab card: it inflates the card layout, fills the icon, title and sale text
 * from the item, and sends clicks on the root to the given callback. Before inflating, it parses
 * the item's trackArgs JSON and, when asked to, registers exposure tracking for this view through
 * RealTrackUtils with a TrackData built from the item.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.ITrackDataConverter;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.RealTrackUtils;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.TrackData;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

import java.util.HashMap;

public class CrossSaleTabSingleItemView extends LinearLayout {

    private Context mContext;
    private ZenvelixImageView crossSaleIcon;
    private TextView title;
    private TextView saleText;
    CrossSaleTabItemViewClickListener callback;
    CrossMarketingTabItem item;

    /**
     * The context-only constructor inflates nothing and binds no item, so it yields an empty
     * layout.
     */
    public CrossSaleTabSingleItemView(Context context) {
        super(context);
    }

    public CrossSaleTabSingleItemView(Context context, CrossMarketingTabItem item,
                                      CrossSaleTabItemViewClickListener callback) {
        super(context);
        this.item = item;
        this.callback = callback;
        this.mContext = context;
        HashMap<String, String> parsedMap = null;
        // Malformed trackArgs make fastjson throw. Catching it leaves parsedMap null, so a bad
        // JSON string only skips exposure tracking and does not fail view creation.
        try {
            parsedMap = this.item != null
                    ? JSON.parseObject(this.item.trackArgs, HashMap.class) : null;
        } catch (RuntimeException e) {
            parsedMap = null;
        }
        // bind exposure tracking when the item's track args ask for it
        if (parsedMap != null && parsedMap.containsKey("trackShow") && "1".equals(parsedMap.get("trackShow"))) {
            // The value must be the string "1": {"trackShow":"1"} enables tracking, while a
            // missing key or "0" does not. The converter runs at once on this.item, which is
            // non-null here because parsedMap is only set for a non-null item.
            RealTrackUtils.bindRealTrack(this.mContext, this, new ITrackDataConverter<CrossMarketingTabItem>() {
                @Override
                public TrackData converter(CrossMarketingTabItem originData) {
                    TrackData trackData = new TrackData();
                    trackData.uvTrackName = originData.uvTrackName;
                    trackData.trackArgs = originData.trackArgs;
                    return trackData;
                }
            }.converter(this.item));
        }
        LayoutInflater.from(context).inflate(R.layout.cross_sale_tab_item, this);
        LinearLayout linearLayout = findViewById(R.id.cross_sale_item_root);
        crossSaleIcon = findViewById(R.id.tab_item_icon);
        title = findViewById(R.id.tab_item_info);
        saleText = findViewById(R.id.tab_item_sale_info);

        // With a null item the child views keep their layout defaults, but the click listener
        // below is still attached.
        if (item != null) {
            crossSaleIcon.setImageUrl(item.picUrl);
            title.setText(item.title);
            saleText.setText(item.text);
        }
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback turns clicks into no-ops; otherwise the callback receives the
                // item, which may itself be null.
                if (callback != null) {
                    callback.onCrossSaleTabItemViewClick(item);
                }
            }

        });
    }

}

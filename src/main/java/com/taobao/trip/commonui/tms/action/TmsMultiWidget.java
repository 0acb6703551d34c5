/*
 * Shows the banner list as a carousel. drawContent inflates a layout holding a ViewFlow and a
 * CircleFlowIndicator and feeds the banners through a BannerAdapter. With more than one banner it
 * shows the indicator and starts auto-rotation, and destroy stops that timer.
 */
package com.taobao.trip.commonui.tms.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.circle_flow.CircleFlowIndicator;
import com.taobao.trip.commonui.circle_flow.ViewFlow;
import com.taobao.trip.commonui.tms.BannerAdapter;
import com.taobao.trip.commonui.tms.TmsWidget;

import org.json.JSONArray;
import org.json.JSONObject;

public class TmsMultiWidget extends TmsWidget {

	public TmsMultiWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TmsMultiWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TmsMultiWidget(Context context) {
		super(context);
	}
	@Override
	public void destroy() {
		super.destroy();
		// Looked up again because no reference is kept; findViewById returns null if the layout
		// was never inflated.
		ViewFlow viewFlow = findViewById(R.id.banner_viewpager);
		if(viewFlow != null)viewFlow.stopAutoFlowTimer();
	}
	@Override
	protected boolean drawContent(JSONObject widgetData) {
		super.drawContent(widgetData);
		JSONArray bannerArray = widgetData
				.optJSONArray("banner");
		if (bannerArray == null || bannerArray.length() == 0) {
			return false;
		}

		// round is in seconds, so 3 becomes 3000 ms, and a missing or non-positive value gives
		// 1000 ms.
		int rotateTime = widgetData.optInt("round");
		if (rotateTime <= 0) {
			rotateTime = 1000; // default
		}else{
			rotateTime *= 1000;
		}

		RelativeLayout.inflate(mContext, R.layout.tms_multi_layout, this);
		ViewFlow viewFlow = findViewById(R.id.banner_viewpager);
		viewFlow.setmSideBuffer(bannerArray.length());
		BannerAdapter adapter = new BannerAdapter(this, bannerArray);

		viewFlow.setAdapter(adapter);
		CircleFlowIndicator indic = findViewById(R.id.banner_viewflowindic);

		if (bannerArray.length() > 1) {
			indic.setVisibility(View.VISIBLE);
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(rotateTime);
			viewFlow.startAutoFlowTimer();
			// Starts at a multiple of the banner count far from zero, e.g. 30000 for three
			// banners.
			viewFlow.setSelection(bannerArray.length() * 10000);
		} else {
			indic.setVisibility(View.GONE);
			viewFlow.setSelected(false);
		}

		return true;
	}

}

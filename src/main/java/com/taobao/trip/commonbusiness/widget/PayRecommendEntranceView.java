/*
 * Shows up to four recommendation entries in a grid whose column count equals the number of
 * entries. initializeData stores the trimmed list and the callback, and notifyDataChanged then
 * pushes them into the adapter or hides the whole view, so the two calls must run in that order.
 * Each image is resolved as a local drawable first, with a URL load as the fallback. Tapping an
 * item passes its href and tracking data to the callback.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ViewUtils;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;

import java.util.List;

public class PayRecommendEntranceView extends LinearLayout implements AdapterView.OnItemClickListener{
	/**
	 * The upper limit on entries kept, and therefore on grid columns.
	 */
	private static final int MAX_COUNT = 4;
	private GridView gridView;
	private PaySuccessClickLinstener callBack;
	private QuickAdapter<QueryTMSResourcesNet.CrossSaleRecommendEntrance> mAdapter;

	private List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> recommendEntrances;
	
    public PayRecommendEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PayRecommendEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayRecommendEntranceView(Context context) {
        super(context);
        initView(context);
    }
	
	private void initView(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.cross_bussiness_grid, this);
		gridView = findViewById(R.id.gridView);
		mAdapter = new QuickAdapter<QueryTMSResourcesNet.CrossSaleRecommendEntrance>(context,R.layout.cross_bussiness_grid_item){
			@Override
			protected void convert(BaseAdapterHelper helper, QueryTMSResourcesNet.CrossSaleRecommendEntrance item, int position) {
				helper.setText(R.id.txt_item_grid_name,item.title);
				String image = item.image;
				// A result of 0 means no local drawable matched the name, so the string is then
				// loaded as an image URL.
				int resourceId = ViewUtils.getDrawableFromLocal(PayRecommendEntranceView.this.getContext(),image);
				if(resourceId !=0) {
					helper.setImageResource(R.id.image_view,resourceId);
				}else {
					helper.setImageUrl(R.id.image_view,image);
				}
				boolean hasSubImage = !TextUtils.isEmpty(item.subImage);
				// The badge icon is hidden for items without a subImage, so a recycled cell does
				// not keep a previous badge.
				helper.setVisible(R.id.image_icon,hasSubImage);
				if(hasSubImage) {
					String icon = item.subImage;
					resourceId = ViewUtils.getDrawableFromLocal(PayRecommendEntranceView.this.getContext(),icon);
					if(resourceId !=0) {
						helper.setImageResource(R.id.image_icon,resourceId);
					}else {
						helper.setImageUrl(R.id.image_icon,icon);
					}
				}
			}
		};
		gridView.setAdapter(mAdapter);
	}
	
	public void initializeData(List<QueryTMSResourcesNet.CrossSaleRecommendEntrance> recommendEntrances, PaySuccessClickLinstener callBack) {
		if(CollectionUtils.isNotEmpty(recommendEntrances)){
			// subList is a view backed by the caller's list: 6 entries keep the first 4, and
			// structural changes to the caller's list afterwards invalidate the view.
			this.recommendEntrances = recommendEntrances.subList(0, Math.min(MAX_COUNT, recommendEntrances.size()));
		} else {
			// A null or empty list is stored as it is, and notifyDataChanged then hides the view.
			this.recommendEntrances = recommendEntrances;
		}
		this.callBack = callBack;
	}
	
	public void notifyDataChanged(){
		if(CollectionUtils.isNotEmpty(recommendEntrances)){
			// One row with a column per entry; for example, 3 entries give 3 columns.
			gridView.setNumColumns(recommendEntrances.size());
			mAdapter.replaceAll(recommendEntrances);
			gridView.setOnItemClickListener(this);
		} else {
			// Nothing in this class sets the view back to VISIBLE, so later data will not show it
			// again on its own.
			setVisibility(GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the entry from the adapter at the tapped position, so it reflects the last list
		// passed to replaceAll.
		QueryTMSResourcesNet.CrossSaleRecommendEntrance entrance = (QueryTMSResourcesNet.CrossSaleRecommendEntrance) parent.getAdapter().getItem(position);
		if(callBack != null && entrance != null){
			// The track name comes from the entry's trackname field, and a missing callback or
			// entry makes the tap do nothing.
			callBack.onPaySuccessItemClick(entrance.href,entrance.trackname, entrance.hrefType, entrance.trackArgs);
		}
	}
	
}

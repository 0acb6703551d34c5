/*
 * Shows a title and a wheel of text items passed in the fragment arguments, and returns the chosen
 * item. onCreateView reads the title and a JSONArray of items, converts each element with
 * toString, and binds them to the wheel starting at the first item. Confirm returns result -1 with
 * a JSON string holding select_index and select_item under the extra "value". Cancel or a tap on
 * the dialog_anim view pops without setting a result.
 */
package com.taobao.trip.commonui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

public class TaxiCitySelectFragment extends TripBaseFragment implements View.OnClickListener{
	
	private static final String commonbiz_taxt_city_select_title = "title";
	private static final String commonbiz_taxt_city_select_items = "items";
	private String title;
	private String[] items;
	
	private ArrayWheelAdapter<String> mAdapter;
	
	private WheelView mWheelView;
	private Button confirmButton;
	private Button cancelButton;
	private TextView titleText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_taxi_city_select, root, false);
		
		rootView.findViewById(R.id.dialog_anim).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popToBack();
			}
		});
		
		mWheelView = rootView.findViewById(R.id.wheel_city_select);
		confirmButton = rootView.findViewById(R.id.confirm);
		cancelButton = rootView.findViewById(R.id.cancel);
		titleText = rootView.findViewById(R.id.txt_title);
		
		// Arguments must be present and must hold a JSONArray under the items key; an empty array
		// gives an empty wheel.
		title = getArguments().getString(commonbiz_taxt_city_select_title);
		JSONArray itemArray = (JSONArray) getArguments().getSerializable(commonbiz_taxt_city_select_items);
		items = new String[itemArray.size()];
		for(int i=0; i<itemArray.size(); i++){
			items[i] = itemArray.get(i).toString();
		}
		
		titleText.setText(title);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		mAdapter = new ArrayWheelAdapter<>(mAct, items);
        mAdapter.setItemResource(R.layout.commonbiz_wheel_view_city_item);
        mAdapter.setItemTextResource(R.id.commonbiz_wheel_view_city_item_name);
        mAdapter.setEmptyItemResource(R.layout.commonbiz_wheel_view_city_item);
        mWheelView.setViewAdapter(mAdapter);
        mWheelView.setCurrentItem(0);
		return rootView;
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.confirm){
			Intent intent = new Intent();
			JSONObject selectJson = new JSONObject();
			selectJson.put("select_index", mWheelView.getCurrentItem());
			// The same current wheel index is used for the reported index and for looking up the
			// item text, so both describe the same entry.
			selectJson.put("select_item", items[mWheelView.getCurrentItem()]);
			intent.putExtra("value", selectJson.toString());
			setFragmentResult(-1, intent);
			popToBack();
		}else if(view.getId() == R.id.cancel){
			popToBack();
		}
	}

}

/*
 * Stacks CrossSaleM01ItemView rows vertically, one per yellowbar, with dividers 2 pixels high
 * drawn in the line_01 color. Every row shares the same click callback.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

import java.util.List;

public class CrossSaleM01View extends LinearLayout{

	private Context context;
	/**
	 * Reads the context field, so it works only after the data constructor has assigned it.
	 */
	private View createDivider() {
		View divider = new View(context);
		// The height is 2 raw pixels, not density-scaled units.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		divider.setLayoutParams(params);
		divider.setBackgroundColor(getResources().getColor(R.color.line_01));
		return divider;
	}
	
	
	public CrossSaleM01View(Context context) {
		super(context);
	}

	public CrossSaleM01View(final Context context,final List<QueryTMSResourcesNet.CrossSaleYellowbar> yellowbars,final PaySuccessClickLinstener callback){
		super(context);
		this.context = context;
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		// A null list produces an empty container with no divider.
		if(yellowbars !=null){
			// A leading divider goes above the first row; an empty list therefore shows just this
			// divider.
			addView(createDivider());
			for (int i = 0; i < yellowbars.size(); i++) {
				CrossSaleM01ItemView itemView = new CrossSaleM01ItemView(context,yellowbars.get(i),callback);
				addView(itemView);
				// For 3 items the order is divider, row, divider, row, divider, row, with no
				// divider after the last row; a single item gets none between rows.
				if(yellowbars.size()>1 && i != yellowbars.size() - 1) {
					addView(createDivider());
				}
			}
		}
	}

}

/*
 * Builds one cross-sale row from a CrossSaleYellowbar: an icon from iconImage, the bar text, an
 * optional tag image loaded through Phenix into hotIcon, and a tap that passes href or href_h5
 * with the tracking data to PaySuccessClickLinstener. Only the three-argument constructor inflates
 * the layout and binds data.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

public class CrossSaleM01ItemView extends LinearLayout{
	
	private Context context;
	private ZenvelixImageView resourceTypeIcon;
	private TextView resourceInfor;
	ImageView hotIcon;
	PaySuccessClickLinstener callback;

	
	/**
	 * This constructor inflates nothing, so the view fields stay null and the row is empty.
	 */
	public CrossSaleM01ItemView(Context context) {
		super(context);
	}
	
	public CrossSaleM01ItemView(final Context context,@NonNull final QueryTMSResourcesNet.CrossSaleYellowbar yellowbar,final PaySuccessClickLinstener callback){
		super(context);
		this.context = context;
		this.callback = callback;
		LayoutInflater.from(context).inflate(R.layout.cross_popup_yellowbar, this);
		resourceTypeIcon = findViewById(R.id.yellow_bar_icon);
		resourceInfor = findViewById(R.id.yellow_bar_content);
		hotIcon = findViewById(R.id.hot_icon);
		// A null yellowbar leaves the inflated layout unfilled and the row without a click
		// listener.
		if(yellowbar !=null){
			resourceTypeIcon.setImageUrl(yellowbar.iconImage);

			resourceInfor.setText(yellowbar.text);
			// The tag image is requested only when tagImage is non-empty; otherwise hotIcon keeps
			// what the layout gives it.
			if(!TextUtils.isEmpty(yellowbar.tagImage)){
				PhenixCreator creator = Phenix.v().A(yellowbar.tagImage);
				
				creator.H(new IPhenixListener<SuccPhenixEvent>() {
					@Override
					public boolean onHappen(final SuccPhenixEvent event) {
						// Guards both the event and its result before reading the bitmap, so a
						// missing bitmap leaves hotIcon unchanged.
						if(event !=null && event.d()!=null){
							hotIcon.setImageBitmap(event.d().getBitmap());
						}
						return true;
					}
				});
				// A failed tag-image load leaves the tag icon without taps; the row keeps its own
				// click handling, set below.
				creator.j(new IPhenixListener<FailPhenixEvent>() {

					@Override
					public boolean onHappen(FailPhenixEvent event) {
						hotIcon.setClickable(false);
						hotIcon.setOnClickListener(null);
						return true;
					}
				});
				creator.k();
			}
			
			setClickable(true);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// href is preferred over href_h5; when both are empty the tap does nothing,
					// and when one is present the callback must be non-null.
					if(!TextUtils.isEmpty(yellowbar.href)){
						callback.onPaySuccessItemClick(yellowbar.href, yellowbar.trackName, yellowbar.hrefType, yellowbar.trackArgs);
					}else if(!TextUtils.isEmpty(yellowbar.href_h5)){
						callback.onPaySuccessItemClick(yellowbar.href_h5, yellowbar.trackName, yellowbar.hrefType, yellowbar.trackArgs);
					}
					
				}
			});
		}
		
	}
}

/*
 * Shows a CrossSaleModel as a clickable full-width banner whose height follows the display width
 * at a 120:640 ratio, and it passes href or href_h5 with the tracking data to the callback on tap.
 */
package com.taobao.trip.commonbusiness.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.netrequest.QueryTMSResourcesNet;

public class CrossSaleModelView extends ZenvelixImageView{
	
	private Context context;
	PaySuccessClickLinstener callback;
	public CrossSaleModelView(final Context context,final QueryTMSResourcesNet.CrossSaleModel model,final PaySuccessClickLinstener callback){
		super(context);
		this.context = context;
		this.callback = callback;
		setClickable(true);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Integer arithmetic: a 1080-pixel-wide display gives 120 * 1080 / 640 = 202 pixels, with
        // the fraction dropped.
        int height = 120 * width / 640;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
		// The margins are raw pixels and assume the banner is placed inside a LinearLayout.
		layoutParams.topMargin = 20;
		layoutParams.bottomMargin = 20;
		this.setLayoutParams(layoutParams);
		// model is dereferenced here and in the click listener, so it must be non-null.
		this.setImageUrl(model.image);
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// href wins over href_h5; when both are empty the tap does nothing.
				if(!TextUtils.isEmpty(model.href)){
					callback.onPaySuccessItemClick(model.href, model.trackName, model.hrefType, model.trackArgs);
				}else if(!TextUtils.isEmpty(model.href_h5)){
					callback.onPaySuccessItemClick(model.href_h5, model.trackName, model.hrefType, model.trackArgs);
				}
			}
		});
	}
	

}

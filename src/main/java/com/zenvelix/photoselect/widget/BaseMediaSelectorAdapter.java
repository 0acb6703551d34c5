/*
 * Base grid adapter for MediaInfo items: it works out a square cell size from the screen width, a
 * fixed column count and a spacing dimension, and holds a click listener that subclasses call for
 * selection and preview taps.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.ArrayList;

public class BaseMediaSelectorAdapter extends MBaseAdapter<MediaInfo> {

	/**
	 * 列数
	 */
	protected int horizentalNum = 4;

	/**
	 * 每个gridview item的宽度
	 */
	protected int itemWidth;

	protected LinearLayout.LayoutParams itemLayoutParams;

	protected onGridClickListener listener = null;

	protected BaseMediaSelectorAdapter(Context context,
			ArrayList<MediaInfo> models) {
		super(context, models);
	}

	public void setItemWidth(int screenWidth) {
		int horizentalSpacing = context.getResources().getDimensionPixelSize(
				R.dimen.tph_photo_selector_horizental_spacing);
		// The width left after the gaps between columns is split evenly; e.g. screen 1080, 4
		// columns and 8px spacing give (1080 - 24) / 4 = 264, and integer division drops any
		// remainder.
		itemWidth = ((screenWidth - (horizentalNum - 1) * horizentalSpacing) / horizentalNum);
		itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
	}

	public interface onGridClickListener {
		void onSelectClicked(View view, int index);

		void onPreviewClicked(int index);
	}

	public void setListener(onGridClickListener listener) {
		this.listener = listener;
	}

	public BaseMediaSelectorAdapter(Context context,
			ArrayList<MediaInfo> models, int screenWidth) {
		this(context, models);
		setItemWidth(screenWidth);
	}

	public void destroy() {
	}
}

package com.taobao.trip.commonbusiness.ui.ask.photo.adapter;

/**
 * A photo of the picker was tapped; act names the page it was on ("all" or "my").
 */
public interface OnGridItemClickListener {
    void onItemClicked(String picPath, int position, String act);
}

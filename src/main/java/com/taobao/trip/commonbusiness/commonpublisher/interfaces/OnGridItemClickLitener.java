package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Taps on the media grid of the publisher. For the normal items, state 18 means the upload failed
 * and 17 anything else.
 */
public interface OnGridItemClickLitener {
    void onClickAddImageItem(View view);

    void onClickAddVideoItem(View view);

    void onClickNormalImageItem(View view, int state, int position);

    void onClickNormalVideoItem(View view, int state, int position);

    void onClickChangeVideoCoverBtn(View view);

    boolean onLongClickNormalImageItem(RecyclerView.ViewHolder viewHolder, int position);

    void onItemDelete(View view, int position);
}

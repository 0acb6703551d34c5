/*
 * Holds one ImageCellView whose inflated view becomes the row, so the cell's init must run first;
 * bindView goes through the cell's loader, while setImageDrawable sets placeholder and URL
 * directly.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    public ImageCellView cellView;

    public PhotoViewHolder(ImageCellView cellView) {
        super(cellView.contentView);
        this.cellView = cellView;
    }

    public void bindView(MediaInfo info) {
        this.cellView.onBindView(info);
    }

    public void setImageDrawable(MediaInfo info) {
        this.cellView.getImageView().setPlaceholder(R.drawable.ph_default);
        this.cellView.getImageView().setImageUrl(info.getUrl());
    }

}

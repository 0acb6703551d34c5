/*
 * Wraps one grid cell: init inflates the item layout at a fixed width and height and keeps its
 * image view, and onBindView hands the item to a LocalImageLoader with this cell as the target,
 * which reaches the image through getImageView.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.photoselect.loader.IImageView;
import com.zenvelix.photoselect.loader.LocalImageLoader;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.R;

public class ImageCellView implements IImageView {

    public View contentView;
    private ZenvelixRoundCornerImageView mImageView;
    private LocalImageLoader<IImageView> mLocalImageLoader = new LocalImageLoader<>();

    public void init(ViewGroup parent, int width, int height) {
        // Inflating against the parent without attaching gives the root layout params of the
        // parent's type, which are then resized in place.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.ask_image_item_layout,
                parent, false);
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mImageView = inflate.findViewById(R.id.album_iv);
        contentView = inflate;
    }

    public void onBindView(MediaInfo info) {
        mLocalImageLoader.load(info, this, R.drawable.ph_default);
    }

    @Override
    public ZenvelixRoundCornerImageView getImageView() {
        return mImageView;
    }

}

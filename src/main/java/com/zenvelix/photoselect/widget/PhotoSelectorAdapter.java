/*
 * Grid adapter that shows MediaInfo thumbnails as PhotoItem cells and keeps their checked flags in
 * step with the shared selection in MediaUtils. A thumbnail tap asks the listener for a preview; a
 * check-box tap may flip the checked flag, add or remove the item in MediaUtils, refresh the badge
 * and tell the listener. update replaces the list, resets every flag and order, and publishes the
 * list as MediaUtils.allMediaInfos.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvelix.photoselect.util.MediaUtils;
import com.zenvelix.picturecomment.data.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorAdapter extends BaseMediaSelectorAdapter {

    public PhotoSelectorAdapter(Context context, ArrayList<MediaInfo> photoModels, int screenWidth) {
        super(context, photoModels);
        setItemWidth(screenWidth);
    }

    /**
     * For more than one item it returns a new list with the same elements; for zero or one item it
     * returns the backing list itself.
     */
    @Override
    public ArrayList<MediaInfo> getItems() {
        if (models.size() > 1) {
            int size = models.size();
            ArrayList<MediaInfo> result = new ArrayList<MediaInfo>();
            for (int i = 0; i < size; i++) {
                result.add(models.get(i));
            }
            return result;
        } else {
            return models;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoItem photoItem = null;
        // Only a recycled PhotoItem is reused; new cells get the square layout params computed by
        // setItemWidth.
        if (convertView != null && convertView instanceof PhotoItem) {
            photoItem = (PhotoItem) convertView;
        } else {
            photoItem = new PhotoItem(context);
            photoItem.mRlPhotoItem.setLayoutParams(itemLayoutParams);
        }

        // Thumbnail loading errors are caught so that the cell's badge is still bound for the
        // item.
        final boolean isChecked = models.get(position).isChecked;
        try {
            photoItem.setImageDrawable(models.get(position));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        photoItem.setSelected(isChecked);

        photoItem.getBgItem().setOnClickListener(new View.OnClickListener() {
            //show at a big screen
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onPreviewClicked(position);
                }
            }
        });

        final PhotoItem item = photoItem;
        photoItem.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The selection count and the item's checked flag go to
                    // MediaUtils.checkMaxSelected; only when it returns true is the flag flipped
                    // and the item added to or removed from the shared selection, while the badge
                    // update, listener call and refresh run either way.
                    int selected = MediaUtils.selectMediaInfos.size();
                    MediaInfo mediaInfo = models.get(position);
                    if (MediaUtils.checkMaxSelected(context, mediaInfo.isChecked, selected)) {
                        if (position < models.size()) {
                            models.get(position).isChecked = !models.get(position).isChecked;
                            if (models.get(position).isChecked) {
                                MediaUtils.addMedia(models.get(position));
                            } else {
                                MediaUtils.removePhoto(models.get(position));
                            }
                        }
                    }
                    // Shows the new selection count on this cell at once; notifyDataSetChanged
                    // then rebinds the cells with each item's stored order.
                    item.setSelectNumber(MediaUtils.selectMediaInfos.size(), models.get(position).isChecked, true);
                    listener.onSelectClicked(v, position);
                    notifyDataSetChanged();
                }
            }
        });
        // The badge number comes from the model's order field, which update resets to -1.
        photoItem.setSelectNumber(models.get(position).order, isChecked, true);
        return photoItem;
    }

    @Override
    public void update(List<MediaInfo> imageModels) {
        if (imageModels == null) {
            return;
        }
        // Copied first because models is cleared next, and a caller passing that same list would
        // otherwise lose its contents.
        imageModels = new ArrayList<>(imageModels);
        models.clear();
        for (MediaInfo info : imageModels) {
            info.isChecked = false;
            info.order = -1;
            models.add(info);
        }
        MediaUtils.allMediaInfos = models;
        MediaUtils.mediaInfoMapping();
        notifyDataSetChanged();

    }


    @Override
    public void setItemWidth(int screenWidth) {
        int horizentalSpacing = context.getResources().getDimensionPixelSize(R.dimen.tph_photo_selector_horizental_spacing);
        itemWidth = ((screenWidth - (horizentalNum - 1) * horizentalSpacing) / horizentalNum);
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }


    @Override
    public void setListener(BaseMediaSelectorAdapter.onGridClickListener listener) {
        this.listener = listener;
    }
}

package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaUtils;
import com.zenvelix.photoselect.widget.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for picking photos, one PhotoItem cell per photo. Selection state lives in
 * MediaInfo.isChecked and order and in MediaUtils.selectedMedia; checking stops at
 * MediaUtils.maxSelectCount.
 */
public class PhotoSelectorAdapter extends BaseMediaSelectorAdapter {

    public PhotoSelectorAdapter(Context context, ArrayList<MediaInfo> items, int screenWidth) {
        super(context, items);
        setItemWidth(screenWidth);
    }

    /**
     * A null list leaves the current items in place. The new items start unchecked; then
     * MediaUtils.allMedia points at this list and restoreChecked marks the ones already selected.
     */
    @Override
    public void replaceItems(List<MediaInfo> newItems) {
        if (newItems == null) {
            return;
        }
        newItems = new ArrayList<>(newItems);
        items.clear();
        for (MediaInfo mediaInfo : newItems) {
            mediaInfo.isChecked = false;
            mediaInfo.order = -1;
            items.add(mediaInfo);
        }
        MediaUtils.allMedia = items;
        MediaUtils.restoreChecked();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoItem photoItem;
        // Only a recycled PhotoItem is reused; new cells get the square layout params.
        if (convertView instanceof PhotoItem) {
            photoItem = (PhotoItem) convertView;
        } else {
            photoItem = new PhotoItem(context);
            photoItem.mRlPhotoItem.setLayoutParams(layoutParams);
        }

        final MediaInfo info = items.get(position);
        photoItem.getBgItem().setImageUrl(info.getUrl());
        photoItem.setSelected(info.isChecked);

        // Tapping the picture opens the preview at this position.
        photoItem.getBgItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridClickListener != null) {
                    gridClickListener.onItemSelected(position);
                }
            }
        });

        // Tapping the badge checks or unchecks the photo, unless checking would pass the limit.
        photoItem.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridClickListener == null || items.size() <= position) {
                    return;
                }
                MediaInfo itemInfo = items.get(position);
                if (!MediaUtils.canSelectMore(context, itemInfo.isChecked, MediaUtils.selectedMedia.size())) {
                    return;
                }
                itemInfo.isChecked = !itemInfo.isChecked;
                if (itemInfo.isChecked) {
                    MediaUtils.addSelected(itemInfo);
                } else {
                    MediaUtils.removeSelectedByUrl(itemInfo);
                }
                photoItem.setSelectNumber(itemInfo.order, itemInfo.isChecked, true);
                gridClickListener.onItemClick(v, position);
                notifyDataSetChanged();
            }
        });
        photoItem.setSelectNumber(info.order, info.isChecked, true);
        return photoItem;
    }
}

/*
 * Shows a flat four-column grid of media items in a RecyclerView, each cell a square ImageCellView
 * sized once in the constructor. updateModels replaces the list, while appendModels drops incoming
 * items whose URL is already shown and reports only the inserted range. Each bound image view
 * carries its adapter position as a tag, and the shared onClick reads it back to give the listener
 * the item's URL, its position and the source label "all".
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.List;

public class AllPhotosAdapter extends RecyclerView.Adapter<PhotoViewHolder> implements View.OnClickListener {
    private OnGridItemClickListener mOnGridClickListener;
    protected List<MediaInfo> mPhotoList;

    private int mSpanCount = 4;
    private int mItemWidth;

    public AllPhotosAdapter(Context context) {
        // Cell side is the screen width minus three inner gaps and two outer borders, split four
        // ways; a 1080 px screen with 8 px gaps and 16 px borders gives (1080 - 24 - 32) / 4 = 256
        // px.
        mItemWidth = ((int) UIUtils.getScreenWidth(context) - (mSpanCount - 1) * context.getResources().getDimensionPixelSize(R.dimen.ask_album_item_div_lr) - context.getResources().getDimensionPixelSize(R.dimen.ask_album_boundary_width) * 2) / 4;
    }

    public void appendModels(List<MediaInfo> photoList) {
        if (photoList == null || photoList.isEmpty()) {
            return;
        }
        int previousItemCount = 0;
        if (this.mPhotoList == null) {
            // The first non-empty batch is kept as the backing list itself, so later appends grow
            // this same list object.
            this.mPhotoList = photoList;
            notifyDataSetChanged();
        } else {
            previousItemCount = this.mPhotoList.size();
            if (this.mPhotoList != null && !this.mPhotoList.isEmpty()) {
                // For each shown item with a URL, the first incoming item with the same URL is
                // removed from the caller's list; later copies of that URL stay.
                for (MediaInfo media : this.mPhotoList) {
                    if (TextUtils.isEmpty(media.getUrl())) {
                        continue;
                    }
                    for (int i = 0; i < photoList.size(); i++) {
                        if (media.getUrl().equals(photoList.get(i).getUrl())) {
                            photoList.remove(i);
                            break;
                        }
                    }
                }
            }
            //去重后为空
            if (photoList.isEmpty()) {
                return;
            }
            this.mPhotoList.addAll(photoList);
            // With 10 items already shown and 3 left after filtering, this reports 3 rows inserted
            // at position 10.
            notifyItemRangeInserted(previousItemCount, this.mPhotoList.size() - previousItemCount);
        }
    }

    @Override
    public int getItemCount() {
        return this.mPhotoList != null ? this.mPhotoList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        if (this.mOnGridClickListener != null) {
            if (view.getTag() == null) {
                return;
            }
            // The tag holds the position from the last bind of this view.
            int position = (int) view.getTag();
            MediaInfo info = mPhotoList.get(position);
            this.mOnGridClickListener.onItemClicked(info.getUrl(), position, "all");
        }
    }

    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
        this.mOnGridClickListener = onGridItemClickListener;
    }

    public void updateModels(List<MediaInfo> photoList) {
        if (photoList == null) {
            return;
        }
        this.mPhotoList = photoList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.bindView(this.mPhotoList.get(position));
        holder.cellView.getImageView().setTag(position);
        holder.cellView.getImageView().setOnClickListener(this);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        ImageCellView cellView = new ImageCellView();
        cellView.init(parent, this.mItemWidth, this.mItemWidth);
        return new PhotoViewHolder(cellView);
    }
}

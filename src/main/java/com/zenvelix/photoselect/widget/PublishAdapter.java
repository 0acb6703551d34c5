/*
 * Backs a photo list in which each row shows a PhotoModel's original-path image with a delete
 * button. While add mode is on, the list also has one extra trailing cell built from a separate
 * add layout. getCount counts that cell, getItem returns null for it, and getView inflates it
 * fresh each time. Every delete button shares one click listener, which reads the row position
 * from the button's tag and passes it to the OnDelPhotoListener. Neither the list methods nor
 * setAddMode call notifyDataSetChanged, so callers must refresh the view themselves.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;

import java.util.ArrayList;
import java.util.List;

public class PublishAdapter extends MBaseAdapter<PhotoModel> {

    LayoutInflater mFlater;
    OnDelPhotoListener mDelListener;

    private boolean addMode = true;

    public PublishAdapter(Context con, ArrayList<PhotoModel> models) {
        super(con, models);
        mFlater = LayoutInflater.from(con);
    }

    /**
     * Creates the list if it is null, unlike addItems, which expects the list to exist already.
     */
    public void addItem(PhotoModel bp) {
        if (models == null) {
            models = new ArrayList<PhotoModel>();
        }
        models.add(bp);
    }

    public void addItems(List<PhotoModel> bp) {
        models.addAll(bp);
    }

    /**
     * Returns false and leaves the list untouched for any index outside 0..size-1, including the
     * add cell's position.
     */
    public boolean delItem(int pos) {
        if (pos >= 0 && pos < models.size()) {
            models.remove(pos);
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        // Adds one slot at the end for the add cell: with 3 photos the count is 4, and position 3
        // is that cell.
        if (isAddMode()) {
            return super.getCount() + 1;
        }
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        if (position < models.size()) {
            return models.get(position);
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The add cell is inflated anew and gets no tag, so when it comes back as convertView the
        // tag check below rejects it and a photo row is inflated instead.
        if (position == getCount() - 1 && isAddMode()) {
            return mFlater.inflate(R.layout.wx_item_add_photo_list, parent, false);
        }

        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mFlater.inflate(R.layout.wx_item_select_photo, null);
            holder = new ViewHolder();

            holder.icDelete = convertView.findViewById(R.id.ib_delete);
            holder.icDelete.setOnClickListener(btnDelListener);
            holder.image = convertView.findViewById(R.id.bg_item);
            convertView.setTag(holder);
        }

        setImageDrawable(models.get(position), holder.image);
        // The tag is set again on every bind because a recycled row can move to another position.
        holder.icDelete.setTag(position);

        return convertView;
    }

    static class ViewHolder {
        ZenvelixImageView image;
        ImageView icDelete;
    }

    public interface OnDelPhotoListener {
        public void onDel(int position);
    }

    public boolean isAddMode() {
        return addMode;
    }

    public void setAddMode(boolean addMode) {
        // Only stores the flag; the count changes on the next refresh.
        if (this.addMode != addMode) {
            this.addMode = addMode;
        }
    }

    public void setImageDrawable(PhotoModel photo, ImageView iview) {

        String url = photo.getOriginalPath();
        final int defImgResId = R.drawable.bg_common_img_default;
        // Rows built by getView hold a ZenvelixImageView, so they take this branch with the shared
        // default placeholder.
        if (iview instanceof ZenvelixImageView) {
            ZenvelixImageView splashView = (ZenvelixImageView) iview;
            splashView.setPlaceHoldImageResId(defImgResId);
            splashView.setImageUrl(url);
        } else {
            PhenixCreator creator = Phenix.v().A(url);
            creator.y(defImgResId);
            creator.s(iview);
        }
    }

    android.view.View.OnClickListener btnDelListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mDelListener != null) {
                // Reads the position that getView stored; removing the photo is left to the
                // listener.
                int pos = (Integer) v.getTag();
                mDelListener.onDel(pos);
            }
        }
    };

    public void setOnDelPhotoListener(OnDelPhotoListener l) {
        this.mDelListener = l;
    }

    @Override
    public long getItemId(int arg0) {
        // Uses the position as the id, so ids shift after a deletion.
        return arg0;
    }

}

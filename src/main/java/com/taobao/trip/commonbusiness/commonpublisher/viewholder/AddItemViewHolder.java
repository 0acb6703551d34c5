/*
 * Builds and binds the publisher grid cell that offers to add either an image or a video.
 * getInstance inflates the cell and captures the listener and add type. onBindData then picks the
 * image or video variant from that type, and bindAddTypeView sets the icon, label and tap routing
 * to match. The listener is consulted only when the cell is tapped.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class AddItemViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    private OnGridItemClickLitener mListener;
    private String mAddType;
    private WHRelativeLayout rlAdd;
    private IconFontTextView iftvPhoto;
    private TextView tvPhoto;

    public View mView;

    /**
     * Private, so cells are created through getInstance, which supplies a view inflated from the
     * add-item layout.
     */
    private AddItemViewHolder(View itemView, OnGridItemClickLitener listener, String addType) {
        super(itemView);
        this.mView = itemView;
        this.mListener = listener;
        this.mAddType = addType;
        rlAdd = itemView.findViewById(R.id.rl_add);
        iftvPhoto = itemView.findViewById(R.id.iftv_photo);
        tvPhoto = itemView.findViewById(R.id.tv_photo);
    }

    /**
     * Installs a new click listener on every bind, replacing the previous one. The captured
     * isImage decides which listener callback a tap reaches, and with a null listener a tap does
     * nothing.
     */
    private void bindAddTypeView(final boolean isImage) {
        if (isImage) {
            iftvPhoto.setText(R.string.take_photo_icon);
            tvPhoto.setText("上传图片");
        } else {
            iftvPhoto.setText(R.string.take_video_icon);
            tvPhoto.setText("上传视频");
        }
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (isImage) {
                        mListener.onClickAddImageItem(v);
                    } else {
                        mListener.onClickAddVideoItem(v);
                    }
                }
            }
        });
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener listener, String addType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_feas_add_item_container, parent, false);
        return new AddItemViewHolder(itemView, listener, addType);
    }

    public void onBindData(int position) {
        mPosition = position;
        // Only "image" and "video" change the views; any other value leaves icon, label and tap
        // handling untouched. mAddType must be non-null, because a Java switch on a null String
        // throws NullPointerException.
        switch (mAddType) {
            case "image":
                bindAddTypeView(true);
                break;
            case "video":
                bindAddTypeView(false);
                break;
        }
    }

}

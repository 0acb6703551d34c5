/*
 * Builds and binds the "add" tile of the publisher media grid, the cell the user taps to add an
 * image or a video. getInstance inflates the layout and builds the holder with its listener and
 * add type. onBindData must then run on each bind, because it stores the activity and position
 * and, through updateAddItemView, sets the label and attaches the click handler. Until a bind with
 * a FliggyCustomizationPublisherActivity happens, this class attaches no click handler to the
 * tile.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.FliggyCustomizationPublisherActivity;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class CustomizationAddItemViewHolder extends RecyclerView.ViewHolder {
    private WHRelativeLayout rlAdd;
    private IconFontTextView iftvPhoto;
    private TextView tvPhoto;
    private ImageView imagePhoto;
    /**
     * Either "image" or "video"; it decides which listener callback a tap fires, and other values
     * leave the tile without a handler from onBindData.
     */
    private String mAddType;
    private Activity mActivity;
    public View mView;

    private OnGridItemClickLitener mListener;
    private int mPosition;

    private CustomizationAddItemViewHolder(View itemView, OnGridItemClickLitener
            litener, String addType) {
        super(itemView);
        this.mView = itemView;
        this.mListener = litener;
        this.mAddType = addType;
        rlAdd = itemView.findViewById(R.id.rl_add);
        iftvPhoto = itemView.findViewById(R.id.iftv_photo);
        tvPhoto = itemView.findViewById(R.id.tv_photo);
        imagePhoto = itemView.findViewById(R.id.add_iv);

        // Styling is fixed once per holder: a grey 12sp label, the icon-font view hidden and the
        // image view shown. updateAddItemView changes only texts, not these visibilities.
        tvPhoto.setTextColor(Color.parseColor("#919499"));
        tvPhoto.setTextSize(12);
        iftvPhoto.setVisibility(View.GONE);
        imagePhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless the bound activity is a FliggyCustomizationPublisherActivity. The label
     * depends on position and the activity's mContentId. At position 0 with a null mContentId, for
     * example the first tile of a new post, it offers images or videos. Any other position, or a
     * non-null mContentId, gets the image-only label.
     */
    private void updateAddItemView(final boolean isImage,int position) {
        if (mActivity instanceof FliggyCustomizationPublisherActivity) {
            if(position == 0 && ((FliggyCustomizationPublisherActivity) mActivity).mContentId == null){
                iftvPhoto.setText(R.string.commonpublisher_icon_font_video);
                tvPhoto.setText("上传图片/视频");
            }else{
                iftvPhoto.setText(R.string.commonpublisher_icon_font_add_photo);
                tvPhoto.setText("上传图片");
            }
            // The listener is replaced on each bind. isImage is captured final, so a tap fires the
            // callback chosen at bind time, or nothing if the grid listener is null.
            rlAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        if(isImage){
                            mListener.onClickAddImageItem(v);
                        }else{
                            mListener.onClickAddVideoItem(v);
                        }
                    }
                }
            });
        }
    }


    public static ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener
            litener, String addType) {
        // attachToRoot is false so RecyclerView can attach the view itself. The constructor
        // dereferences tv_photo, iftv_photo and add_iv, so the layout must provide them.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .commonpublisher_add_item_recycler_simple, parent, false);
        return new CustomizationAddItemViewHolder(view, litener, addType);
    }

    public void onBindData(int position, Activity activity) {
        mPosition = position;
        mActivity = activity;
        // A String switch needs mAddType to be non-null. Values other than "image" and "video"
        // skip the update entirely.
        switch (mAddType){
            case "image":
                updateAddItemView(true,position);
                break;
            case "video":
                updateAddItemView(false,position);
                break;
        }

    }
}

/*
 * Backs a grid of comment photo thumbnails, or of a single video cover, in one of two modes kept
 * in isVideo. setData switches to image mode and replaces the URLs; setVideoCoverImg switches to
 * video mode with exactly one URL. getView loads the URL at each position into a rounded image and
 * shows the play overlay only in video mode. A tap goes to onImageClick or onVideoClick depending
 * on the mode at the time of the tap.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvelix.commonui.widget.CornerMaskZenvelixImageView;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotosViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter. setData copies the elements in, so later changes to the caller's list
     * are not shown until setData runs again.
     */
    private List<String> mImgUrlList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    /**
     * Read by both getView and the click listener. A mode switch therefore changes both the
     * overlay and which callback a tap reaches.
     */
    private boolean isVideo = false;

    public CommentPhotosViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mImgUrlList == null ? 0 : mImgUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as-is, and every field below is set again on each call, so
        // nothing from an earlier position carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_photo, null);
        }
        CornerMaskZenvelixImageView image = convertView.findViewById(R.id.item_photo);
        ZenvelixImageView imgVideo = convertView.findViewById(R.id.img_video);
        if(isVideo){
            imgVideo.setVisibility(View.VISIBLE);
        }else{
            imgVideo.setVisibility(View.GONE);
        }
        image.setRadius(3);
        // Stores the position on the image under its own id as key, so a click handler can read
        // back which cell was tapped from the view it receives.
        image.setTag(image.getId(), position);
        image.setFadeIn(true);
        image.setPlaceHoldImageResId(R.drawable.default_item_img);//默认图片
        image.setImageUrl(mImgUrlList.get(position));
        image.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mItemClickListener != null){
                    if(isVideo){
                        mItemClickListener.onVideoClick(v);
                    }else{
                        mItemClickListener.onImageClick(v);
                    }

                }
            }
        });
        return convertView;
    }

    /**
     * A null list is ignored and leaves both the content and the mode unchanged, while an empty
     * list clears the grid.
     */
    public void setData(List<String> imgUrList) {
        if (imgUrList != null){
            isVideo = false;
            mImgUrlList.clear();
            mImgUrlList.addAll(imgUrList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Replaces any photos with exactly one entry. A null URL is still added, so getCount returns
     * 1.
     */
    public void setVideoCoverImg (String videoCoverImg) {
        isVideo = true;
        mImgUrlList.clear();
        mImgUrlList.add(videoCoverImg);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * 点击图片
         */
        void onImageClick(View view);

        /**
         * 点击视频
         */
        void onVideoClick(View view);
    }
}

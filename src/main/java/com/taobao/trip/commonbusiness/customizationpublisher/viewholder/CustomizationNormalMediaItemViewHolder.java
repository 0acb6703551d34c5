/*
 * Builds and binds one uploaded media tile in the customization publisher grid: thumbnail, upload
 * progress or mask text, play icon, change-cover button and delete button. The constructor wires
 * every handler once. The handlers read mPosition and mMediaUploadModel when an event fires, so
 * they act on whatever bindData last stored. bindData sets those fields and derives visibility
 * from the component's editable flag, the model's type and state, and the hosting
 * FliggyCustomizationPublisherActivity's mEditAgainType and mContentId. Taps, long presses and
 * deletes are forwarded to the OnGridItemClickLitener with the current position.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.FliggyPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ProgressView;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.customizationpublisher.bean.CustomizationPublisherDataBean;
import com.taobao.trip.commonbusiness.customizationpublisher.ui.FliggyCustomizationPublisherActivity;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class CustomizationNormalMediaItemViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    private WHRelativeLayout rlNormalItem;
    private ZenvelixImageView fivImage;
    private ProgressView pvProgress;
    private TextView tvMaskText;
    private IconFontTextView iftvPlayIcon;
    private TextView tvChangeCover;
    private View mDeleteView;
    /**
     * Rewritten on each bind; the click handlers read these when an event fires rather than
     * capturing them.
     */
    int mPosition;
    MediaUploadModel mMediaUploadModel;
    OnGridItemClickLitener mClickListener;

    private CustomizationPublisherDataBean.DataBean.ComponentsBean mBean;
    /**
     * Must be a FliggyCustomizationPublisherActivity, since bindData casts it whenever the model
     * is non-null.
     */
    private Activity mActivity;

    private CustomizationNormalMediaItemViewHolder(View itemView, OnGridItemClickLitener
            clickListener) {
        super(itemView);
        mView = itemView;
        mClickListener = clickListener;
        rlNormalItem = itemView.findViewById(R.id.rl_normal_item);
        fivImage = itemView.findViewById(R.id.fiv_image);
        pvProgress = itemView.findViewById(R.id.pv_progress);
        tvMaskText = itemView.findViewById(R.id.tv_mask_text);
        iftvPlayIcon = itemView.findViewById(R.id.iftv_play_icon);
        tvChangeCover = itemView.findViewById(R.id.tv_change_cover);
        mDeleteView = itemView.findViewById(R.id.delete_layout);
        // Visible by default; bindData recomputes this on every bind from the component's editable
        // flag.
        mDeleteView.setVisibility(View.VISIBLE);

        tvChangeCover.setTextColor(Color.parseColor("#FFFFFF"));
        // The ARGB colour has alpha 0x7F (127 of 255, about half), giving a translucent strip
        // behind the white text.
        tvChangeCover.setBackgroundDrawable(new ColorDrawable(0x7F0F131A));
        tvChangeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked with the edit type as bizType and an spm of sSpmAB plus
                // ".media.change_video_cover". Tracking runs even when there is no listener to
                // forward to.
                Map<String, String> params = new HashMap<String, String>(1);
                params.put("bizType", FliggyPublisherActivity.mEditType);
                UniApi.getUserTracker().uploadClickProps(v, "change_video_cover",
                        params, FliggyPublisherActivity.sSpmAB + ".media.change_video_cover");
                if (mClickListener != null) {
                    mClickListener.onClickChangeVideoCoverBtn(v);
                }
            }
        });

        rlNormalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a non-null model has been bound.
                if (mMediaUploadModel == null) {
                    return;
                }
                // Type 18 is the video type, as bindData's comment notes, and routes to the video
                // callback; all other types go to the image callback. The second argument is 18
                // when state is 4 and 17 otherwise. For example, a video in state 0 calls
                // onClickNormalVideoItem(v, 17, mPosition).
                if (mMediaUploadModel.type == 18) {
                    if (mClickListener != null) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalVideoItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalVideoItem(v, 17, mPosition);
                        }
                    }
                } else {
                    if (mClickListener != null) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalImageItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalImageItem(v, 17, mPosition);
                        }
                    }
                }
            }
        });

        // Long presses on the tile and on the change-cover button share one callback, which
        // receives this holder itself. Returning the listener's result lets it consume the event.
        // Returning false without a listener leaves the press unconsumed.
        rlNormalItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem
                            (CustomizationNormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });

        tvChangeCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem
                            (CustomizationNormalMediaItemViewHolder.this, mPosition);
                }
                return false;
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // Only the view and the stored position are forwarded.
                    mClickListener.onItemDelete(v, mPosition);
                }
            }
        });
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener
            clickListener) {
        // attachToRoot is false so RecyclerView can attach the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .customization_normal_item_recycler, parent, false);
        return new CustomizationNormalMediaItemViewHolder(view, clickListener);
    }

    /**
     * 绑定条目数据并刷新视图状态
     */
    public void bindData(int position, final MediaUploadModel model, final Activity activity, CustomizationPublisherDataBean.DataBean.ComponentsBean bean) {
        // Fields are stored before any check, so the constructor's handlers see this bind even
        // when model is null. bean must be non-null, because getEditable is called on it directly.
        mPosition = position;
        mMediaUploadModel = model;
        mActivity = activity;
        mBean = bean;
        // Only the exact string "false" hides delete. null or any other value, such as "true" or
        // "FALSE", keeps it visible.
        if (bean.getEditable() != null && bean.getEditable().equals("false")) {
            mDeleteView.setVisibility(View.GONE);
        } else {
            mDeleteView.setVisibility(View.VISIBLE);
        }
        // With a null model, the thumbnail, icons and progress views are left untouched by this
        // bind.
        if (model != null) {
            mView.setVisibility(View.VISIBLE);


            // On Android Q and later the local path is passed as is; earlier versions pass it
            // through SchemeInfo.f first.
            if (APILevelUtil.isOnAndroidQ()) {
                fivImage.setImageUrl(model.localFilePath);
            } else {
                fivImage.setImageUrl(SchemeInfo.f(model.localFilePath));
            }

            //如果是视频类型，则增加视频播放按钮
            if (model.type == 18 && model.state == 0) {
                iftvPlayIcon.setVisibility(View.VISIBLE);
                tvChangeCover.setVisibility(View.VISIBLE);

                // Logged on every bind that shows the button, so a tile that is bound again logs
                // again.
                ExposureLoggingUtil.exposureLogging(tvChangeCover,FliggyPublisherActivity.sSpmAB + ".media.change_video_cover");
            } else {
                iftvPlayIcon.setVisibility(View.GONE);
                tvChangeCover.setVisibility(View.GONE);
            }

            //再次编辑视频内容，不允许更改视频封面
            String type = ((FliggyCustomizationPublisherActivity) mActivity).mEditAgainType;
            if (type != null){
                if (type.equals("editAgainTypeVideo")){
                    tvChangeCover.setVisibility(View.GONE);
                }
            }

            // State 4 swaps the progress view for the mask text; every other state shows progress.
            if (model.state == 4) {
                tvMaskText.setVisibility(View.VISIBLE);
                pvProgress.setVisibility(View.GONE);
            } else {
                tvMaskText.setVisibility(View.GONE);
                pvProgress.setVisibility(View.VISIBLE);
            }
            // Progress is drawn only when mContentId is null or empty. With a content id the
            // progress view is hidden whatever the state chose above, while the mask text keeps
            // its state-based visibility.
            if (TextUtils.isEmpty(((FliggyCustomizationPublisherActivity)mActivity).mContentId)) {
                pvProgress.setProgress(model.progress, true);
            } else {
                pvProgress.setVisibility(View.GONE);
            }

        }
    }
}

/*
 * Renders one media item in the publisher grid from a MediaUploadModel: its local file as a
 * thumbnail, plus progress, mask text, a play icon and a change-cover button. The constructor
 * wires every click and long-click handler once. Those handlers read mMediaUploadModel and
 * mPosition at tap time, so each bindData call retargets them without registering them again. Taps
 * are forwarded to the shared OnGridItemClickLitener.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.commonbusiness.commonpublisher.bean.MediaUploadModel;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnGridItemClickLitener;
import com.taobao.trip.commonbusiness.commonpublisher.ui.FliggyPublisherActivity;
import com.taobao.trip.commonbusiness.commonpublisher.utils.ExposureLoggingUtil;
import com.taobao.trip.commonbusiness.commonpublisher.view.ProgressView;
import com.taobao.trip.commonbusiness.commonpublisher.view.WHRelativeLayout;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class NormalMediaItemViewHolder extends RecyclerView.ViewHolder {

    private WHRelativeLayout rlNormalItem;
    private ZenvelixImageView fivImage;
    private ProgressView pvProgress;
    private TextView tvMaskText;
    private IconFontTextView iftvPlayIcon;
    private TextView tvChangeCover;

    /**
     * These fields are package-visible and written by bindData, and the handlers set up in the
     * constructor read them. mMediaUploadModel stays null until the first bind.
     */
    OnGridItemClickLitener mClickListener;
    MediaUploadModel mMediaUploadModel;
    public View mView;
    int mPosition;

    private NormalMediaItemViewHolder(View itemView, OnGridItemClickLitener listener) {
        super(itemView);
        mView = itemView;
        this.mClickListener = listener;
        rlNormalItem = itemView.findViewById(R.id.rl_normal_item);
        fivImage = itemView.findViewById(R.id.fiv_image);
        pvProgress = itemView.findViewById(R.id.pv_progress);
        tvMaskText = itemView.findViewById(R.id.tv_mask_text);
        iftvPlayIcon = itemView.findViewById(R.id.iftv_play_icon);
        tvChangeCover = itemView.findViewById(R.id.tv_change_cover);
        tvChangeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap through UniApi as a "change_video_cover" click, with the current
                // edit type as bizType, before handing it to the listener. The event is therefore
                // sent even when no listener is set.
                HashMap<String, String> properties = new HashMap<>(1);
                properties.put("bizType", FliggyPublisherActivity.mEditType);
                UniApi.f().uploadClickProps(v, "change_video_cover", properties,
                        FliggyPublisherActivity.sSpmAB + ".media.change_video_cover");
                if (mClickListener != null) {
                    mClickListener.onClickChangeVideoCoverBtn(v);
                }
            }
        });
        rlNormalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing before the first bindData or after a null model has been bound.
                if (mMediaUploadModel == null) {
                    return;
                }
                // Type 18 goes to the video callback and every other type goes to the image
                // callback. Both pass 18 when state is 4 and 17 otherwise; for example, an image
                // with state 4 at position 2 calls onClickNormalImageItem(v, 18, 2).
                if (mMediaUploadModel.type == 18) {
                    // 视频item
                    if (mClickListener != null) {
                        if (mMediaUploadModel.state == 4) {
                            mClickListener.onClickNormalVideoItem(v, 18, mPosition);
                        } else {
                            mClickListener.onClickNormalVideoItem(v, 17, mPosition);
                        }
                    }
                } else {
                    // 图片item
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
        // Long presses on the item and on the change-cover button both go to
        // onLongClickNormalImageItem with this holder and its position. The callback's return
        // value decides whether the press is consumed; with no listener, false lets it pass on.
        rlNormalItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(NormalMediaItemViewHolder.this, mPosition);
                } else {
                    return false;
                }
            }
        });
        tvChangeCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mClickListener != null) {
                    return mClickListener.onLongClickNormalImageItem(NormalMediaItemViewHolder.this, mPosition);
                } else {
                    return false;
                }
            }
        });
    }

    public static RecyclerView.ViewHolder getInstance(ViewGroup parent, OnGridItemClickLitener listener) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_feas_normal_item_container, parent, false);
        return new NormalMediaItemViewHolder(itemView, listener);
    }

    public void bindData(int position, MediaUploadModel model) {
        mPosition = position;
        this.mMediaUploadModel = model;
        // A null model returns without touching any view, so a recycled holder keeps showing what
        // it was last bound to.
        if (mMediaUploadModel != null) {
            mView.setVisibility(View.VISIBLE);
            if (APILevelUtil.isOnAndroidQ()) {
                // AndroidQ以上直接使用原路径加载图片
                fivImage.setImageUrl(model.localFilePath);
            } else {
                // Below Android Q, the local path first goes through SchemeInfo.f, and the image
                // view loads the string that call returns.
                String filePath = SchemeInfo.f(model.localFilePath);
                fivImage.setImageUrl(filePath);
            }

            // 视频item且状态为0时展示播放图标和更换封面
            if (model.type == 18
                    && model.state == 0) {
                iftvPlayIcon.setVisibility(View.VISIBLE);
                tvChangeCover.setVisibility(View.VISIBLE);
                // Logs exposure of the change-cover button on every bind of such an item, using
                // the same spm suffix as the click event.
                ExposureLoggingUtil.exposureLogging(tvChangeCover,
                        FliggyPublisherActivity.sSpmAB + ".media.change_video_cover");
            } else {
                iftvPlayIcon.setVisibility(View.GONE);
                tvChangeCover.setVisibility(View.GONE);
            }
            // State 4 shows the mask text in place of the progress bar; every other state shows
            // the progress bar. For example, a video at state 0 shows the play icon, change-cover
            // button and progress, while a video at state 4 shows only the mask text.
            if (model.state == 4) {
                tvMaskText.setVisibility(View.VISIBLE);
                pvProgress.setVisibility(View.GONE);
            } else {
                tvMaskText.setVisibility(View.GONE);
                pvProgress.setVisibility(View.VISIBLE);
            }
            // The progress value is applied in every state, including state 4, where the bar is
            // hidden.
            pvProgress.setProgress(model.progress, true);
        }
    }
}

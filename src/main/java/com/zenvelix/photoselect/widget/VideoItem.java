/*
 * Compound grid cell for one video. It shows a cover image loaded by URL with a shared default
 * placeholder, overlays the video's duration and file size, and draws a selection badge. The
 * badge's background follows the selected state, and its text can show a number. An optional mask
 * view is shown or hidden through isMaskShow. Callers bind a cell with setImageDrawable and
 * setSelectNumber, and use the getters to reach the cover and checkbox views so they can attach
 * click handlers.
 */
package com.zenvelix.photoselect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;

public class VideoItem extends LinearLayout{

    private ZenvelixImageView bgItem;
    private TextView numberText;
    public  RelativeLayout mRlPhotoItem ;

    //视频封面信息
    private RelativeLayout infoLayout;
    private ImageView maskView;
    private TextView durationText;
    private TextView sizeText;


    private View checkBox;

    public VideoItem(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.wx_picture_select_item, this, true);

        bgItem = findViewById(R.id.bg_item);
        checkBox = findViewById(R.id.checkbox_item);
        numberText = findViewById(R.id.number_text);
        mRlPhotoItem = findViewById(R.id.rl_item_video_select);
        infoLayout = findViewById(R.id.video_info);
        durationText = findViewById(R.id.tv_time);
        sizeText = findViewById(R.id.tv_size);
        maskView = findViewById(R.id.videomask_image);

        // Plays a fade-in on the badge at touch-down; returning false leaves the event to normal
        // click handling.
        numberText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.wx_abc_fade_in);
                    v.startAnimation(anim);
                }
                return false;
            }
        });
    }

    /**
     * 清除图片，显示默认占位图
     */
    public void clearImage() {

        // Sets only the placeholder resource; any image URL already set on the view is not changed
        // here.
        bgItem.setPlaceHoldImageResId(R.drawable.bg_common_img_default);

    }


    public ZenvelixImageView getBgItem() {
        return bgItem;
    }

    public View getCheckBox() {
        return checkBox;
    }

    public void setOnCheckBoxClickListener(OnClickListener l) {

    }

    /**
     * 编辑模式是否显示蒙层
     * @param visible
     */
    public void isMaskShow(int visible) {
        // Expects a View visibility constant such as View.VISIBLE or View.GONE, and does nothing
        // if the layout has no mask view.
        if (maskView != null) {
            maskView.setVisibility(visible);
        }
    }

    public void setImageDrawable(String url, int duration, long size) {
        bgItem.setPlaceHoldImageResId(R.drawable.bg_common_img_default);

        bgItem.setImageUrl(url);

        infoLayout.setVisibility(View.VISIBLE);

        // Converts milliseconds to whole seconds, then splits them into hours, minutes and
        // seconds: 3725000 ms gives 3725 s, which is 1 h with 125 s left, so 2 min and 5 s, shown
        // as 01:02:05.
        final int second = duration / 1000;
        int thour = second / 3600;
        int temp = second % 3600;
        int tminute = temp / 60;
        int tsecond = temp % 60;

        String timeStr = String.format("%02d:%02d:%02d", thour, tminute, tsecond);

        durationText.setText(timeStr);

        String sizeStr = "";
        // Sizes of at least 1073741824 bytes keep one decimal in G: 1610612736 / 107374182 = 15,
        // and 15 / 10f = 1.5, giving "1.5G".
        if (size >= 1073741824) {
            sizeStr = String.valueOf(size / 107374182 / 10f) + "G";
        } else if (size >= 1048576 && size < 1073741824) {
            // Whole megabytes, truncated: 5767168 bytes give "5M".
            sizeStr = String.valueOf(size / 1048576) + "M";
        } else {
            // Sizes below 1048576 bytes keep one decimal: 512000 / 102400 = 5, and 5 / 10f = 0.5,
            // giving "0.5M".
            sizeStr = String.valueOf(size / 102400 / 10f) + "M";
        }
        sizeText.setText(sizeStr);
    }

    /**
     * 设置当前勾选数
     *
     * @param number 当前数字
     * @param selected 选中状态
     * @param cleared 是否更新数字显示
     */
    public void setSelectNumber(int number, boolean selected, boolean cleared) {

        setSelected(selected);
        // When cleared is false, only the badge background changes and the old text stays.
        if (cleared) {
            if (numberText != null) {
                if (selected) {
                    String text = String.valueOf(number);
                    numberText.setText(text);
                } else {
                    numberText.setText("");
                }
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only swaps the badge background; super is not called, so the View's own selected flag is
        // not changed here.
        if (selected) {
            numberText.setBackgroundResource(R.drawable.ic_select_edit_press);
        } else {
            numberText.setBackgroundResource(R.drawable.bg_common_ellipse_empty_ffffff_alpha50_strokef0f0f0);
        }
    }

}

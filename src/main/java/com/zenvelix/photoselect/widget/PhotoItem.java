/*
 * One cell of the photo grid, with a thumbnail, an optional mask, a check area and a select-number
 * badge. Thumbnails come through a LocalImageLoader that is given this item as its IImageView
 * target and reaches the thumbnail via getImageView. Selected state shows only through the badge
 * background, and in multi-select mode the badge text shows the selection number.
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
import com.zenvelix.photoselect.loader.IImageView;
import com.zenvelix.photoselect.loader.LocalImageLoader;
import com.zenvelix.picturecomment.data.MediaInfo;

public class PhotoItem extends LinearLayout implements IImageView {
    private ZenvelixImageView bgItem;
    private ImageView maskView;
    private View checkBoxView;
    private TextView selectNumberText;
    public RelativeLayout mRlPhotoItem;
    private LocalImageLoader<IImageView> imageLoader = new LocalImageLoader<>();

    public ZenvelixImageView getBgItem() {
        return bgItem;
    }

    public View getCheckBox() {
        return checkBoxView;
    }

    public PhotoItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pc_photo_listitem, this, true);
        this.bgItem = findViewById(R.id.iv_pic_thumb);
        this.selectNumberText = findViewById(R.id.tv_select_number);
        mRlPhotoItem = findViewById(R.id.rl_photo_item);
        maskView = findViewById(R.id.iv_mask_view);
        checkBoxView = findViewById(R.id.cb_selected);
        // Pressing the badge plays a pop animation; returning false leaves the event unconsumed,
        // so the view's normal touch handling still runs.
        selectNumberText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.pc_show_select_anim);
                    view.startAnimation(animation);
                }
                return false;
            }
        });
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; nothing happens if the layout has
     * no mask view.
     */
    public void isMaskShow(int visibility) {
        if (maskView != null) {
            maskView.setVisibility(visibility);
        }
    }

    public void setImageRes(int resId) {
        bgItem.setImageResource(resId);
    }

    public void setOnCheckBoxClickListener(View.OnClickListener listener) {
    }

    /**
     * Shows or hides the badge entirely, whereas setSelected changes only its background.
     */
    public void setCheckBoxState(boolean check) {
        selectNumberText.setVisibility(check ? View.VISIBLE : View.GONE);

    }

    public void setImageDrawable(MediaInfo url) {
        imageLoader.load(url, this, R.drawable.pc_bg_default_selector_pic);
    }

    /**
     * The badge background always follows isSelect, while the text changes only in multi-select
     * mode: it shows number when the item is selected and is cleared otherwise, e.g. (3, true,
     * true) gives a selected badge reading 3.
     */
    public void setSelectNumber(int number, boolean isSelect, boolean isMultiSelector) {
        this.setSelected(isSelect);

        if (isMultiSelector && selectNumberText != null) {
            if (isSelect) {
                selectNumberText.setText(String.valueOf(number));
            } else {
                selectNumberText.setText("");
            }
        }
    }

    /**
     * Does not call super, so the view's own selected state stays as it is; only the badge
     * background is swapped.
     */
    @Override
    public void setSelected(boolean isSelect) {
        if (isSelect) {
            selectNumberText.setBackgroundResource(R.drawable.pc_icon_selected_photo_new);
        } else {
            selectNumberText.setBackgroundResource(R.drawable.pc_icon_photo_unchoosed);
        }
    }

    @Override
    public ZenvelixImageView getImageView() {
        return bgItem;
    }
}

/*
 * Builds one cell of a video picker grid and formats a video's length and byte size for display.
 * The cell inflates its layout and holds the cover image, duration and size labels, mask and
 * selection badge. The adapter creates or reuses a cell, calls setImageDrawable once a thumbnail
 * path is known, and calls setSelectNumber to redraw the badge. Each method first checks the
 * static $ipChange hook; when the hook is set, the call goes to ipc$dispatch with a method key and
 * its arguments instead of running the body.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.R;

import mivevan.android.uikit.image.ZenvelixImageView;

/**
 * 可多选选框的Item
 */
public class VideoItem extends LinearLayout {

    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(1140689898);
    }

    private TextView selectNumberView;

    /**
     * Last number written to the badge; it changes only when a checked item is asked to show its
     * number.
     */
    private String selectNumberText = "";

    private ZenvelixImageView coverImage;
    private RelativeLayout durationLayout;
    private TextView durationText;
    private TextView sizeText;
    private ImageView maskView;

    public VideoItem(Context context){
        super(context);
        // Attaching with true makes this LinearLayout the parent, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.flutter_photoselect_video_item, this, true);
        coverImage = findViewById(R.id.m);
        selectNumberView = findViewById(R.id.j);
        mRlPhotoItem = findViewById(R.id.v);
        durationLayout = findViewById(R.id.F);
        durationText = findViewById(R.id.E);
        sizeText = findViewById(R.id.G);
        maskView = findViewById(R.id.n);
        chechBox = findViewById(R.id.k);

        selectNumberView.setOnTouchListener(new OnTouchListener() {
            public transient static volatile IpChange $ipChange;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    return (Boolean) change.ipc$dispatch("onTouch.(Landroid/view/View;Landroid/view/MotionEvent;)Z",
                            new Object[]{this, view, motionEvent});
                }
                // The pop animation plays on press only, and returning false leaves the touch
                // unconsumed, so later handling such as clicks still happens.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.flutter_photoselect_number_pop));
                }
                return false;
            }
        });
    }

    /**
     * Exposes the cover image so the adapter can attach the cell's tap listener to it.
     */
    public ZenvelixImageView getBgItem() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (ZenvelixImageView) change.ipc$dispatch("getBgItem.()Lfliggyx/android/uikit/image/ZenvelixImageView;",
                    new Object[]{this});
        }
        return coverImage;
    }

    /**
     * Exposes the check box view so the adapter can attach the selection click handler.
     */
    public View getCheckBox() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (View) change.ipc$dispatch("getCheckBox.()Landroid/view/View;", new Object[]{this});
        }
        return chechBox;
    }

    private View chechBox;

    /**
     * Public so the adapter can give newly created cells their square layout params.
     */
    public RelativeLayout mRlPhotoItem;

    @Override
    public void setSelected(boolean selected) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setSelected.(Z)V", new Object[]{this, new Boolean(selected)});
            return;
        }
        // Only the badge background changes; super.setSelected is not called, so the view's own
        // selected state stays as it was.
        if (selected) {
            selectNumberView.setBackgroundResource(R.drawable.flutter_photoselect_number_checked);
        } else {
            selectNumberView.setBackgroundResource(R.drawable.flutter_photoselect_tag_unchecked);
        }
    }

    /**
     * duration is in milliseconds and videoSize in bytes, the same units the adapter reads from
     * MediaInfo.
     */
    public void setImageDrawable(String thumbPath ,int duration ,long videoSize){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setImageDrawable.(Ljava/lang/String;IJ)V",
                    new Object[]{this, thumbPath, new Integer(duration), new Long(videoSize)});
            return;
        }
        coverImage.setPlaceHoldImageResId(R.drawable.flutter_photoselect_placeholder);
        coverImage.setImageUrl(thumbPath);
        durationLayout.setVisibility(View.VISIBLE);
        int d = 0;
            // Example: 3725000 ms is 3725 s, giving hour 1, remainder 125, minute 2 and second 5,
            // shown as "01:02:05"; hours are not capped, so 100 hours or more print three digits.
            int hour = duration / 1000 / 3600;
            d = (duration / 1000) % 3600;
            int minunte = d / 60;
            int second = ((duration / 1000) % 3600) % 60;
            String durationStr = String.format("%02d:%02d:%02d", hour, minunte, second);
            durationText.setText(durationStr);
        String sizeStr = "";
        // 1<<30 is 1 GiB. Dividing by 107374182 (about a tenth of a GiB) in long math, then by
        // 10f, keeps one decimal: 1610612736 bytes gives 15, then 1.5, shown as "1.5G".
        if (videoSize >= 1<<30){
            float s = videoSize / 107374182L / 10f;
            sizeStr = String.valueOf(s) + "G";
        }else if(videoSize >= 1<<20 && videoSize < 1<<30){
            // Between 1 MiB and 1 GiB whole megabytes are shown, truncated: 5767168 bytes gives 5,
            // shown as "5M".
            sizeStr = String.valueOf(videoSize/(1<<20) ) + "M";
        }else {
            // Below 1 MiB the count of whole 102400-byte steps is divided by 10f: 512000 bytes
            // gives 5, then 0.5, shown as "0.5M"; anything under 102400 bytes shows "0.0M".
            sizeStr = String.valueOf(videoSize/102400L/10f )+"M";
        }
            sizeText.setText(sizeStr);
    }

    public void clearImage() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("clearImage.()V", new Object[]{this});
            return;
        }
        // Only the placeholder is set; the adapter calls this before a background thumbnail load
        // starts.
        coverImage.setPlaceHoldImageResId(R.drawable.flutter_photoselect_placeholder);
    }

    public void isMaskShow(int isShow) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("isMaskShow.(I)V", new Object[]{this, new Integer(isShow)});
            return;
        }
        if (maskView !=null){
            // isShow goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or
            // GONE.
            maskView.setVisibility(isShow);
        }

    }

    public void setOnCheckBoxClickListener(OnClickListener onCheckBoxClickListener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setOnCheckBoxClickListener.(Landroid/view/View$OnClickListener;)V",
                    new Object[]{this, onCheckBoxClickListener});
        }
    }

    public void setSelectNumber(int number ,boolean isChecked ,boolean showNumber) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("setSelectNumber.(IZZ)V",
                    new Object[]{this, new Integer(number), new Boolean(isChecked), new Boolean(showNumber)});
            return;
        }
        // isChecked always sets the badge background. The text changes only when showNumber is
        // true: it shows the number for a checked item and is empty otherwise.
        setSelected(isChecked);
        if(showNumber && selectNumberView!=null){

            if (isChecked) {
                selectNumberText = String.valueOf(number);
                selectNumberView.setText(selectNumberText);
            } else {
                selectNumberView.setText("");
            }

        }
    }

    /**
     * No method key is ever matched, so this always ends in an InstantReloadException, which
     * rethrow$ throws unchanged.
     */
    public static Object ipc$super(VideoItem item, String methodKey, Object... args) {
        try {
            methodKey.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodKey, Integer.valueOf(methodKey.hashCode()), "com/taobao/trip/flutter/commonui/photoselect/widget/VideoItem"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to the type parameter lets any Throwable escape without a throws clause.
     * No RuntimeException is ever returned; the return type only lets callers write throw
     * rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

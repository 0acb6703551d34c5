/*
 * A frame layout that inflates a layout holding the voice button, a status icon-font text and a
 * spinner image. It exposes the button's permission and recording API by plain delegation.
 * setBtnStatus maps four display statuses onto several properties: the text view's enabled,
 * selected and activated flags, the spinner's visibility and rotation, and whether the button
 * responds to touches.
 */
package com.zenvelix.commonui.voicesearch;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.merchant.R;

public class ZenvelixAudioActionControl extends FrameLayout {
    public static final short BTN_NORMAL = 0;
    public static final short BTN_PRESSING = 1;
    public static final short BTN_LOADING = 2;
    public static final short BTN_DISABLE = 3;

    private Context context;
    private ViewGroup container;
    private ZenvelixAudioActionButton button;
    private IconFontTextView statusText;
    private ImageView iconView;

    /**
     * Turns once per second around the view's own center, repeating indefinitely. The linear
     * interpolator keeps the spin speed even. It is started only for BTN_LOADING and cleared in
     * every other status.
     */
    private Animation rotateAnimation;

    public boolean checkPermission() {
        return button.checkPermission();
    }

    public void setOnSearchStatusListener(OnSearchStatusListener listener) {
        button.setOnSearchStatusListener(listener);
    }

    public boolean isPressing() {
        return button.isPressing();
    }

    public boolean isProcessing(){
        return button.isProcessing();
    }

    public void setUseful(boolean useful) {
        button.setUseful(useful);
    }

    public void startRecording() {
        button.startRecording();
    }

    public void stopRecording() {
        button.stopRecording();
    }

    /**
     * Only arms the button's timeout callback; it does not start or stop recording.
     */
    public void autoRecoding() {
        button.autoRecoding();
    }

    public void autoRecoding(int duration) {
        button.autoRecoding(duration);
    }

    public ZenvelixAudioActionControl(@NonNull Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionControl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixAudioActionControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZenvelixAudioActionControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }
    
    private void initView() {
        // Inflated without a parent and added afterwards, so the root's own size attributes are
        // ignored and the frame's default params apply. The child lookups must finish before any
        // delegating call or setBtnStatus, because those dereference these fields without checks.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fli_commonui_flexiaudioactioncontrolh, null, false);
        button = container.findViewById(R.id.btn_action);
        statusText = container.findViewById(R.id.status_text);
        iconView = container.findViewById(R.id.icon);
        rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        this.addView(container);
    }

    /**
     * Each branch sets every property explicitly, so switching statuses leaves nothing over from
     * the previous one. Only BTN_DISABLE turns off the button's touch handling, and BTN_LOADING
     * blanks the text while the spinner shows. Unknown values are ignored.
     */
    public void setBtnStatus(short status) {
        switch (status) {
            case BTN_NORMAL:
                button.setUseful(true);
                statusText.setEnabled(true);
                statusText.setSelected(false);
                statusText.setActivated(false);
                iconView.setVisibility(View.GONE);
                iconView.clearAnimation();
                statusText.setText(context.getResources().getString(R.string.fliiconfont_liandiansousuo));
                break;
            case BTN_PRESSING:
                button.setUseful(true);
                statusText.setEnabled(true);
                statusText.setSelected(true);
                statusText.setActivated(false);
                iconView.setVisibility(View.GONE);
                iconView.clearAnimation();
                statusText.setText(context.getResources().getString(R.string.fliiconfont_liandiansousuo));
                break;
            case BTN_LOADING:
                button.setUseful(true);
                statusText.setEnabled(true);
                statusText.setSelected(false);
                statusText.setActivated(true);
                iconView.setVisibility(View.VISIBLE);
                iconView.startAnimation(rotateAnimation);
                statusText.setText("");
                break;
            case BTN_DISABLE:
                button.setUseful(false);
                statusText.setEnabled(false);
                statusText.setSelected(false);
                statusText.setActivated(false);
                iconView.setVisibility(View.GONE);
                iconView.clearAnimation();
                statusText.setText(context.getResources().getString(R.string.fliiconfont_liandiansousuo));
                break;
            default:
                break;
        }
    }
}

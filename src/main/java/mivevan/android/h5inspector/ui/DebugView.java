/*
 * Floating draggable badge: an image with a centred red text label on top, tinted by the kind of
 * page being inspected. onTouchEvent consumes every touch. A press animates the view larger and
 * half transparent, and a release animates it back. Once the finger has travelled more than 15
 * pixels from the press point, the view follows it. A release within 15 pixels counts as a click
 * and goes to the listener stored by setOnClickListener. updateErrorText replaces the label text.
 */
package mivevan.android.h5inspector.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import mivevan.android.h5inspector.R;

/**
 * UI悬浮球
 */
@SuppressLint("AppCompatCustomView")
public class DebugView extends RelativeLayout {
    public enum ViewType {
        H5,
        WEEX,
        FLUTTER
    }

    /**
     * The constructor always overwrites this default with its argument.
     */
    private ViewType viewType = ViewType.H5;
    /**
     * Raw screen coordinates of the last press, used to tell a drag from a tap.
     */
    private int downX;
    private int downY;
    private TextView errorTextView;
    /**
     * setOnClickListener is overridden to store the listener here, so only onTouchEvent ever
     * invokes it.
     */
    private OnClickListener clickListener;

    public DebugView(Context context, ViewType viewType) {
        super(context);
        this.viewType = viewType;

        LayoutParams errorTextViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        errorTextViewParams.addRule(CENTER_IN_PARENT);

        ImageView background = new ImageView(getContext());
        background.setImageResource(R.drawable.debugger_background);

        // H5 keeps the drawable without a background colour; WEEX gets yellow and FLUTTER gets
        // green.
        if (this.viewType != ViewType.H5) {
            if (this.viewType == ViewType.WEEX) {
                background.setBackgroundColor(Color.YELLOW);
            } else if (this.viewType == ViewType.FLUTTER) {
                background.setBackgroundColor(Color.GREEN);
            } else {
                background.setBackgroundColor(Color.RED);
            }
        }
        errorTextView = new TextView(getContext());
        errorTextView.setText("");
        errorTextView.setTextColor(Color.RED);
        errorTextView.setTextSize(23);
        errorTextView.getPaint().setFakeBoldText(true);
        errorTextView.setLayoutParams(errorTextViewParams);

        // The background is added first so the label draws above it.
        addView(background);
        addView(errorTextView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are offsets inside this view, unlike the raw screen coordinates saved on press.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getRawX();
                this.downY = (int) event.getRawY();
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(
                        ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.2f),
                        ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.2f),
                        ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f)
                );
                animSet.start();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the press point, and more than 15 pixels on either
                // axis starts dragging.
                if (Math.abs((int) event.getRawX() - downX) > 15 || Math.abs((int) event.getRawY() - downY) > 15) {
                    // getLeft() plus getTranslationX() is the current on-screen left, and adding
                    // the touch offset then subtracting half the width centres the view under the
                    // finger. For example, left 100, translation 0, touch x 80 and width 60 gives
                    // a new x of 150.
                    setX(getLeft() + x + getTranslationX() - getWidth() / 2);
                    setY(getTop() + y + getTranslationY() - getHeight() / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                AnimatorSet animScaleUpSet = new AnimatorSet();
                animScaleUpSet.playTogether(
                        ObjectAnimator.ofFloat(this, "scaleX", 1.2f, 1.0f),
                        ObjectAnimator.ofFloat(this, "scaleY", 1.2f, 1.0f),
                        ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1.0f)
                );
                animScaleUpSet.start();
                // Both axes must move strictly less than 15 pixels. A move of exactly 15 neither
                // drags (that needs more than 15) nor clicks.
                if (Math.abs((int) event.getRawX() - downX) < 15 && Math.abs((int) event.getRawY() - downY) < 15 && clickListener != null) {
                    //触发点击事件
                    clickListener.onClick(this);
                }
                break;
        }

        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }

    public void updateErrorText(String text) {
        errorTextView.setText(text);
    }
}

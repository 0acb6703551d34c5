/*
 * Shows a draggable floating feedback tab on the right screen edge and passes taps to a
 * PopFeedbackClickListener. The four-argument constructor sets the start Y, whether to animate in,
 * and whether a sideways drag may close the tab, and initView then builds the background and picks
 * initX. onMeasure derives the drag limits minX and maxY from the measured size and places the
 * view again. onTouchEvent moves the view and records its final Y and closed state, which
 * PopFeedback reads back through getYOffset and isUserColsed. removeMe hides the view and detaches
 * it on a later message-loop pass.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.uniapi.UniApi;

public class PopFeedBackView extends LinearLayout {

    private static final  String TAG = "PopFeedBackView";

    private int initY;
    private int initX;
    private boolean userColsed;

    private float moveY;
    private float oldX;
    /**
     * Distance of 65dp by which the tab reaches past the right screen edge when docked; also the
     * distance of the delayed slide in mRunnable.
     */
    private int offsetX;
    /**
     * Leftmost X a sideways drag may reach, screen width plus offsetX minus the measured width,
     * recomputed on every measure pass.
     */
    private int minX;
    /**
     * Lowest top Y allowed while dragging: the real screen height minus twice the measured height.
     */
    private int maxY;

    private TextView mContentView;
    private PopFeedbackClickListener mPopFeedbackClickListener;
    /**
     * Set by any vertical movement in a gesture, so the click that ends a drag is ignored.
     */
    private boolean isDrag = false;
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean needAnimate;
    private boolean isAllowClose;

    /**
     * needAnimate is stored before initView runs because initView reads it to choose initX.
     */
    public PopFeedBackView(@NonNull Context context, boolean needAnimate,int yOffset,boolean isAllowClose) {
        super(context);
        this.initY = yOffset;
        this.needAnimate = needAnimate;
        this.isAllowClose = isAllowClose;
        initView(context);
    }

    /**
     * The XML constructors leave needAnimate and isAllowClose false and initY 0, so the view
     * starts docked at the top with no slide and no drag-to-close.
     */
    public PopFeedBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PopFeedBackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        offsetX = ScreenUtils.dpToPx(context, 65);

        // Corner radius for the rounded side, adapted from 44 by px2adapterPx.
        int mChildHeight = PopFeedbackUtil.px2adapterPx(context, 44);
        mScreenWidth = PopFeedbackUtil.getScreenWidth(context);
        mScreenHeight = ScreenUtils.getScreenRealHeight(context);



        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        View contentView = LayoutInflater.from(context).inflate(R.layout.trip_common_business_pop_feed_back_view, this,true);
        mContentView = contentView.findViewById(R.id.feed_back_content);

        GradientDrawable drawable = new GradientDrawable();
        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the left corners are rounded and the flat side rests on the right edge.
        drawable.setCornerRadii(new float[]{mChildHeight, mChildHeight, 0, 0, 0, 0, mChildHeight, mChildHeight});
        drawable.setColor(ContextCompat.getColor(context,R.color.common_trip_theme));
        this.setBackground(drawable);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDrag) {
                    mPopFeedbackClickListener.onClick();
                }
            }
        });

        // With animation, the right edge is first laid out at the screen width, so the whole tab
        // shows; after 3 seconds mRunnable slides it offsetX further right. Example: screen 1080
        // and offsetX 195px give initX 1080 at first and 1275 once docked.
        if(needAnimate){
            initX = mScreenWidth ;
            postDelayed(mRunnable,3 * 1000);
        }else {
            initX = mScreenWidth + offsetX ;
        }

    }

    public int getYOffset(){
        return initY;
    }

    void initLocation(int initialXPx, int initialYPx) {
        this.setX(initialXPx);
        this.setY(initialYPx);

    }

    public boolean isUserColsed() {
        return userColsed;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending slide so it cannot run on a detached view.
        removeCallbacks(mRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: screen 1080, offsetX 195 and width 321 give minX 954, the same left edge as the
        // docked layout, so a sideways drag returns the tab exactly to its docked place.
        minX = mScreenWidth + offsetX - getMeasuredWidth();
        maxY = mScreenHeight - getMeasuredHeight() * 2;
        // Every measure pass resets the position to initX/initY (or fully off screen once closed),
        // which is why ACTION_UP stores the dragged Y into initY.
        initLocation( userColsed ? mScreenWidth : initX - getMeasuredWidth() , initY);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still sees every event, which is how the OnClickListener set in initView fires on
        // ACTION_UP.
        super.onTouchEvent(event);

        if (!isEnabled())
            return false;

        // While the left edge is left of the docked spot, the gesture is consumed but nothing
        // moves. Example: 1080 − 321 + 195 = 954, so before the slide, with X at 759, dragging is
        // ignored.
        if(getX() < mScreenWidth - getWidth() + offsetX){
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Event coordinates are relative to the view, so moveY is the finger's offset
                // inside the tab; it stays fixed because the view moves along with the finger.
                moveY = event.getY();
                oldX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = (event.getY() - moveY);
                float abs = Math.abs(deltaY);
                if (abs > 0) {
                    isDrag = true;
                }
                // The new top is clamped to the range 0 to maxY.
                float v = getY() + deltaY;
                if (v < 0) {
                    v = 0;
                } else if (v > maxY) {
                    v = maxY;
                }
                this.setTranslationY(v);

                if(isAllowClose){
                    float hx = getX();
                    // The new X follows the finger's horizontal movement. It is clamped between
                    // minX and the screen width, and at either limit oldX is reset so later
                    // movement counts from that point.
                    float hy = event.getX() + hx - oldX;
                    if (hy < minX) {
                        hy = minX;
                        oldX = event.getX();
                    } else if (hy > mScreenWidth) {
                        hy = mScreenWidth;
                        oldX = event.getX();
                    }
                    this.setTranslationX(hy);
                }

                break;


            case MotionEvent.ACTION_UP:
                // Saving the final Y in initY keeps the tab there on later measure passes and lets
                // PopFeedback.removeIfNeed carry it to the next page.
                initY = (int) (getY());
                if (isAllowClose) {
                    // Dragged far enough to the right: treat as closed by the user
                    if (getX() > mScreenWidth - (getWidth() - offsetX) / 2f) {
                        // After this, onMeasure places the view fully off screen and PopFeedback
                        // stops showing the tab.
                        userColsed = true;
                        setTranslationX(mScreenWidth);
                    } else {
                        // Otherwise the tab snaps back to the docked position.
                        setTranslationX(minX);
                    }
                }
                this.setPressed(false);

                break;

            case MotionEvent.ACTION_CANCEL:
                // Falls through to default, which only breaks.
                this.setPressed(false);
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void removeMe() {
        // The view is hidden at once, and the removal is posted so it runs after the current event
        // or layout pass.
        setVisibility(INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewParent parent = getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup viewGroup = ((ViewGroup) parent);
                        viewGroup.removeView(PopFeedBackView.this);
                        removeAllViews();
                    }
                }catch (Exception e){
                    UniApi.getLogger().e(TAG,e.getLocalizedMessage());
                }

            }
        });
    }

    public void setContentText(String txt) {
        mContentView.setText(txt);
    }

    private  Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Later measure passes now place the tab docked instead of undoing the slide.
            initX = mScreenWidth + offsetX;
            // Slides from the current translationX by offsetX over 200 ms.
            ObjectAnimator.ofFloat(PopFeedBackView.this, "translationX", PopFeedBackView.this.getTranslationX(), PopFeedBackView.this.getTranslationX() + offsetX)
                    .setDuration(200)
                    .start();

        }
    };

    public void setPopFeedbackClickListener(PopFeedbackClickListener mPopFeedbackClickListener) {
        this.mPopFeedbackClickListener = mPopFeedbackClickListener;
    }

    interface PopFeedbackClickListener {
        void onClick();
    }
}

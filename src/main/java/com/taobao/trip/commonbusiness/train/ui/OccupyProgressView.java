/*
 * Shows a seek bar and the sliding header together and animates them toward a target value.
 * setProgress with a target starts a CountDownTimer. Each tick advances the header by one unit and
 * mirrors it onto the seek bar, 5 units lower. When the timer finishes it snaps both views to the
 * target and, if the target is 100, runs a callback 1.5 s later. The header's own progress is the
 * animation's current position, while progresss holds the last requested target. onDestroy cancels
 * the timer and any pending callback and zeroes both views.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OccupyProgressView extends RelativeLayout {

    private SeekBarNoAllowDragView seekBar;

    private OccupyProgressHeader occupyHeadView;

    private AnimCountDownTimer animCountDownTimer;

    private final Handler handler = new Handler();

    /**
     * Last requested target, used to work out how far the next animation has to travel.
     */
    private int progresss;

    /**
     * When set, ticks stop advancing once the header has reached 59, and the rest is left to
     * onFinish.
     */
    private boolean isLink;

    public OccupyProgressView(Context context) {
        super(context);
    }

    public OccupyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OccupyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progresss;
    }

    public void onDestroy() {
        if (animCountDownTimer != null) {
            animCountDownTimer.cancel();
            animCountDownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        progresss = 0;
        occupyHeadView.reset();
        seekBar.setProgress(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after this inflate, so setProgress and onDestroy need
        // inflation to have finished first.
        inflate(getContext(), R.layout.train_order_occupy_progress_layout, this);
        occupyHeadView = findViewById(R.id.train_order_occupy_header);
        seekBar = findViewById(R.id.train_order_occupy_seek_bar);
    }

    public void setProgress(int progress){
        // The seek bar runs 5 units behind the header; for example, header 50 shows bar 45.
        seekBar.setProgress(progress - 5);
        occupyHeadView.setProgress(progress);
    }

    public void setProgress(int progress, boolean isLink, AnimFinishAction action) {
        // Distance from the previous target. Going from 30 to 80 gives 50, which is over 40, so
        // the timer runs 250 ms with 5 ms ticks. Going from 30 to 60 gives 30, so it runs 300 ms
        // with 10 ms ticks. A zero or negative distance sets both views directly, and the action
        // is not called.
        int interval = progress - progresss;
        this.progresss = progress;
        this.isLink = isLink;
        if (animCountDownTimer != null) {
            // Only one timer drives the views at a time. A cancelled CountDownTimer does not call
            // onFinish.
            animCountDownTimer.cancel();
        }
        if (interval > 0) {
            if (interval > 40) {
                animCountDownTimer = new AnimCountDownTimer(interval * 5, 5);
            } else {
                animCountDownTimer = new AnimCountDownTimer(interval * 10, 10);
            }
            animCountDownTimer.setProgress(progress);
            animCountDownTimer.setAction(action);
            animCountDownTimer.start();
        } else {
            seekBar.setProgress(progress - 5);
            occupyHeadView.setProgress(progress);
        }
    }

    public interface AnimFinishAction{
        void animAction();
    }

    class AnimCountDownTimer extends CountDownTimer {

        AnimCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        float progress;

        AnimFinishAction action;

        void setProgress(float progress) {
            this.progress = progress;
        }

        public void setAction(AnimFinishAction action) {
            this.action = action;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick moves one unit from the header's current value, not from elapsed time. The
            // tick count, about duration divided by interval (50 in both examples), roughly
            // matches the distance.
            double temp = occupyHeadView.getProgress() + 1;
            if (isLink) {
                if (temp >= 60) {
                    return;
                }
            } else {
                if (temp >= 100) {
                    temp = 100;
                }
            }
            seekBar.setProgress((int) temp - 5);
            occupyHeadView.setProgress((int)temp);
        }

        @Override
        public void onFinish() {
            // At a full target both views are pinned to their maximum. The action fires 1.5 s
            // later through the shared handler, which onDestroy clears.
            if(progress == 100f){
                occupyHeadView.setProgress(100);
                seekBar.setProgress(95);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (action != null) {
                            action.animAction();
                        }
                    }
                }, 1500);
            } else {
                // Any other target is snapped to directly, which covers ticks that fell short or
                // were held back by the link limit.
                occupyHeadView.setProgress((int) progress);
                seekBar.setProgress((int)progress - 5);
            }
        }
    }


}

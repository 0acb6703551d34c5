/*
 * Shows a countdown to a target time as two-digit hours, minutes and seconds plus one
 * tenths-of-a-second digit, inflated from a layout into this frame. A HandlerTimer, created lazily
 * by getTimer, runs a task that calls updateCountDownViewTime while the view is attached. That
 * method derives the remaining time from getLastTime, which reads either the wall clock or elapsed
 * realtime shifted by an offset set through setCurrentTime. Attach, detach, window visibility and
 * screen broadcasts start and stop the timer, and a weakly held parent view is hidden once no time
 * remains. Each non-constructor method first forwards to $ipChange when it is set and then skips
 * its own body.
 */
package com.taobao.alimama.component.view.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.component.view.util.HandlerTimer;
import com.taobao.alimama.sdk.cpm.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;

/**
 * Timer refreshes happen only while attached is true; both setFutureTime with a positive value and
 * getTimer must have been called for the lifecycle callbacks to start the timer, since they skip a
 * null timer or a futureTime of zero or less.
 */
public class CountDownTimerView extends FrameLayout {
    /**
     * When non-null, each method hands its call to this object's ipc$dispatch with a signature
     * string and its arguments, returning that result instead of running its own code.
     */
    public static transient volatile IpChange $ipChange;
    private View countDownContainer;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView msView;
    private TextView colonFirstView;
    private TextView colonSecondView;
    private TextView colonThirdView;
    /**
     * Target time in milliseconds on the same clock getLastTime reads; zero or less means no
     * countdown, so getLastTime returns -1 and the timer is not started.
     */
    private long futureTime;
    private HandlerTimer timer;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; the timer task refreshes the
     * digits only while it is true.
     */
    private boolean attached;
    /**
     * Held weakly so this view does not keep the parent from being garbage collected;
     * hideParentView skips a cleared reference.
     */
    private WeakReference<View> parentView;
    private String timeUnit;
    /**
     * True until setCurrentTime is called; from then on getLastTime uses elapsedRealtime plus
     * timeOffset instead of System.currentTimeMillis.
     */
    private boolean useSystemTime = true;
    private long timeOffset = 0L;
    /**
     * Registered on each attach and unregistered on detach; it pauses the timer when the screen
     * turns off and resumes it on unlock only if the view is shown and a future time is set.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public static transient volatile IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
                return;
            }
            // The timer exists only after getTimer has been called, so broadcasts are ignored
            // before then.
            if (timer == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                timer.stop();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isShown() && futureTime > 0) {
                    timer.start();
                } else {
                    timer.stop();
                }
            }
        }
    };

    static {
        ReportUtil.a(1502766879);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CountDownTimerView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates into this frame, so findViewById finds the layout's children; every constructor
     * calls it, which the accessors and updateCountDownViewTime rely on.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.count_down_timer_view, this);
        hourView = findViewById(R.id.hour);
        minuteView = findViewById(R.id.minute);
        secondView = findViewById(R.id.second);
        msView = findViewById(R.id.ms);
        colonFirstView = findViewById(R.id.colon_first);
        colonSecondView = findViewById(R.id.colon_second);
        colonThirdView = findViewById(R.id.colon_third);
        countDownContainer = findViewById(R.id.count_down_container);
    }

    public void hideCountDown() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("hideCountDown.()V", new Object[]{this});
        } else {
            countDownContainer.setVisibility(View.GONE);
        }
    }

    public void showCountDown() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("showCountDown.()V", new Object[]{this});
        } else {
            countDownContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the timer on the first call and returns the same instance afterwards; the lifecycle
     * callbacks only start or stop a timer that already exists.
     */
    public HandlerTimer getTimer() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HandlerTimer) ipChange.ipc$dispatch("getTimer.()Lcom/taobao/alimama/component/view/util/HandlerTimer;", new Object[]{this});
        }
        if (timer == null) {
            timer = new HandlerTimer(100L, new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    // The task can still run after detach, so updates are skipped unless attached.
                    if (attached) {
                        updateCountDownViewTime();
                    }
                }
            });
        }
        return timer;
    }

    public void setFutureTime(long futureTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setFutureTime.(J)V", new Object[]{this, new Long(futureTime)});
        } else {
            this.futureTime = futureTime;
        }
    }

    /**
     * Anchors a caller-given current time to elapsed realtime so later readings advance with the
     * device's monotonic clock. Example: currentTime 1,000,000 at elapsedRealtime 5,000 gives
     * offset 995,000; at elapsedRealtime 7,000 getLastTime uses 1,002,000 as now.
     */
    public void setCurrentTime(long currentTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCurrentTime.(J)V", new Object[]{this, new Long(currentTime)});
            return;
        }
        useSystemTime = false;
        // offset between the given current time and the device's elapsed realtime
        timeOffset = currentTime - SystemClock.elapsedRealtime();
    }

    public long getLastTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getLastTime.()J", new Object[]{this})).longValue();
        }
        // -1 means no countdown; callers treat any negative value as nothing to show.
        if (futureTime <= 0) {
            return -1L;
        }
        long curTime = useSystemTime ? System.currentTimeMillis() : SystemClock.elapsedRealtime() + timeOffset;
        // Goes negative once the target time has passed, which updateCountDownViewTime and
        // hideParentView treat the same as no countdown.
        return futureTime - curTime;
    }

    public void updateCountDownViewTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("updateCountDownViewTime.()V", new Object[]{this});
            return;
        }

        if (countDownContainer == null) {
            return;
        }
        long lastTime = getLastTime();
        // A negative remainder leaves the digits as last drawn and does not change visibility.
        if (lastTime < 0) {
            return;
        }
        long hours, minutes, seconds, milliseconds;
        hours = minutes = seconds = milliseconds = 0;
        // Splits the remainder by whole hours, minutes, seconds, then tenths. Example: 3,723,456
        // ms gives 1 hour, leaving 123,456; 2 minutes, leaving 3,456; 3 seconds, leaving 456; 456
        // / 100 = 4, shown as 01 02 03 4. Exactly zero keeps all parts at 0.
        if (lastTime > 0) {
            hours = (lastTime) / DateUtils.HOUR_IN_MILLIS;
            lastTime = lastTime - DateUtils.HOUR_IN_MILLIS * hours;
            minutes = lastTime / DateUtils.MINUTE_IN_MILLIS;
            lastTime = lastTime - DateUtils.MINUTE_IN_MILLIS * minutes;
            seconds = lastTime / DateUtils.SECOND_IN_MILLIS;
            lastTime = lastTime - DateUtils.SECOND_IN_MILLIS * seconds;
            milliseconds = lastTime / 100;
        }
        // Over 99 hours the display is pinned at 99:59:59.9 without touching the container's
        // visibility; the other branch hides the container instead.
        if (hours > 99 || minutes > 60 || seconds > 60) {
            if (hours > 99) {
                hourView.setText("99");
                minuteView.setText("59");
                secondView.setText("59");
                msView.setText("9");
            } else {
                countDownContainer.setVisibility(View.GONE);
            }
            return;
        }
        // Hours are at most 99 here, so tens and ones always make two characters, e.g. 7 hours
        // gives 0 and 7, shown as 07.
        int hourOfTwoDegit = (int) (hours / 10);
        int hourOfOneDegit = (int) (hours % 10);
        int minuteOfTwoDegit = (int) (minutes / 10);
        int minuteOfOneDegit = (int) (minutes % 10);
        int secondOfTwoDegit = (int) (seconds / 10);
        int secondOfOneDegit = (int) (seconds % 10);
        int msDegit = (int) (milliseconds % 10);
        hourView.setText(hourOfTwoDegit + "" + hourOfOneDegit);
        minuteView.setText(minuteOfTwoDegit + "" + minuteOfOneDegit);
        secondView.setText(secondOfTwoDegit + "" + secondOfOneDegit);
        msView.setText(msDegit + "");
        // Each successful tick shows the container again, undoing hideCountDown or the hide above.
        countDownContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAttachedToWindow.()V", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // Hides the parent if no time remains, before the timer is restarted.
        hideParentView();
        attached = true;
        if (timer != null && futureTime > 0) {
            timer.start();
        }
        // A new registration on every attach, paired with the unregister in onDetachedFromWindow.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDetachedFromWindow.()V", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        hideParentView();
        attached = false;
        if (timer != null) {
            timer.stop();
        }
        // unregisterReceiver throws if the receiver is not registered with this context; the error
        // is only logged so detaching carries on.
        try {
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            Log.e("CountDownTimerView", "unregister receiver error=" + e);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onWindowVisibilityChanged.(I)V", new Object[]{this, new Integer(visibility)});
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        // Only a GONE window hides the parent; INVISIBLE just stops the timer below.
        if (View.GONE == visibility) {
            hideParentView();
        }
        if (timer == null) {
            return;
        }
        // Any state other than VISIBLE, or no positive target time, stops the timer so no ticks
        // run off screen.
        if (View.VISIBLE == visibility && futureTime > 0) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    /**
     * Exposes the inner text views so callers can restyle them; updateCountDownViewTime overwrites
     * the hour, minute, second and tenths text on each tick.
     */
    public TextView getHour() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("getHour.()Landroid/widget/TextView;", new Object[]{this});
        }
        return hourView;
    }

    public TextView getMinute() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("getMinute.()Landroid/widget/TextView;", new Object[]{this});
        }
        return minuteView;
    }

    public TextView getSecond() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("getSecond.()Landroid/widget/TextView;", new Object[]{this});
        }
        return secondView;
    }

    public TextView getMS() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("getMS.()Landroid/widget/TextView;", new Object[]{this});
        }
        return msView;
    }

    public TextView getColonFirst() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("getColonFirst.()Landroid/widget/TextView;", new Object[]{this});
        }
        return colonFirstView;
    }

    public TextView getColonSecond() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("getColonSecond.()Landroid/widget/TextView;", new Object[]{this});
        }
        return colonSecondView;
    }

    public TextView getColonThird() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TextView) ipChange.ipc$dispatch("getColonThird.()Landroid/widget/TextView;", new Object[]{this});
        }
        return colonThirdView;
    }

    /**
     * Replaces any earlier parent; a null view yields a reference that hideParentView treats as
     * cleared.
     */
    public void setParentView(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setParentView.(Landroid/view/View;)V", new Object[]{this, view});
        } else {
            parentView = new WeakReference<>(view);
        }
    }

    /**
     * Hides the parent only when it is currently visible and getLastTime is negative, meaning
     * futureTime is unset or has passed; it never makes the parent visible again.
     */
    private void hideParentView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else {
            if (parentView != null && parentView.get() != null && parentView.get().getVisibility() == VISIBLE
                    && getLastTime() < 0) {
                parentView.get().setVisibility(View.GONE);
            }
        }
    }

    public void setTimeUnit(String timeUnit) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTimeUnit.(Ljava/lang/String;)V", new Object[]{this, timeUnit});
        } else {
            this.timeUnit = timeUnit;
        }
    }

    public String getTimeUnit() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getTimeUnit.()Ljava/lang/String;", new Object[]{this});
        }
        return timeUnit;
    }

}

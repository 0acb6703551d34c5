/*
 * Runs a full-screen voice-search overlay placed on an Activity's decor view. The constructor
 * inflates and wires the overlay. showVoiceContent adds it, animates it in, and starts watching
 * connectivity and activity pauses; hideVoiceContent undoes this. Gestures on the audio button
 * reach searchStatusListener, which starts, stops or cancels the recognizer and updates the
 * button, ripple, tip and status views. Results return through nlsListener, and a finished
 * non-empty result goes to the recorder callback after a short delay before the overlay hides. All
 * paths share the stateFlags bit mask, which refreshState turns into one of four view states.
 */
package com.zenvelix.commonui.voicesearch;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

/**
 * The constructor treats the context as an Activity, and it builds the overlay views only when the
 * decor view is a FrameLayout. Every other method uses those views.
 */
public class VoiceSearchControl {
    private final String TAG = VoiceSearchControl.class.getName();
    private AsrUtils asrUtils;
    private Context context;
    private UIHelper uiHelper;
    private Handler handler;
    private VoiceRecorderCallback recorderCallback;
    private FrameLayout rootLayout;
    ViewGroup contentView;
    /**
     * Holds the visible-frame bottom last applied as the overlay height. It starts at 0, so the
     * first layout pass with a non-zero bottom sets the height.
     */
    int lastLayoutBottom;
    private View maskView;
    private LinearLayout tipLayout;
    private ZenvelixAudioActionControl audioActionControl;
    private ZenvelixRippleImageView rippleImage;
    private TextView topTextView;
    private TextView statusTextView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private Animation maskFadeInAnimation;
    private Animation maskFadeOutAnimation;
    private String recognizedText;
    /**
     * Only the mask fade animations set this flag. It stays true while either one runs, and show
     * and hide do nothing while it is set, so taps made during a fade are ignored.
     */
    boolean animating = false;
    /**
     * Set at the start of show and hide, before any animation ends. It decides whether the
     * receiver and lifecycle callbacks are currently registered.
     */
    private boolean showing = false;
    // Bit flags: 1 network available, 2 microphone permission granted, 4 service available
    private int stateFlags = 7;
    private NetWorkBroadcastReceiver networkReceiver = null;
    /**
     * setVoiceHint replaces this default only with a non-empty value.
     */
    private String voiceHint = "请说出你要搜索的内容";
    /**
     * Registered on the Application, so it fires for every activity in the app, not only the host.
     * It is registered only between show and hide.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(Activity activity) {
            // If the button is still held when any activity pauses, this cancels the recognition
            // session, stops the button's recording, and redraws the views from stateFlags.
            if (VoiceSearchControl.this.audioActionControl.isPressing()) {
                VoiceSearchControl.this.getAsrUtils().cancel();
                VoiceSearchControl.this.audioActionControl.stopRecording();
                VoiceSearchControl.this.refreshState();
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(Activity activity) {
            // Catches a microphone grant made while the user was away, for example in system
            // settings. It only ever sets bit 2 and never clears it.
            if (VoiceSearchControl.this.hasRecordPermission() && (VoiceSearchControl.this.stateFlags & 2) != 2) {
                VoiceSearchControl.this.updatePermissionState(true);
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(Activity activity) {
        }
    };
    /**
     * Given to audioActionControl. Each callback maps a button gesture to recognizer calls plus
     * button, ripple, tip and status updates.
     */
    private OnSearchStatusListener searchStatusListener = new OnSearchStatusListener() {
        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onCancel() {
            VoiceSearchControl.this.updateNetworkState();
            VoiceSearchControl.this.getAsrUtils().cancel();
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onFinish() {
            // Returns the views to their idle look after a gesture ends.
            VoiceSearchControl.this.audioActionControl.setBtnStatus((short) 0);
            VoiceSearchControl.this.rippleImage.setAnimStatus((short) 0);
            VoiceSearchControl.this.updateTipView((short) 2);
            VoiceSearchControl.this.updateStatusText((short) 4, "");
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onTimeOut() {
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onRecording() {
            // The recognizer starts before the views switch to their recording look. Its results
            // and volume then arrive through nlsListener and stageListener.
            VoiceSearchControl.this.getAsrUtils().start();
            VoiceSearchControl.this.audioActionControl.setBtnStatus((short) 1);
            VoiceSearchControl.this.rippleImage.setAnimStatus((short) 2);
            VoiceSearchControl.this.updateTipView((short) 1);
            VoiceSearchControl.this.updateStatusText((short) 0, VoiceSearchControl.this.voiceHint);
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onTimeShort() {
            VoiceSearchControl.this.updateNetworkState();
            VoiceSearchControl.this.getAsrUtils().cancel();
            VoiceSearchControl.this.updateStatusText((short) 0, "说话时间太短 请长按说话");
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onWantToCancel() {
            // Recording continues. Status type 3 shows the cancel tip layout and hides the status
            // text.
            VoiceSearchControl.this.audioActionControl.setBtnStatus((short) 1);
            VoiceSearchControl.this.rippleImage.setAnimStatus((short) 1);
            VoiceSearchControl.this.updateTipView((short) 0);
            VoiceSearchControl.this.updateStatusText((short) 3, "");
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onBackToRecording() {
            VoiceSearchControl.this.audioActionControl.setBtnStatus((short) 1);
            VoiceSearchControl.this.rippleImage.setAnimStatus((short) 2);
            VoiceSearchControl.this.updateTipView((short) 1);
            VoiceSearchControl.this.updateStatusText((short) 4, "");
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onKeyUp() {
            // Acts only when at least one condition bit is missing. It refreshes the network bit
            // first, so handleKeyUp reports the current first missing condition.
            if (VoiceSearchControl.this.stateFlags != 7) {
                VoiceSearchControl.this.updateNetworkState();
                VoiceSearchControl.this.handleKeyUp();
            }
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onProcessing() {
            // stop, unlike cancel, lets the recognizer deliver a final result to nlsListener.
            VoiceSearchControl.this.audioActionControl.setBtnStatus((short) 2);
            VoiceSearchControl.this.rippleImage.setAnimStatus((short) 0);
            VoiceSearchControl.this.updateTipView((short) 0);
            VoiceSearchControl.this.updateStatusText((short) 4, "");
            VoiceSearchControl.this.getAsrUtils().stop();
        }

        @Override // com.zenvelix.commonui.voicesearch.OnSearchStatusListener
        public void onPermissionChange(boolean granted) {
            VoiceSearchControl.this.updatePermissionState(granted);
        }
    };
    private VoiceNlsLisener nlsListener = new VoiceNlsLisener() {
        @Override // com.taobao.trip.nlsclient.VoiceNlsLisener
        public void onRecognizingResult(int ec, VoiceNlsLisener.RecognizedResult result) {
            String text = null;
            if (result != null) {
                // asrOut is JSON text, and only its result field is kept. A null result or null
                // asrOut leaves text null.
                text = VoiceSearchControl.this.parseRecognizedText(result.asrOut);
            }
            switch (ec) {
                // After the network refresh, the no-speech message shows only if stateFlags is
                // still 7, because type 0 status writes are ignored otherwise.
                case -2:
                    VoiceSearchControl.this.updateNetworkState();
                    if (TextUtils.isEmpty(text)) {
                        VoiceSearchControl.this.updateStatusText((short) 0, "好像没有说话");
                        return;
                    }
                    return;
                // For -1 or any code other than 0 and -2, the recognizer is released and the field
                // nulled. The next getAsrUtils call then builds a fresh one.
                case -1:
                default:
                    VoiceSearchControl.this.updateNetworkState();
                    if (VoiceSearchControl.this.asrUtils != null) {
                        VoiceSearchControl.this.asrUtils.release();
                        VoiceSearchControl.this.asrUtils = null;
                        return;
                    }
                    return;
                case 0:
                    // Partial results only update the text, shown darker through type 1. A
                    // finished result also stops the ripple and schedules the delayed hand-off of
                    // recognizedText.
                    if (!TextUtils.isEmpty(text)) {
                        VoiceSearchControl.this.updateStatusText((short) 1, text);
                        VoiceSearchControl.this.recognizedText = text;
                        if (result.finished) {
                            VoiceSearchControl.this.rippleImage.setAnimStatus((short) 0);
                            VoiceSearchControl.this.scheduleStopRecording();
                            return;
                        }
                        return;
                    }
                    // A successful code with empty text is treated the same as no speech.
                    VoiceSearchControl.this.updateNetworkState();
                    VoiceSearchControl.this.updateStatusText((short) 0, "好像没有说话");
                    return;
            }
        }
    };
    private VoiceStageListener stageListener = new VoiceStageListener() {
        @Override // com.taobao.trip.nlsclient.VoiceStageListener
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
            // Volume drives the ripple only while the button is held and the network bit is set.
            // It is doubled, so a volume of 30 becomes 60.
            if (VoiceSearchControl.this.audioActionControl.isPressing() && (VoiceSearchControl.this.stateFlags & 1) == 1) {
                VoiceSearchControl.this.rippleImage.setVoiceVolume(volume * 2);
            }
        }
    };
    /**
     * Posted 400 ms after a finished result. It stops the recognizer, hands the text to the
     * callback, clears it, and hides the overlay. Clearing the text keeps scheduleStopRecording
     * from posting again until new text arrives.
     */
    private Runnable stopRecordingRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            VoiceSearchControl.this.getAsrUtils().stop();
            if (VoiceSearchControl.this.recorderCallback != null) {
                VoiceSearchControl.this.recorderCallback.onVoiceValue(VoiceSearchControl.this.recognizedText);
            }
            VoiceSearchControl.this.recognizedText = null;
            VoiceSearchControl.this.hideVoiceContent();
        }
    };

    public VoiceSearchControl(Context context) {
        this(context, null);
    }

    public VoiceSearchControl(Context context, String voiceHint) {
        this.context = context;
        if (context != null && (context instanceof Activity)) {
            Activity activity = (Activity) this.context;
            // Sends a tracking event whose name starts with the host activity's class name.
            UniApi.getUserTracker().trackCommitEvent(activity.getLocalClassName() + "VoiceSearchControl_track_commit", null, new HashMap<>());
        }
        if (((Activity) this.context).getWindow().getDecorView() instanceof FrameLayout) {
            this.handler = new Handler();
            this.uiHelper = new UIHelper((Activity) this.context);
            this.rootLayout = (FrameLayout) ((Activity) this.context).getWindow().getDecorView();
            // Inflated without a parent. showVoiceContent adds it to the decor view on the first
            // show.
            this.contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(2131558793, null, false);
            // The overlay is inflated hidden and shown by showVoiceContent.
            this.contentView.setVisibility(View.GONE);
            this.maskView = this.contentView.findViewById(2131363105);
            this.tipLayout = this.contentView.findViewById(2131363108);
            TextView cancel = this.contentView.findViewById(2131363107);
            this.audioActionControl = this.contentView.findViewById(2131363103);
            this.rippleImage = this.contentView.findViewById(2131363102);
            this.topTextView = this.contentView.findViewById(2131363101);
            this.statusTextView = this.contentView.findViewById(2131363110);
            cancel.setText("松开手指 取消搜索");
            // voiceHint still holds the default here, because setVoiceHint runs at the end of the
            // constructor. A custom hint appears at the first refresh during show.
            updateStatusText((short) 0, this.voiceHint);
            // A tap on the overlay background closes it. The view found next closes it too.
            this.contentView.setOnClickListener(new OnSingleClickListener() {
                @Override // com.taobao.trip.commonui.OnSingleClickListener
                public void onSingleClick(View v) {
                    VoiceSearchControl.this.hideVoiceContent();
                }
            });
            this.audioActionControl.setOnSearchStatusListener(this.searchStatusListener);
            this.contentView.findViewById(2131363104).setOnClickListener(new OnSingleClickListener() {
                @Override // com.taobao.trip.commonui.OnSingleClickListener
                public void onSingleClick(View v) {
                    VoiceSearchControl.this.hideVoiceContent();
                }
            });
            // The mask takes taps with an empty listener, so a tap on the mask does not reach the
            // overlay's hide listener.
            this.maskView.setOnClickListener(new OnSingleClickListener() {
                @Override // com.taobao.trip.commonui.OnSingleClickListener
                public void onSingleClick(View v) {
                }
            });
            // Keeps the overlay's height equal to the bottom of the window's visible frame, which
            // changes for example when a soft keyboard or system bar appears. If the bottom moves
            // from 1920 to 1200, the height becomes 1200 and a layout pass is requested. Equal
            // values are skipped to avoid repeated layout requests.
            this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    VoiceSearchControl.this.contentView.getWindowVisibleDisplayFrame(r);
                    int newLayoutBottom = r.bottom;
                    if (newLayoutBottom != VoiceSearchControl.this.lastLayoutBottom) {
                        ViewGroup.LayoutParams layoutParams = VoiceSearchControl.this.contentView.getLayoutParams();
                        layoutParams.height = newLayoutBottom;
                        VoiceSearchControl.this.contentView.requestLayout();
                        VoiceSearchControl.this.lastLayoutBottom = newLayoutBottom;
                    }
                }
            };
            this.slideOutAnimation = AnimationUtils.loadAnimation(this.context, 2130772029);
            this.slideInAnimation = AnimationUtils.loadAnimation(this.context, 2130772028);
            this.maskFadeInAnimation = AnimationUtils.loadAnimation(this.context, 2130772056);
            // The fade-in alone raises and lowers animating during show. The slide animations do
            // not touch the flag.
            this.maskFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    VoiceSearchControl.this.animating = false;
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                    VoiceSearchControl.this.animating = true;
                }
            });
            this.maskFadeOutAnimation = AnimationUtils.loadAnimation(this.context, 2130772050);
            // The overlay is set to GONE only when the fade-out ends. Until then, showing being
            // false is what blocks a second hide.
            this.maskFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    VoiceSearchControl.this.contentView.setVisibility(View.GONE);
                    VoiceSearchControl.this.animating = false;
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                    VoiceSearchControl.this.animating = true;
                }
            });
        }
        // Null or empty hints are ignored, so the one-argument constructor keeps the default hint.
        setVoiceHint(voiceHint);
    }

    /**
     * Builds the recognizer lazily. After the error path in nlsListener nulls the field, the next
     * call creates a new instance.
     */
    private AsrUtils getAsrUtils() {
        if (this.asrUtils == null) {
            this.asrUtils = new AsrUtils(this.nlsListener, this.stageListener);
        }
        return this.asrUtils;
    }

    /**
     * Parses the JSON with fastjson into VoiceBean. A null input, or a null parse result, gives
     * null.
     */
    private String parseRecognizedText(String s) {
        VoiceBean voiceBean;
        String result = null;
        if (s != null && (voiceBean = JSON.parseObject(s, VoiceBean.class)) != null) {
            result = voiceBean.getResult();
        }
        return result;
    }

    private void scheduleStopRecording() {
        // Nothing is posted for empty text. Otherwise the runnable fires after 400 ms unless
        // destroy removes it first.
        if (!TextUtils.isEmpty(this.recognizedText)) {
            this.handler.postDelayed(this.stopRecordingRunnable, 400L);
        }
    }

    private boolean hasRecordPermission() {
        return PermissionsHelper.hasAllPermissions("android.permission.RECORD_AUDIO");
    }

    /**
     * Reports only the first missing condition, checked in this order: service, permission,
     * network. For permission it re-checks through the button and refreshes the views instead of
     * showing a toast.
     */
    private void handleKeyUp() {
        if ((this.stateFlags & 4) != 4) {
            this.uiHelper.showToastOnUi("请退出后再试", Toast.LENGTH_SHORT);
        } else if ((this.stateFlags & 2) != 2) {
            updatePermissionState(this.audioActionControl.checkPermission());
        } else if ((this.stateFlags & 1) != 1) {
            this.uiHelper.showToastOnUi("请检查网络后再试", Toast.LENGTH_SHORT);
        }
    }

    private void refreshState() {
        // The recognizer is stopped whenever any condition bit is missing. getAsrUtils creates one
        // if needed.
        if (getAsrUtils() != null && this.stateFlags != 7) {
            getAsrUtils().stop();
        }
        // Uses the same priority as handleKeyUp. For example, 5 (service and network, no
        // permission) takes the permission branch, and 6 (service and permission, no network)
        // takes the network branch. Each error branch writes its message with type 2, which
        // ignores the flags, then type 4 shows the status text in place of the tip.
        if ((this.stateFlags & 4) != 4) {
            this.audioActionControl.setBtnStatus((short) 3);
            this.rippleImage.setAnimStatus((short) 0);
            updateTipView((short) 0);
            updateStatusText((short) 2, "服务开小差 请稍后再试");
            updateStatusText((short) 4, "");
        } else if (this.stateFlags == 0 || (this.stateFlags & 2) != 2) {
            this.audioActionControl.setBtnStatus((short) 3);
            this.rippleImage.setAnimStatus((short) 0);
            updateTipView((short) 0);
            updateStatusText((short) 2, "请开启麦克风权限");
            updateStatusText((short) 4, "");
        } else {
            if ((this.stateFlags & 1) != 1) {
                this.audioActionControl.setBtnStatus((short) 3);
                this.rippleImage.setAnimStatus((short) 0);
                updateTipView((short) 0);
                updateStatusText((short) 2, "网络无法连接 请检查设置");
                updateStatusText((short) 4, "");
                return;
            }
            // Only 7 reaches here. The button and views return to idle, and the hint is shown.
            this.audioActionControl.setBtnStatus((short) 0);
            this.rippleImage.setAnimStatus((short) 0);
            updateTipView((short) 2);
            updateStatusText((short) 0, this.voiceHint);
            updateStatusText((short) 4, "");
        }
    }

    /**
     * State 0 hides the top text with INVISIBLE, so it keeps its space. Values other than 0, 1 and
     * 2 do nothing.
     */
    private void updateTipView(short state) {
        switch (state) {
            case 0:
                this.topTextView.setVisibility(View.INVISIBLE);
                return;
            case 1:
                this.topTextView.setVisibility(View.VISIBLE);
                this.topTextView.setText("松开完成");
                return;
            case 2:
                this.topTextView.setVisibility(View.VISIBLE);
                this.topTextView.setText("长按说话");
                return;
            default:
                return;
        }
    }

    /**
     * Types 0 and 1 write only when all flags are set, so an error message written with type 2 is
     * not replaced by the hint or by recognized text. Types 3 and 4 switch between the tip layout
     * and the status text and ignore msg.
     */
    private void updateStatusText(short showType, String msg) {
        switch (showType) {
            case 0:
                if (this.stateFlags == 7) {
                    this.statusTextView.setText(msg);
                    this.statusTextView.setTextColor(Color.parseColor("#666666"));
                    return;
                }
                return;
            case 1:
                if (this.stateFlags == 7) {
                    this.statusTextView.setText(msg);
                    this.statusTextView.setTextColor(Color.parseColor("#333333"));
                    return;
                }
                return;
            case 2:
                this.statusTextView.setText(msg);
                this.statusTextView.setTextColor(Color.parseColor("#666666"));
                return;
            case 3:
                this.tipLayout.setVisibility(View.VISIBLE);
                this.statusTextView.setVisibility(View.INVISIBLE);
                return;
            case 4:
                this.tipLayout.setVisibility(View.INVISIBLE);
                this.statusTextView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    private void updateNetworkState() {
        if (EnvironUtils.isNetworkAvailable(this.context)) {
            // OR with 1 sets the network bit, and AND with -2 clears it. For example, 7 becomes 6.
            this.stateFlags |= 1;
        } else {
            this.stateFlags &= -2;
        }
        // While the button is held, only the flag changes. The views are not redrawn during a
        // gesture.
        if (!this.audioActionControl.isPressing()) {
            refreshState();
        }
    }

    private void updatePermissionState(boolean isPermissionGranted) {
        if (isPermissionGranted) {
            this.stateFlags |= 2;
            // The hint is written before refreshState, and refreshState writes it again only if
            // all flags are set.
            updateStatusText((short) 0, this.voiceHint);
        } else {
            // AND with -3 clears only bit 2, so 7 becomes 5.
            this.stateFlags &= -3;
        }
        refreshState();
    }

    @Deprecated
    public void setOnVoiceRecorderCallback(VoiceRecorderCallback recorderCallback) {
        this.recorderCallback = recorderCallback;
    }

    /**
     * Created on the first show and reused after that. It reacts only to the connectivity-change
     * action.
     */
    private class NetWorkBroadcastReceiver extends BroadcastReceiver {
        NetWorkBroadcastReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                try {
                    // Exceptions are logged rather than propagated out of onReceive.
                    VoiceSearchControl.this.updateNetworkState();
                } catch (Exception e) {
                    UniApi.getLogger().e(VoiceSearchControl.this.TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Cancels a pending delayed stop, removes the receiver and lifecycle callbacks registered
     * while shown, and releases the recognizer only if one was created.
     */
    public void destroy() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.stopRecordingRunnable);
        }
        if (this.showing && this.networkReceiver != null) {
            try {
                this.context.unregisterReceiver(this.networkReceiver);
                ((Activity) this.context).getApplication().unregisterActivityLifecycleCallbacks(this.activityCallbacks);
            } catch (Exception e) {
                UniApi.getLogger().e(this.TAG, e.getMessage());
            }
        }
        // The field keeps its reference after release, so a later getAsrUtils call returns the
        // released instance.
        if (this.asrUtils != null) {
            this.asrUtils.release();
        }
    }

    @Deprecated
    public void setVoiceHint(String voiceHint) {
        if (!TextUtils.isEmpty(voiceHint)) {
            this.voiceHint = voiceHint;
        }
    }

    public void hideVoiceContent() {
        // Needs no animation running, the overlay marked as showing, and a view not yet GONE. The
        // GONE state itself is set later, by the fade-out listener.
        if (!this.animating && this.showing && this.contentView.getVisibility() != View.GONE) {
            this.showing = false;
            this.audioActionControl.stopRecording();
            // The slide-out and fade-out start together. Only the fade-out's end sets GONE and
            // clears animating.
            this.contentView.startAnimation(this.slideOutAnimation);
            this.maskView.startAnimation(this.maskFadeOutAnimation);
            // Unregisters both the receiver and the lifecycle callbacks that showVoiceContent
            // registered. A failure of either is logged and not rethrown.
            if (this.networkReceiver != null) {
                try {
                    this.context.unregisterReceiver(this.networkReceiver);
                    ((Activity) this.context).getApplication().unregisterActivityLifecycleCallbacks(this.activityCallbacks);
                } catch (Exception e) {
                    UniApi.getLogger().e(this.TAG, e.getMessage());
                }
            }
            // Cancels rather than stops, so no final result reaches nlsListener after the overlay
            // closes.
            if (this.audioActionControl.isPressing()) {
                getAsrUtils().cancel();
            }
            // Paired with the addOnGlobalLayoutListener call in showVoiceContent, so resizing
            // happens only while the overlay is shown.
            this.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
    }

    public boolean isShow() {
        return this.showing;
    }

    @Deprecated
    public void showVoiceContent() {
        // The mirror of the guard in hideVoiceContent. A second call while showing or animating
        // does nothing.
        if (!this.animating && !this.showing && this.contentView.getVisibility() != View.VISIBLE) {
            this.showing = true;
            // Each of these three calls ends in refreshState when the button is not held. The
            // views therefore reflect the current network and permission state before the overlay
            // appears.
            updateNetworkState();
            updatePermissionState(this.audioActionControl.checkPermission());
            updateNetworkState();
            if (this.networkReceiver == null) {
                this.networkReceiver = new NetWorkBroadcastReceiver();
            }
            try {
                this.context.registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                ((Activity) this.context).getApplication().registerActivityLifecycleCallbacks(this.activityCallbacks);
            } catch (Exception e) {
                UniApi.getLogger().e(this.TAG, e.getMessage());
            }
            // The overlay is attached on the first show only. hideVoiceContent sets it to GONE but
            // leaves it in the decor view.
            if (this.contentView.getParent() == null) {
                this.rootLayout.addView(this.contentView);
            }
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.startAnimation(this.slideInAnimation);
            this.maskView.startAnimation(this.maskFadeInAnimation);
            // Registered on every show and removed on every hide, so exactly one layout listener
            // is active while the overlay is visible.
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }
}

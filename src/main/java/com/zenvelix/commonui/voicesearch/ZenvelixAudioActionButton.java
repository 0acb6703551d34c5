/*
 * A press-and-hold voice button. Touch events drive a small state machine, and each state change
 * is reported to an OnSearchStatusListener. Pressing starts recording, and dragging past the
 * bounds plus a vertical margin marks a cancel. Releasing then either cancels, rejects a press
 * shorter than 800 ms, or moves to processing. Once processing, touches no longer end the
 * recording, so the caller must call stopRecording. A separate Handler timer reports a timeout to
 * the listener after autoRecoding is called.
 */
package com.zenvelix.commonui.voicesearch;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class ZenvelixAudioActionButton extends AppCompatButton {
    private Context context;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_WANT_CANCEL = 3;
    public static final int STATE_CANCEL = 4;
    public static final int STATE_PROCESSING = 5;
    public static final int STATE_TOO_SHORT = 6;


    /**
     * Compared directly with raw touch coordinates, so the value is in pixels rather than dp.
     */
    public static final int DISTANCE = 10; //变为取消的距离，高度方向

    OnSearchStatusListener searchListener;

    /**
     * Holds the last state accepted by setState. While the button is disabled, setState ignores
     * changes, so this value stays frozen.
     */
    private int state = STATE_NORMAL;
    private boolean permitted = false;
    private boolean useful = true;
    /**
     * True from startRecording until stopRecording. It gates both the drag-to-cancel detection and
     * the move into STATE_PROCESSING.
     */
    private boolean processing;
    private Handler handler;
    private long pressTime = 0;
    private boolean pressing;

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if(searchListener!=null) {
                searchListener.onTimeOut();
            }
        }
    };

    public ZenvelixAudioActionButton(Context context) {
        this(context, null);
    }

    public ZenvelixAudioActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixAudioActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        handler = new Handler();
    }

    public boolean isPressing() {
        return pressing;
    }

    public boolean isProcessing(){
        return processing;
    }

    /**
     * Returns whether record-audio permission is held right now. If it is missing, this requests
     * it and reports the current result to the listener straight away. It reports again from the
     * grant callback or when the denial dialog is clicked, so the listener can receive two calls.
     */
    public boolean checkPermission() {
        permitted = PermissionsHelper.hasAllPermissions(Manifest.permission.RECORD_AUDIO);
        if(!permitted) {
            PermissionsHelper.requestPermissions2(context,"当您使用智能语音搜索时需要用到录音权限", new PermissionsHelper.PermissionCallbacks(){
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    if(searchListener!=null) {
                        searchListener.onPermissionChange(PermissionsHelper.hasAllPermissions(Manifest.permission.RECORD_AUDIO));
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    PermissionsHelper.showPermissionDeniedDialog(perms, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(searchListener!=null) {
                                searchListener.onPermissionChange(PermissionsHelper.hasAllPermissions(Manifest.permission.RECORD_AUDIO));
                            }
                        }
                    });
                }
            }, Manifest.permission.RECORD_AUDIO);
            permitted = PermissionsHelper.hasAllPermissions(Manifest.permission.RECORD_AUDIO);
            if(searchListener!=null) {
                searchListener.onPermissionChange(permitted);
            }
        }

        return permitted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The listener sees every raw event, plus onKeyUp on release, even when the button is
        // disabled or processing.
        if(searchListener!=null) {
            searchListener.onTouchEvent(event);
            if(event.getAction() == MotionEvent.ACTION_UP) {
                searchListener.onKeyUp();
            }
        }

        // While the button is disabled or processing, touches skip the state machine and reach
        // only the base button.
        if(!useful || (state == STATE_PROCESSING)) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                pressTime = System.currentTimeMillis(); //时间
                setState(STATE_RECORDING);
                startRecording();//执行实际的开始动作
                break;
            case MotionEvent.ACTION_MOVE:
                if(processing) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Example: on a 100x60 button, y = -11 or x = 101 marks a cancel, while y =
                    // -10 stays in recording.
                    boolean willCancel = (x < 0 || x > getWidth() || y < -DISTANCE || y > getHeight() + DISTANCE);
                    if (willCancel) {
                        setState(STATE_WANT_CANCEL);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                pressing = false;
                if(state == STATE_WANT_CANCEL) {
                    setState(STATE_CANCEL);
                } else if(pressTime + 800 > System.currentTimeMillis()) {
                    setState(STATE_TOO_SHORT);
                } else if(processing && state == STATE_RECORDING) {
                    setState(STATE_PROCESSING);
                } //注意，到processing状态后，不根据up或者move结束录音
                // Every release outcome except processing returns the button to normal through
                // stopRecording, which is where onFinish fires.
                if(state != STATE_PROCESSING) {
                    stopRecording();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                setState(STATE_CANCEL);
                stopRecording();
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setUseful(boolean useful) {
        this.useful = useful;
    }


    public void startRecording() {
        processing = true;
    }

    /**
     * Clears both flags and returns to STATE_NORMAL. This fires onFinish unless the state was
     * already normal or the button is disabled.
     */
    public void stopRecording() {
        processing = false;
        pressing = false;
        if(handler!=null) {
            handler.removeMessages(0);
        }
        setState(STATE_NORMAL);
    }

    public void autoRecoding() {
        autoRecoding(8000);
    }

    /**
     * Restarts the timeout: any pending timeout is dropped, so only the latest call fires, after
     * duration milliseconds. It does not change the recording state.
     */
    public void autoRecoding(int duration) {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, duration);
    }

    /**
     * Notifies the listener only on a real change. A return from want-cancel calls
     * onBackToRecording instead of onRecording. The callback runs before the new state is stored.
     */
    private void setState(int state) {
        if (!useful) {
            return;
        }

        if (state != this.state) {
            if(searchListener!=null) {
                switch (state) {
                    case STATE_NORMAL:
                        searchListener.onFinish();
                        break;
                    case STATE_RECORDING:
                        if(this.state==STATE_WANT_CANCEL) {
                            searchListener.onBackToRecording();
                        } else {
                            searchListener.onRecording();
                        }
                        break;
                    case STATE_WANT_CANCEL:
                        searchListener.onWantToCancel();
                        break;
                    case STATE_CANCEL:
                        searchListener.onCancel();
                        break;
                    case STATE_PROCESSING:
                        searchListener.onProcessing();
                        break;
                    case STATE_TOO_SHORT:
                        searchListener.onTimeShort();
                        break;
                }
            }

            this.state = state;
        }
    }

    public void setOnSearchStatusListener(OnSearchStatusListener listener) {
        this.searchListener = listener;
    }
}

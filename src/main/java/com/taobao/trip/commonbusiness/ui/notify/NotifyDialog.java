/*
 * Centered, full-width dialog that asks the user to turn on notifications and tracks each step
 * under an optional business type. setBizType records the type and fires the guide event, and
 * setTitle and setSubTitle override the layout's texts. The open button dismisses the dialog and
 * opens the notification settings page. A background thread then waits ten seconds and reports
 * whether notifications are now enabled. The cancel button only tracks and dismisses.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.trip.commonbusiness.R;

import app.bridge.PrefixedBuilderFactory;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyDialog extends Dialog {
    /**
     * Kept so the delayed check can still query notification state after the dialog is dismissed.
     */
    Context mContext;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mCancel;
    private TextView mOpen;
    /**
     * Read at click time and in the delayed check, so setBizType must run before the user taps a
     * button.
     */
    String mBizType;

    public NotifyDialog(@NonNull Context context) {
        super(context, R.style.dialogNoFrame);
        mContext = context;
        setContentView(R.layout.common_notify_guide);

        Window w = getWindow();
        if (w != null) {
            // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges
            // instead of stopping at the window background's insets.
            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The dialog fills the width and its height fits the content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Pushes the edited attributes back to the window; changing lp alone does not apply
            // them.
            onWindowAttributesChanged(lp);
        }
        mTitle = findViewById(R.id.notify_title);
        mSubTitle = findViewById(R.id.notify_sub_title);
        mCancel = findViewById(R.id.notify_cancel);
        mOpen = findViewById(R.id.notify_open);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no type, events go out without parameters; otherwise they carry bizType,
                // e.g. "bizType=TRAIN".
                if (!TextUtils.isEmpty(mBizType)) {
                    UniApi.getTracker().trackCommitEvent("Notify_Setting_Cancel",null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
                } else {
                    UniApi.getTracker().trackCommitEvent("Notify_Setting_Cancel",null, null);
                }
                dismiss();
            }
        });
        mOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBizType)) {
                    UniApi.getTracker().trackCommitEvent("Notify_Setting_Open",null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
                } else {
                    UniApi.getTracker().trackCommitEvent("Notify_Setting_Open",null, null);
                }
                // The dialog is dismissed before the settings page starts, so it is already gone
                // when the user returns.
                dismiss();

                NotifyPermissionUtils.startNotificationSettingPage(mContext);
                // This runs off the main thread, so the sleep does not block the UI while the user
                // is in settings.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The ten-second wait gives the user time to flip the switch. If the
                            // thread is interrupted, the stack trace is printed and the check runs
                            // early.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // If the context is present, the result is Notify_Open or Notify_Close,
                        // depending on the permission at that moment.
                        if (mContext != null) {
                            boolean isNotificationEnabled = NotifyPermissionUtils.isNotificationEnabled(mContext);
                            if (isNotificationEnabled) {
                                if (!TextUtils.isEmpty(mBizType)) {
                                    UniApi.getTracker().trackCommitEvent("Notify_Open",null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
                                } else {
                                    UniApi.getTracker().trackCommitEvent("Notify_Open",null, null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(mBizType)) {
                                    UniApi.getTracker().trackCommitEvent("Notify_Close",null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
                                } else {
                                    UniApi.getTracker().trackCommitEvent("Notify_Close",null, null);
                                }
                            }
                        } else {
                            // This branch is reached only when mContext is null; it reports
                            // Notify_Invalid with the same optional bizType.
                            if (!TextUtils.isEmpty(mBizType)) {
                                UniApi.getTracker().trackCommitEvent("Notify_Invalid",null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
                            } else {
                                UniApi.getTracker().trackCommitEvent("Notify_Invalid",null, null);
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Each call fires Notify_Guide, so calling it twice for one display counts two impressions.
     */
    public void setBizType(String bizType) {
        mBizType = bizType;
        if (!TextUtils.isEmpty(mBizType)) {
            UniApi.getTracker().trackCommitEvent("Notify_Guide",null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
        } else {
            UniApi.getTracker().trackCommitEvent("Notify_Guide",null, null);
        }
    }

    /**
     * A null or empty message keeps the text already in the layout; the same holds for setTitle.
     */
    public void setSubTitle(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mSubTitle.setText(msg);
        }
    }

    public void setTitle(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mTitle.setText(msg);
        }
    }
}

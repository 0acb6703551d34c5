package com.taobao.trip.launcher.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Shows the privacy stage center on the main thread for a caller waiting on another thread. The
 * answer is stored before the latch is released, so the waiting thread reads it after await.
 */
public class PrivacyApprovalDialog {
    private final Context context;
    private final CountDownLatch latch;
    private volatile boolean approved = false;

    private PrivacyApprovalDialog(Context context, CountDownLatch latch) {
        this.context = context;
        this.latch = latch;
    }

    public static PrivacyApprovalDialog create(Context context, CountDownLatch latch) {
        return new PrivacyApprovalDialog(context, latch);
    }

    public boolean isApproved() {
        return this.approved;
    }

    /**
     * Posts to the main looper whichever thread calls it. If the stage center fails to show, the
     * latch is never released.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showStageCenter();
            }
        });
    }

    private void showStageCenter() {
        PrivacyStageCenter center = new PrivacyStageCenter(this.context);
        center.setUserActionCallback(new PrivacyStageCenter.OnUserActionCallback() {
            @Override
            public void onApproved() {
                approved = true;
                latch.countDown();
            }

            @Override
            public void onDenied() {
                approved = false;
                latch.countDown();
            }
        });
        try {
            center.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package mivevan.android.launcher.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

/**
 * Bridges the dialog on the main thread to a background thread waiting on the latch. granted is
 * written before countDown, so the waiting thread sees the answer.
 */
public class PrivacyRequestHelper {

    private CountDownLatch latch;
    private Context context;
    private boolean granted = false;
    private Handler handler;

    private PrivacyRequestHelper(Context context, CountDownLatch latch) {
        this.latch = latch;
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    static PrivacyRequestHelper create(@NonNull Context context, @NonNull CountDownLatch latch) {
        return new PrivacyRequestHelper(context, latch);
    }

    boolean isGranted() {
        return granted;
    }

    void postShowDialog() {
        // The dialog is built and shown on the main looper, whichever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog(PrivacyRequestHelper.this);
            }
        });
    }

    static void showPrivacyDialog(final PrivacyRequestHelper helper){
        PrivacyStageCenter center = new PrivacyStageCenter(helper.context);
        center.setUserActionCallback(new PrivacyStageCenter.OnUserActionCallback() {
            @Override
            public void onAgreed() {
                PrivacyRequestHelper.onAgreed(helper);
            }

            @Override
            public void onRefused() {
                PrivacyRequestHelper.onRefused(helper);
            }
        });
        // If show() throws, neither callback runs and the latch is never released.
        try {
            center.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    static void onRefused(PrivacyRequestHelper helper) {
        helper.granted = false;
        helper.latch.countDown();
    }
    static void onAgreed(PrivacyRequestHelper helper) {
        helper.granted = true;
        helper.latch.countDown();
    }
}

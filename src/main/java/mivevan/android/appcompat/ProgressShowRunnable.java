/*
 * Builds and shows a UIHelper's shared progress dialog on the UI thread, storing it in the
 * helper's progressDialog field so that dismissProgress can close it later. The constructor
 * captures the message, cancelability and caller's cancel listener. run does nothing while a
 * dialog is already showing or when the activity is missing or finishing. Otherwise it pins the
 * window to a top offset, forwards cancel events to both listeners, and clears the field again if
 * show fails.
 */
package mivevan.android.appcompat;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import mivevan.android.appcompat.utils.UiUtils;

class ProgressShowRunnable implements Runnable {
    final DialogInterface.OnCancelListener cancelListener;
    final boolean cancelable;
    final String message;

    final UIHelper helper;

    ProgressShowRunnable(UIHelper helper, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this.helper = helper;
        this.message = message;
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        // Repeated showProgress calls while a dialog is visible therefore never stack a second
        // dialog.
        if (helper.progressDialog != null && helper.progressDialog.isShowing()) {
            return;
        }
        if (helper.activity != null && !helper.activity.isFinishing()) {
            // A null or empty message gives the default loading image. Any other message goes to
            // the constructor that keeps it as the dialog's image URL when it is valid.
            if (TextUtils.isEmpty(this.message)) {
                helper.progressDialog = helper.new APGenericProgressDialog(helper.activity);
            } else {
                helper.progressDialog = helper.new APGenericProgressDialog(helper.activity, this.message);
            }

            Window window = helper.progressDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                // With a 1920 px screen, where 150 dp and 204 dp come to 450 and 612 px, this
                // gives max(960 - 450, 612) = 612, so the dialog never sits higher than the 204 dp
                // floor.
                wl.y = Math.max((int) UiUtils.getScreenHeight(helper.activity) / 2 - UiUtils.dip2px(helper.activity, 150.0f), UiUtils.dip2px(helper.activity, 204.0f));
                // wl.y is measured from the top edge.
                wl.gravity = Gravity.TOP;
                window.setAttributes(wl);
                window.setWindowAnimations(0);
            }
            helper.progressDialog.setCancelable(this.cancelable);
            helper.progressDialog.setOnCancelListener(this.cancelListener);
            helper.progressDialog.setCanceledOnTouchOutside(false);
            // This replaces the listener set just above, so a cancel runs the caller's listener
            // first and then the helper's onDialogCancel, each only when it is present.
            helper.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (ProgressShowRunnable.this.cancelListener != null) {
                        ProgressShowRunnable.this.cancelListener.onCancel(dialogInterface);
                    }
                    if (helper.cancelListener != null) {
                        helper.cancelListener.onDialogCancel();
                    }
                }
            });
            try {
                helper.progressDialog.show();
            } catch (Exception e) {
                Log.w("StackTrace", e);
                // Clearing the field keeps a dialog that never appeared from being treated as
                // current by later show or dismiss calls.
                helper.progressDialog = null;
            }
        }
    }
}

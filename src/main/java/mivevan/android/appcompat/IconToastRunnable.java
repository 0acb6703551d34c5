/*
 * Shows a toast on a helper's activity by one of several routes. When the static hook field is
 * set, run hands off to it and returns. Otherwise it does nothing unless the activity exists and
 * is not finishing. If the ToastUtils notification check passes, API 24 and up use UIHelper or
 * ZenvelixToast.makeText, and older versions build a centered custom-view toast; any failure there
 * is logged and retried through ToastUtils.createToastWithIcon. That call is also the only route
 * when the check fails, so callers must set the public fields before run.
 */
package mivevan.android.appcompat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.alibaba.ip.runtime.IpChange;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.widget.ZenvelixToast;

public class IconToastRunnable implements Runnable {
    /**
     * Static dispatch hook; when it holds an IpChange, run forwards itself to it and skips all of
     * its own logic.
     */
    public transient static volatile IpChange $ipChange;

    public UIHelper helper;
    public String message;
    public int duration;
    public String subMessage;

    /**
     * Only the custom-view route reads this: 0 shows the default drawable, 1 the alternate, and
     * any other value leaves the icon view as the layout defines it.
     */
    public int iconType;

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        // instanceof is false for null, so an unset hook falls through to the normal path.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
            return;
        }

        if (UIHelper.getActivity(helper) != null && !UIHelper.getActivity(helper).isFinishing()) {
            if (ToastUtils.areNotificationsEnabled2(UIHelper.getActivity(helper))) {
                try {
                    // Build.VERSION_CODES.N is API 24; both routes under it get only message and
                    // duration, so subMessage and iconType are ignored there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        UIHelper.getLogger().log("ToastLog", "os version = " + Build.VERSION.SDK_INT);
                        if (UIHelper.isNougatDevice(helper)) {
                            UIHelper.showToastFor(helper, UIHelper.getActivity(helper), message, duration);
                        } else {
                            ZenvelixToast.makeText(UIHelper.getActivity(helper), message, duration).show();
                        }
                    } else {
                        UIHelper.getLogger().log("ToastLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                        // Both the toast and the inflater use the application's base context, not
                        // the activity.
                        Context applicationContext = UIHelper.getActivity(helper).getApplication().getBaseContext();
                        Toast toast = new ZenvelixToast(applicationContext);
                        LayoutInflater inflater = LayoutInflater.from(applicationContext);
                        View dialogView = inflater.inflate(R.layout.toast_view, null);

                        TextView contentTv = dialogView.findViewById(android.R.id.message);
                        TextView actionTv = dialogView.findViewById(R.id.toast_sub_message);
                        ImageView iconView = dialogView.findViewById(R.id.toast_icon);
                        // Each text view is made visible only for a non-empty string;
                        // TextUtils.isEmpty treats null as empty.
                        if (!TextUtils.isEmpty(message)) {
                            contentTv.setVisibility(View.VISIBLE);
                            contentTv.setText(message);
                        }
                        if (!TextUtils.isEmpty(subMessage)) {
                            actionTv.setVisibility(View.VISIBLE);
                            actionTv.setText(subMessage);
                        }

                        if (iconType == 0) {
                            iconView.setVisibility(View.VISIBLE);
                            iconView.setImageResource(R.drawable.toast_icon_default);
                        } else if (iconType == 1) {
                            iconView.setVisibility(View.VISIBLE);
                            iconView.setImageResource(R.drawable.toast_icon_alternate);
                        }


                        toast.setView(dialogView);
                        toast.setDuration(duration);
                        // Gravity.CENTER with zero offsets puts the toast in the middle of the
                        // screen.
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        UIHelper.getLogger().log("ToastLog", "custom 1: os version = " + Build.VERSION.SDK_INT);
                    }
                } catch (Throwable e) {
                    UIHelper.getLogger().log("ToastLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                    Log.w("StackTrace", e);
                    UIHelper.getLogger().e("ToastLog", "Toast error:", e);

                    // Checks the activity again, since it may have started finishing before the
                    // exception.
                    if (UIHelper.getActivity(helper) != null && !UIHelper.getActivity(helper).isFinishing())
                        try {
                            UIHelper.getLogger().log("ToastNewLog", "custom 0 in catch: os version = " + Build.VERSION.SDK_INT);
                            // Unlike the API 24 routes, this fallback passes all five inputs,
                            // including subMessage and iconType.
                            ToastUtils.createToastWithIcon(UIHelper.getActivity(helper), iconType, message, subMessage, duration).show();
                        } catch (Throwable e2) {
                            UIHelper.getLogger().log("ToastNewLog", "custom error in catch: os version = " + Build.VERSION.SDK_INT);
                            Log.w("StackTrace", e2);
                            UIHelper.getLogger().e("ToastNewLog", "Toast error:", e2);
                        }
                }
            } else {
                // Taken when the notification check returns false; a failure here is only logged,
                // with no further retry.
                try {
                    UIHelper.getLogger().log("ToastNewLog", "custom 0: os version = " + Build.VERSION.SDK_INT);
                    ToastUtils.createToastWithIcon(UIHelper.getActivity(helper), iconType, message, subMessage, duration).show();
                } catch (Throwable e) {
                    UIHelper.getLogger().log("ToastNewLog", "custom error: os version = " + Build.VERSION.SDK_INT);
                    Log.w("StackTrace", e);
                    UIHelper.getLogger().e("ToastNewLog", "Toast error:", e);
                }
            }
        }
    }
}

/*
 * Shows a toast-like message layout inside an activity's own window instead of through the system
 * toast. A factory method inflates the layout into the activity's decor view, fills title, message
 * and icon, and converts the requested duration; show then fades the layout in, posts a delayed
 * hide, and fades it out. isShowing blocks overlapping show calls until the fade-out begins.
 * areNotificationsEnabled2 is a separate static check of the app's notification permission and
 * does not touch the toast views.
 */
package mivevan.android.appcompat.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 封装一个toast 支持toast设置标题消息，显示两行
 */

public class ToastUtils {
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout toastLayout;
    private int durationMillis = 2000;
    private boolean isShowing = false;
    private View toastView;
    private ViewGroup decorView;
    private AlphaAnimation fadeOutAnimation;
    private AlphaAnimation fadeInAnimation;

    /**
     * The context must be an Activity, since it is cast directly; any view already found under the
     * layout's id is passed to removeView before the new layout is inflated.
     */
    private ToastUtils(Context context) {
        Activity act = (Activity) context;
        decorView = (ViewGroup) act.getWindow().getDecorView();

        // 移除上一次添加的toast布局
        toastView = decorView.findViewById(2131362743);
        if (toastView != null) {
            decorView.removeView(toastView);
        }
        // inflate with a root attaches the layout to the decor view and returns that root, so the
        // lookups that follow search the whole decor view.
        toastView = act.getLayoutInflater().inflate(2131558493, decorView);
        toastLayout = toastView.findViewById(2131362743);
        // Every part starts hidden; the factory methods reveal only the parts given content.
        toastLayout.setVisibility(View.GONE);
        titleView = toastView.findViewById(2131362745);
        titleView.setText("");
        titleView.setVisibility(View.GONE);
        messageView = toastView.findViewById(2131362746);
        messageView.setText("");
        messageView.setVisibility(View.GONE);
        iconView = toastView.findViewById(2131362744);
        iconView.setVisibility(View.GONE);
    }

    public static boolean areNotificationsEnabled2(Context context) {
        // API 24+ asks NotificationManager directly; older releases query the post-notification
        // app op by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException | IllegalAccessException
                    | InvocationTargetException | RuntimeException e) {
            }
            // Any reflection failure is treated as enabled.
            return true;
        }
    }

    /**
     * 只显示标题，不需要icon图标
     */
    public static ToastUtils createToast(Context context, String text, int durationMillis) {
        ToastUtils toast = new ToastUtils(context);
        // Toast.LENGTH_SHORT (0) maps to 1500 ms and Toast.LENGTH_LONG (1) to 2500 ms; any other
        // value is taken as milliseconds, so 3000 stays 3000.
        if (durationMillis == Toast.LENGTH_LONG)
            toast.durationMillis = 2500;
        else if (durationMillis == Toast.LENGTH_SHORT) {
            toast.durationMillis = 1500;
        } else {
            toast.durationMillis = durationMillis;
        }

        // Empty or null text leaves the title hidden, so the toast shows no text.
        if (!TextUtils.isEmpty(text)) {
            toast.titleView.setVisibility(View.VISIBLE);
            toast.titleView.setText(text);
        }
        return toast;
    }

    /**
     * 带图标，标题，消息的toast
     *
     * @param iconType       0-弹框icon图标；1-toast icon图标
     */
    public static ToastUtils createToastWithIcon(Context context, int iconType, String title, String message,
                                                 int durationMillis) {
        ToastUtils toast = new ToastUtils(context);
        if (durationMillis == Toast.LENGTH_LONG)
            toast.durationMillis = 2500;
        else if (durationMillis == Toast.LENGTH_SHORT) {
            toast.durationMillis = 1500;
        } else {
            toast.durationMillis = durationMillis;
        }
        if (!TextUtils.isEmpty(title)) {
            toast.titleView.setVisibility(View.VISIBLE);
            toast.titleView.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            toast.messageView.setVisibility(View.VISIBLE);
            toast.messageView.setText(message);
        }
        // Any iconType other than 0 or 1 leaves the icon hidden.
        if (iconType == 0) {
            toast.iconView.setVisibility(View.VISIBLE);
            toast.iconView.setImageResource(2131232099);
        } else if (iconType == 1) {
            toast.iconView.setVisibility(View.VISIBLE);
            toast.iconView.setImageResource(2131232117);
        }
        return toast;
    }

    public void display() {
        show();
    }

    public void show() {
        // A second show while visible is ignored; the flag clears when the fade-out starts, not
        // when it ends.
        if (isShowing) {
            return;
        }
        isShowing = true;
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(600L);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.setVisibility(View.GONE);
            }
        });
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                toastLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        fadeInAnimation.setDuration(600L);
        toastLayout.startAnimation(fadeInAnimation);

        // The hide is timed from the start of the fade-in, so a 1500 ms toast starts fading out at
        // 1500 ms and is gone at about 2100 ms.
        handler.postDelayed(hideRunnable, durationMillis);
    }

    /**
     * Bound to the Looper of the thread that constructs the toast, which is where the delayed hide
     * runs.
     */
    private Handler handler = new Handler();

    /**
     * Starts only the fade-out; that animation's end listener sets the layout to GONE, and the
     * views stay attached to the decor view.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toastLayout.startAnimation(fadeOutAnimation);
        }
    };

}

package mivevan.android.Atom_Android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;

import mivevan.android.Atom_Android.engine.AtomMultiFlutterEngineManager;
import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.Atom_Android.utils.PageStack;
import mivevan.android.Atom_Android.widgets.AtomEmptyActivity;

import java.lang.ref.WeakReference;

/**
 * Atom3.0 entry: opens the Atom page (AtomEmptyActivity, in its own task) and keeps a floating
 * ball on the app's current page that brings it back. The ball shows an icon, the "Atom" label
 * and a token number set from the Atom page.
 */
public class AtomKit {
    /**
     * Url of the page Atom was launched on; it is handed to the Atom home page.
     */
    public static String atomUrl = "";

    private static AtomKit instance;

    /**
     * Captured requests are handed to the Atom page only while this is set; it follows setActive.
     */
    public boolean captureOpen = false;

    /**
     * Mock switch of the Atom page, set through the page control channel.
     */
    public boolean mockFlag = false;

    private final Application application;
    private boolean active = false;
    private WeakReference<Activity> currentActivity;
    private LinearLayout floatingBall;
    private ImageView ballIcon;
    private TextView ballText;
    private String token = "";

    private AtomKit(Application application) {
        this.application = application;
    }

    public static AtomKit getInstance() {
        return instance;
    }

    /**
     * Creates the single instance, starts the Atom page's own Flutter engine ("atom_engine", with
     * the Atom controls on it) and starts following the app's pages. Later calls do nothing.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new AtomKit(application);
            AtomMultiFlutterEngineManager.getInstance(application).createEngine("atom_engine", null);
            application.registerActivityLifecycleCallbacks(PageStack.getInstance());
        }
    }

    /**
     * Opens the Atom page in its own task. Disguised, it starts hidden and only the floating ball
     * shows.
     */
    public void launch(Context context, boolean disguised) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                atomUrl = activity.getIntent().getDataString();
            }
        }
        Intent intent = new Intent(context, AtomEmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("should_hide", disguised);
        context.startActivity(intent);
        AtomUtil.putKvBoolean("atom_is_showing", !disguised);
    }

    /**
     * Puts the floating ball on the page, taking it off the page that held it before.
     */
    public void attach(Activity page) {
        if (page == null || page instanceof AtomEmptyActivity) {
            return;
        }
        currentActivity = new WeakReference<>(page);
        if (floatingBall == null) {
            floatingBall = createBall(page.getApplicationContext());
        }
        detachBall();
        int size = AtomUtil.dpToPx(page, 56);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        floatingBall.setX(AtomUtil.getScreenWidth(page) - size);
        floatingBall.setY(AtomUtil.getScreenHeight(page) / 3f);
        page.getWindow().addContentView(floatingBall, params);
    }

    public void setActive(boolean active) {
        this.active = active;
        this.captureOpen = active;
        if (active) {
            Activity activity = currentActivity != null ? currentActivity.get() : null;
            if (activity == null) {
                activity = PageStack.getTopActivity();
            }
            if (activity != null) {
                attach(activity);
            }
        } else {
            hideFloatingBall();
        }
    }

    /**
     * Called before switching back to the old Atom container: the ball is taken off the page so
     * the old kit's own button is the only one left.
     */
    public void prepareSwitch() {
        AtomUtil.reloadPending = false;
        hideFloatingBall();
    }

    public boolean hideFloatingBall() {
        try {
            detachBall();
            return true;
        } catch (Throwable e) {
            Log.e("AtomKit", "hideFloatingBall", e);
            return false;
        }
    }

    /**
     * The token is shown under the label. Only digits are accepted.
     */
    public boolean setTokenOnBall(Context context, String token) {
        if (TextUtils.isEmpty(token) || !TextUtils.isDigitsOnly(token)) {
            return false;
        }
        this.token = token;
        if (ballText != null) {
            ballText.setText("Atom\n" + token);
        }
        return true;
    }

    public boolean updateFloatingBallIcon(Context context, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl) || !(iconUrl.startsWith("http://") || iconUrl.startsWith("https://") || iconUrl.startsWith("//"))) {
            return false;
        }
        if (floatingBall == null) {
            floatingBall = createBall(context.getApplicationContext());
        }
        Phenix.instance().load(iconUrl).into(ballIcon);
        return true;
    }

    public boolean updateFloatingBallFontColor(Context context, String fontColor) {
        try {
            int color = Color.parseColor(fontColor);
            if (floatingBall == null) {
                floatingBall = createBall(context.getApplicationContext());
            }
            ballText.setTextColor(color);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Stores the address the Atom page loads its dynamic package from. Only http(s) addresses are
     * taken.
     */
    public static boolean updateDynamicPackageCDN(Context context, String cdnUrl) {
        if (TextUtils.isEmpty(cdnUrl) || !(cdnUrl.startsWith("http://") || cdnUrl.startsWith("https://"))) {
            return false;
        }
        return AtomUtil.kvStorage.putString("atom_dynamic_package_cdn", cdnUrl);
    }

    /**
     * Follows the resumed page: while Atom is active the ball moves onto it.
     */
    public void setCurrentActivity(Activity activity) {
        if (activity instanceof AtomEmptyActivity) {
            return;
        }
        currentActivity = new WeakReference<>(activity);
        if (active) {
            attach(activity);
        }
    }

    private void detachBall() {
        if (floatingBall != null) {
            ViewParent parent = floatingBall.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(floatingBall);
            }
        }
    }

    private LinearLayout createBall(Context context) {
        LinearLayout ball = new LinearLayout(context);
        ball.setOrientation(LinearLayout.VERTICAL);
        ball.setGravity(Gravity.CENTER);
        ball.setBackgroundColor(0xCC1890FF);
        ballIcon = new ImageView(context);
        int iconSize = AtomUtil.dpToPx(context, 20);
        ball.addView(ballIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        ballText = new TextView(context);
        ballText.setTextColor(Color.WHITE);
        ballText.setTextSize(10);
        ballText.setGravity(Gravity.CENTER);
        ballText.setText(TextUtils.isEmpty(token) ? "Atom" : "Atom\n" + token);
        ball.addView(ballText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtomEmptyActivity page = AtomEmptyActivity.getInstance();
                if (page != null) {
                    page.showActivity();
                } else {
                    launch(v.getContext(), false);
                }
            }
        });
        return ball;
    }
}

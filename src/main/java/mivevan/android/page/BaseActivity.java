/*
 * Base activity for router-driven pages, supplying page name, params, URL and pop, and controlling
 * how a page closes. onCreate records whether state was restored, fixes orientation, hides the
 * action bar, loads the close transition and flags launches carrying issb or sb_redirect_auto
 * extras. finish() hands off to FinishDispatcher while it has callbacks. Otherwise it closes at
 * once when restored or when another activity is on the running stack. As the only page, it opens
 * home_main and closes itself 500 ms later. realFinish applies the stored close animations and
 * detaches any Poplayer.
 */
package mivevan.android.page;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;

import app.bridge.BundleFactory;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.page.interfaces.IGetFinishDispatcher;
import mivevan.android.page.lifecycle.FinishDispatcher;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class BaseActivity extends AppCompatActivity
        implements ZenvelixPage, OnCloseDialogFragment, IGetFinishDispatcher {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Main-looper handler that openHomeDelayed uses to run realFinish after a delay.
     */
    protected Handler mSafeHandler = new Handler(Looper.getMainLooper());
    /**
     * Resource ids of the close transition, filled by loadActivityExitAnim; 0 means none, and
     * realFinish overrides the transition only when both ids are nonzero.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    /**
     * True when onCreate received saved state; finish then closes directly instead of opening the
     * home page.
     */
    protected boolean mIsRestore;
    /**
     * Set by checkIsSmartBanner; makes openHomeDelayed pass is_sb_bk=1 to the home page.
     */
    private boolean mSbInvoke = false;

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * The runnable calls Activity's finish directly, skipping the override below. The dispatcher's
     * path therefore neither dispatches again, nor opens home, nor applies the stored close
     * animation.
     */
    private final FinishDispatcher mFinishDispatcher = new FinishDispatcher(new Runnable() {
        @Override
        public void run() {
            BaseActivity.super.finish();
        }
    });

    @Override
    public FinishDispatcher getFinishDispatcher() {
        return mFinishDispatcher;
    }

    private void checkIsSmartBanner() {
        Bundle bundle = this.getArguments();
        // getArguments never returns null, so these lookups need no null check.
        if (bundle.containsKey("issb") || bundle.containsKey("sb_redirect_auto")) {
            mSbInvoke = true;
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    /**
     * Returns the intent's extras, or a fresh empty Bundle when there is no intent or no extras;
     * anything put into that fresh Bundle is not stored on the intent.
     */
    public final Bundle getArguments() {
        final Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null && intent.getExtras() != null) {
            extras = intent.getExtras();
        }
        return extras == null ? new Bundle() : extras;
    }


    @Override
    public abstract String getPageName();


    @Override
    public abstract String getPageSpmCnt();

    @Override
    public Bundle getPageParams() {
        return getArguments();
    }

    @Override
    public void pop(JSONObject data, Anim animation) {
        // Skipped when already finishing. Indexes 2 and 3 of the animation array are the close
        // pair, the same ones loadActivityExitAnim reads.
        if (!isFinishing()) {
            finish();
            if (animation != null) {
                int[] animations = UniApi.getNavigator().getAnimResources(animation);
                overridePendingTransition(animations[2], animations[3]);
            }
        }
    }

    @Override
    public String getPageUrl() {
        return getIntent().getDataString();
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {

    }

    private void hideActionBar() {
        try {
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.hide();
            }
        } catch (Exception e) {
            UniApi.getLogger().e("hideActionBar", e.getMessage(), e);
        }
    }

    /**
     * An _fli_anim_type extra naming an Anim constant selects the close pair through the
     * navigator. A name that is not a constant makes valueOf throw, and the extra is removed with
     * both fields left at 0. Without the extra, the pair comes from the theme.
     */
    private void loadActivityExitAnim() {
        Bundle bundle = getArguments();
        if (!TextUtils.isEmpty(bundle.getString("_fli_anim_type"))) {
            try {
                String animType = bundle.getString("_fli_anim_type");
                int[] p = UniApi.getNavigator().getAnimResources(Anim.valueOf(animType));
                activityCloseEnterAnimation = p[2];
                activityCloseExitAnimation = p[3];
            } catch (IllegalArgumentException e) {
                getIntent().removeExtra("_fli_anim_type");
            }
        } else {
            // Two-step theme lookup: first the window animation style's resource id, then that
            // style's close enter and exit attributes, each defaulting to 0 when absent; each
            // TypedArray is recycled before the variable is reused.
            TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
            int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
            typedArray.recycle();

            typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                    new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
            activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
            activityCloseExitAnimation = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        }

    }

    private void setPageNameForMtop() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must be set before anything can call finish, since finish chooses its path from this
        // flag.
        mIsRestore = savedInstanceState != null;
        new UIHelper(this).fixOrientation();

        super.onCreate(savedInstanceState);
        hideActionBar();
        loadActivityExitAnim();
        setPageNameForMtop();

        checkIsSmartBanner();

    }


    /**
     * Each lifecycle override here and below wraps the super call so any Throwable is logged as a
     * warning instead of propagating.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }

    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionsHelper after the framework has handled them, so requests made
        // through it get their callbacks.
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        setPageNameForMtop();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    @Override
    public void finish() {
        // Registered finish callbacks take over completely; none of the closing logic below runs.
        if (mFinishDispatcher.hasCallbacks()) {
            mFinishDispatcher.dispatchFinish();
            return;
        }
        // A stack size above 1 means another page remains to show. Example: not restored and alone
        // on the stack, the page opens home_main and really closes 500 ms later.
        if (mIsRestore || RunningPageStack.getActivityStack().size() > 1) {
            realFinish();
        } else {
            openHomeDelayed();
        }
    }

    private void openHomeDelayed() {
        UniApi.getLogger().d(TAG, "openHomeDelayed");
        // The delayed close is posted before home is opened, so this page stays alive until the
        // new page has started.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                realFinish();
            }
        }, 500);
        Bundle bundle = null;
        if (mSbInvoke) {
            bundle = BundleFactory.createBundle("is_sb_bk", "1");
        }
        UniApi.getNavigator().openPage(this, "home_main", bundle);

    }

    /**
     * Protected so subclasses can close without the dispatcher or home-page logic that finish
     * applies.
     */
    protected void realFinish() {
        super.finish();
        if (activityCloseEnterAnimation != 0 && activityCloseExitAnimation != 0) {
            overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        }
        // The Poplayer service may be absent, hence the null check before detaching this activity.
        Poplayer poplayer = GetIt.getService(Poplayer.class);
        if (poplayer != null) {
            poplayer.removePoplayer(this);
        }

    }

    /**
     * Replaces the given description with a label chosen by package name, using the default label
     * for any unlisted package. The icon is the drawable named icon, found by name. From API 28 it
     * is passed as a resource id; older versions decode it into a Bitmap.
     */
    @Override
    public void setTaskDescription(ActivityManager.TaskDescription td) {
        String taskName = "云游旅行";
        if ("com.zenvelix.rseller2".equals(getPackageName())) {
            taskName = "云游租车商家版";
        } else if ("com.taobao.trip.merchant".equals(getPackageName())) {
            taskName = "云游酒店商家";
        } else if ("ai.jovo.android".equals(getPackageName())) {
            taskName = "Roamly";

        } else {
            taskName = "云游旅行";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int icon = getResources().getIdentifier("icon",
                    "drawable", getPackageName());
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(taskName, icon);
            super.setTaskDescription(taskDescription);
        } else {
            Bitmap topBitmap = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("icon",
                            "drawable", getPackageName()));
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(taskName, topBitmap);
            super.setTaskDescription(taskDescription);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Tags the intent with startActivityForResult=true unless that extra already holds a
        // non-empty value; the intent must not be null.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
        // Sends a dialog fragment's close result through onActivityResult, so it is handled like
        // an activity result.
        onActivityResult(requestCode, resultCode, data);
    }
}

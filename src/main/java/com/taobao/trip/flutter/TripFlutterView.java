/*
 * Hosts a Flutter page in a FrameLayout that starts one pixel tall and lets local broadcasts
 * resize the fragment's container. The constructor tags the host activity's intent with
 * flutter_view_flag and registers updateViewReceiver. It also observes the activity lifecycle so
 * the receiver is unregistered on destroy, and needResetViewport later reads that flag on the
 * activity below. Attaching to a window routes through InitFlutterWork.checkInit into
 * addFragmentLazily and addFragment. The receiver finds the TripFlutterFragment whose unique id
 * matches the broadcast and sets its container's height from the width and height extras.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

public class TripFlutterView extends FrameLayout {
    /**
     * Log tag shared by this class and FixDialogFragmentObserver.
     */
    public static final String TAG = "TAG_FLUTTER_FRAGMENT";
    /**
     * Bundle keys read by updateViewReceiver; a value counts only when it is a BigDecimal or a
     * Double.
     */
    public static final String INTENT_FILTER_KEY_HEIGHT = "height";
    public static final String INTENT_FILTER_KEY_WIDTH = "width";
    /**
     * Action registered with LocalBroadcastManager in the constructor, so only local broadcasts
     * carrying it reach updateViewReceiver.
     */
    public static final String UPDATE_VIEW_BROADCAST_FILTER = "TRIP_BRIDGE_UPDATE_VIEW_NOTIFICATION";

    public static final String KEY_FLUTTER_LAZY_ADD_FRAGMENT = "lazy_add_fragment";


    /**
     * getParamsWrapper hands out this same map, so changes made by callers land here.
     */
    private HashMap<String, String> paramsWrapper = new HashMap<>();

    /**
     * Package-private so FixDialogFragmentObserver can store the fragment it paused on resume.
     */
    TripFlutterFragment flutterFragment = null;
    /**
     * Assigned in createFlutterFragment. While it is null, FixDialogFragmentObserver throws on
     * destroy.
     */
    TripFlutterViewBuilder builder;

    /**
     * Starts true and nothing in this class changes it, so addFragmentLazily takes the delayed
     * path.
     */
    private boolean lazyAddFragment = true;

    public TripFlutterView(@NonNull Context context) {
        this(context, null);
    }


    public TripFlutterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns null on both paths. onPageEnter and onPageLeave treat null as a missing
     * FragmentActivity and log an error.
     */
    private FragmentManager getFragmentManager() {
        if (builder == null) return null;
        return null;
    }

    public HashMap<String, String> getParamsWrapper() {
        return paramsWrapper;
    }

    /**
     * Declares only the TransparencyMode and RenderMode option enums; it holds no instance state
     * of its own.
     */
    public static class TripFlutterViewBuilder {
        public enum TransparencyMode {
            opaque,
            transparent
        }

        public enum RenderMode {
            surface,
            texture,
            image,
        }
    }


    public TripFlutterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The broadcast and lifecycle setup runs only for a live FragmentActivity; any other
        // context gets just the layout and background below.
        if ((context instanceof FragmentActivity) && !((FragmentActivity) context).isFinishing()) {
            FragmentActivity activity = (FragmentActivity) getContext();
            Intent intent = activity.getIntent();
            // An activity without an intent gets a new one so the flag can still be stored.
            // needResetViewport on a later activity reads this extra.
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("flutter_view_flag", true);
            activity.setIntent(intent);

            // A generated id gives addFragment something to look up with findViewById(getId()).
            setId(generateViewId());

            //注册尺寸更新广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction((UPDATE_VIEW_BROADCAST_FILTER));
            // The ON_DESTROY branch below unregisters this same receiver instance, so the
            // registration does not outlive the activity.
            LocalBroadcastManager.getInstance(context).registerReceiver(updateViewReceiver, intentFilter);

            ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // 注销尺寸更新广播
                        UniApi.getLogger().i(TAG, "initData -> mBroadcastReceiver onDestroy");
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateViewReceiver);
                        ((FragmentActivity) context).getLifecycle().removeObserver(this);

                        // The result only decides whether the window reset message is logged.
                        boolean flutterViewFlag = needResetViewport();
                        if (flutterViewFlag) {
                            UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_DESTROY 页面销毁时重置窗口");
                        }
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        // ON_STOP while the activity is still alive means it moved to the
                        // background, so the handler returns early; both branches only log.
                        if (!isActivityFinished()) {
                            UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_STOP 前后台切换是 is finishing or finished \n 上一个页面不执行");
                            return;
                        } else {
                            UniApi.getLogger().i(TAG, "initData -> onStateChanged ON_STOP activity is finishing or finished \n 上一个页面不执行");
                        }
                    }
                }
            });
        }


        // Full width but one pixel tall, so the view takes almost no space until a size broadcast
        // changes the container.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Deprecated
    public TripFlutterFragment getTripFlutterFragment() {
        return null;
    }

    /**
     * Gives false when getTripFlutterFragment returns null, otherwise that fragment's isAdded().
     */
    public boolean isFlutterFragmentAdded() {
        if (getTripFlutterFragment() == null) {
            return false;
        } else if (getTripFlutterFragment() != null) {
            return getTripFlutterFragment().isAdded();
        }
        return false;
    }

    /**
     * Takes the full physical display height, system bars included, and subtracts the navigation
     * bar when getNavigationBarInfo reports one. For example, a 2400 px real height with a 200 px
     * bar gives 2200. Any exception falls back to screen height plus status bar height.
     */
    public int getRealHeight() {
        int rawHeight = 0;
        try {
            Display display = ((WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            rawHeight = realMetrics.heightPixels;
            // getNavigationBarInfo runs twice here, once for the flag and once for the height, and
            // queries the display each time.
            if (getNavigationBarInfo().first) {
                rawHeight -= getNavigationBarInfo().second;
            }
            UniApi.getLogger().e(TAG, "getRealHeight -> " + rawHeight);
        } catch (Exception e) {
            rawHeight = (int) (UiUtils.getScreenHeight(StaticContext.getContext()) + StatusBarUtils.getStatusBarHeight(StaticContext.getContext()));
        }
        return rawHeight;
    }

    /**
     * Real display width with no bar subtraction; on exception it falls back to
     * UiUtils.getScreenWidth.
     */
    public int getRealWidth() {
        int rawWidth = 0;
        try {
            Display display = ((WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            rawWidth = realMetrics.widthPixels;
            UniApi.getLogger().e(TAG, "getRealWidth -> " + rawWidth);
        } catch (Exception e) {
            rawWidth = (int) UiUtils.getScreenWidth(StaticContext.getContext());
        }
        return rawWidth;
    }

    /*
     * 具备底部导航栏返回true，不具备返回false
     */
    private Pair<Boolean, Integer> getNavigationBarInfo() {
        // The flag is true when the device has neither a permanent menu key nor a back key, or
        // when the display rect falls short of the real height. The height is real height minus
        // rect bottom. For example, real 2400, rect bottom 2200 and status bar 80 give 2280 - 2400
        // < 0, so the flag is true with height 200.
        boolean checkContainsNavigationBar = false;
        int navigationBarHeight = 0;
        try {
            //通过Rect判断
            Rect rect = new Rect();
            Display display = ((WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRectSize(rect);
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);

            int statusBarHeight = StatusBarUtils.getStatusBarHeight(StaticContext.getContext());
            // 状态栏高度可能为0，此时使用默认高度
            if (statusBarHeight == 0) {
                // Falls back to 30 dp so the rect comparison below still allows for a status bar.
                statusBarHeight = UiUtils.dp2px(30);
            }

            //通过ViewConfiguration判断
            boolean hasMenuKey = ViewConfiguration.get(StaticContext.getContext()).hasPermanentMenuKey();
            //通过KeyCharacterMap判断
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Non-short-circuit OR of the two key checks; the flag ends up true only when both are
            // false.
            checkContainsNavigationBar = !(hasMenuKey | hasBackKey);

            // The rect bottom plus status bar is below the real height when some other bar takes
            // the remaining space.
            checkContainsNavigationBar = checkContainsNavigationBar || ((rect.bottom + statusBarHeight) - realMetrics.heightPixels < 0);

            navigationBarHeight = realMetrics.heightPixels - rect.bottom;
            UniApi.getLogger().i(TAG, "checkContainsNavigationBar -> checkContainsNavigationBar=" + checkContainsNavigationBar + ", navigationBarHeight=" + navigationBarHeight);
        } catch (Exception e) {
            UniApi.getLogger().i(TAG, "checkContainsNavigationBar -> Exception e =" + e.toString());

            // Reached only after an exception. Since the values start as false and 0, this adds 30
            // dp only if the flag was already set before the failure.
            if (checkContainsNavigationBar && navigationBarHeight == 0) {
                navigationBarHeight = UiUtils.dp2px(30);
            }
        }


        return new Pair<>(checkContainsNavigationBar, navigationBarHeight);
    }


    /**
     * Adds 0.5 but returns a float without truncating, so 300 px at density 3 gives 100.5.
     */
    public static float pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale + 0.5f);
    }

    /**
     * The 0.5 makes the int cast round to nearest. For example, 33 dp at density 2.75 is 90.75,
     * plus 0.5 is 91.25, which casts to 91.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (((float) dp) * scale + 0.5f);
    }


    /**
     * Adding the fragment is handed to InitFlutterWork.checkInit with addFragmentLazily as its
     * callback, and this happens again on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UniApi.getLogger().i(TAG, "onAttachedToWindow");

        //添加Flutterfragment
        InitFlutterWork.checkInit(() -> addFragmentLazily(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UniApi.getLogger().i(TAG, "onDetachedFromWindow");
    }

    /**
     * With lazyAddFragment set, addFragmentNow is posted to this view's message queue and runs 200
     * ms later on the UI thread; otherwise addFragment runs at once.
     */
    public static void addFragmentLazily(TripFlutterView flutterView) {
        if (flutterView.lazyAddFragment) {
            flutterView.postDelayed(() -> addFragmentNow(flutterView), 200);
        } else {
            flutterView.addFragment();
        }
    }

    //添加fragment一些列操作
    public static void addFragmentNow(TripFlutterView flutterView) {
        flutterView.addFragment();
    }

    private void addFragment() {
        // findViewById(getId()) matches this view itself, so the check is whether this view is
        // attached. Exceptions are logged and swallowed so the posted callback never throws.
        try {
            if (findViewById(getId()) != null && findViewById(getId()).isAttachedToWindow()) {
                getFragmentManager();
            }
            UniApi.getLogger().e(TAG, "addFrag -> fragment is not attached to window");
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "addFrag -> error=" + e);
            e.printStackTrace();
        }
    }

    private void createFlutterFragment(TripFlutterViewBuilder builder) {
        // A finishing or destroyed activity only logs. Otherwise the builder is stored only for a
        // FragmentActivity host, and a null builder fails requireNonNull after being assigned.
        if (isActivityFinished()) {
            UniApi.getLogger().i(TAG, "createFlutterFragment -> activity is finishing or finished");
        } else {
            if (getContext() instanceof FragmentActivity) {
                this.builder = builder;
                Objects.requireNonNull(builder);
                throw null;
            }
            UniApi.getLogger().e(TAG, "initData -> createFlutterFragment 请使用FragmentActivity");
        }
    }

    // 上一个页面同样承载FlutterView时不重置窗口
    private boolean needResetViewport() {
        // Defaults to true, so a stack with fewer than two entries, or an exception, means the
        // window is reset.
        boolean flutterViewFlag = true;
        try {
            // The entry at size - 2 is the activity just below the last one in RunningPageStack.
            if (RunningPageStack.getActivityStack().size() >= 2) {
                Activity lastActivity = (Activity) RunningPageStack.getActivityStack().get(RunningPageStack.getActivityStack().size() - 2);
                // That activity counts only if it is alive, not finishing, and its intent carries
                // the extra set by a TripFlutterView constructor.
                if (lastActivity != null && !lastActivity.isDestroyed() && !lastActivity.isFinishing()
                        && lastActivity.getIntent() != null && lastActivity.getIntent().hasExtra("flutter_view_flag")) {
                    boolean lastFlutterViewFlag = lastActivity.getIntent().getBooleanExtra("flutter_view_flag", false);
                    if (lastFlutterViewFlag) {
                        flutterViewFlag = false;
                    }
                    UniApi.getLogger().i(TAG, "needResetViewport -> lastActivity= " + lastActivity.getLocalClassName() + ", flutterViewFlag=" + lastFlutterViewFlag);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "needResetViewport -> e=" + e);
        }
        UniApi.getLogger().i(TAG, "needResetViewport -> flutterViewFlag=" + flutterViewFlag);
        return flutterViewFlag;
    }

    //页面进入页面管理
    public void onPageEnter() {
        UniApi.getLogger().i(TAG, "onPageEnter");
        try {
            // Returns early for a finishing or destroyed activity. Otherwise getFragmentManager is
            // checked, and any exception is logged, not thrown.
            if (isActivityFinished()) {
                UniApi.getLogger().i(TAG, "onPageEnter activity is finishing or finished");
                return;
            }

            if (getFragmentManager() == null) {
                UniApi.getLogger().e(TAG, "onPageEnter -> 请使用FragmentActivity");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "onPageEnter -> e=" + e);
        }
    }

    //页面退出管理
    public void onPageLeave() {
        UniApi.getLogger().i(TAG, "onPageLeave");
        try {
            // Same guard order as onPageEnter: first the finishing check, then the fragment
            // manager check, with exceptions logged.
            if (isActivityFinished()) {
                UniApi.getLogger().i(TAG, "onPageLeave activity is finishing or finished");
                return;
            }
            if (getFragmentManager() == null) {
                UniApi.getLogger().e(TAG, "onPageLeave ->  请使用FragmentActivity");
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "onPageLeave -> e=" + e);
        }
    }

    /**
     * False for any context that is not an Activity. It becomes true once the host is finishing or
     * destroyed. The ON_STOP observer, createFlutterFragment and both page hooks use it.
     */
    final boolean isActivityFinished() {
        boolean result = false;
        if (getContext() instanceof Activity) {
            result = ((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed();
            UniApi.getLogger().i(TAG, "checkActivityFinished -> activity=" + ((Activity) getContext()).getLocalClassName() + ", finish result=" + result);
        }
        return result;
    }

    /**
     * FlutterView BroadCast Receiver
     */
    BroadcastReceiver updateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no extras are dropped before any page lookup.
            if (intent == null || intent.getExtras() == null) {
                UniApi.getLogger().e(TAG, "handleAction -> intent has none params");
                return;
            }

            try {
                android.os.Bundle bundle = intent.getExtras();
                TripFlutterPage zenvelixPage = null;
                // TextUtils.equals treats two nulls as equal, so a broadcast without this key
                // matches only a page whose unique id is also null.
                String containerUid = (String) bundle.get("__container_unique_id_key__");
                Map<String, FlutterBoostRouteOptions> pages = FlutterUtil.routeOptions;
                Stack<ZenvelixPage> stack = UniApi.getPageManager().getPageStack();
                // Walks the page stack from the top down, so the most recently pushed page with a
                // matching id wins.
                for (ListIterator<ZenvelixPage> listIterator = stack.listIterator(stack.size()); listIterator.hasPrevious(); ) {
                    ZenvelixPage page = listIterator.previous();
                    if (page instanceof TripFlutterPage) {
                        TripFlutterPage flutterPage = (TripFlutterPage) page;
                        if (TextUtils.equals(flutterPage.getUniqueId(), containerUid)) {
                            zenvelixPage = flutterPage;
                            break;
                        }
                    }
                }
                // If the matched page is a TripFlutterPage but not a TripFlutterFragment, this
                // cast throws ClassCastException and the catch below handles it. With no match,
                // the value stays null.
                Fragment fragment = (TripFlutterFragment) zenvelixPage;
                UniApi.getLogger().i(TAG, "handleAction -> bundle =" + bundle.toString());
                // The fragment's view must have a ViewGroup parent; that parent is the container
                // whose height gets changed.
                if (!(fragment instanceof TripFlutterFragment) || fragment.getView() == null || !(fragment.getView().getParent() instanceof ViewGroup)) {
                    UniApi.getLogger().e(TAG, "handleAction -> fragment is null or invalid type");
                    return;
                }

                android.view.ViewGroup.LayoutParams params = ((ViewGroup) fragment.getView().getParent()).getLayoutParams();
                View fragmentContainer = ((ViewGroup) fragment.getView().getParent());
                float height = 0f;
                float width = 0f;
                // Only BigDecimal and Double values are read. An int, a string or a missing key
                // leaves the dimension at 0.
                if (bundle.get(INTENT_FILTER_KEY_HEIGHT) instanceof BigDecimal) {
                    height = ((BigDecimal) bundle.get(INTENT_FILTER_KEY_HEIGHT)).floatValue();
                } else if (bundle.get(INTENT_FILTER_KEY_HEIGHT) instanceof Double) {
                    height = ((Double) bundle.get(INTENT_FILTER_KEY_HEIGHT)).floatValue();
                } else {
                    UniApi.getLogger().e(TAG, "handleAction -> 类型转换出错 result height" + bundle.get(INTENT_FILTER_KEY_HEIGHT));
                }

                if (bundle.get(INTENT_FILTER_KEY_WIDTH) instanceof BigDecimal) {
                    width = ((BigDecimal) bundle.get(INTENT_FILTER_KEY_WIDTH)).floatValue();
                } else if (bundle.get(INTENT_FILTER_KEY_WIDTH) instanceof Double) {
                    width = ((Double) bundle.get(INTENT_FILTER_KEY_WIDTH)).floatValue();
                } else {
                    UniApi.getLogger().e(TAG, "handleAction -> 类型转换出错 result width" + bundle.get(INTENT_FILTER_KEY_WIDTH));
                }

                UniApi.getLogger().i(TAG, "handleAction -> container measureHeight=" + fragmentContainer.getMeasuredHeight() + ",measureWidth=" + fragmentContainer.getMeasuredWidth());

                int finalHeight;
                // A height of 0 or below collapses the container to 1 px rather than 0. A positive
                // height scales by aspect ratio when both widths are usable, and otherwise is
                // taken as dp.
                if (height > 0) {
                    if (fragmentContainer.getMeasuredWidth() > 0 && width > 0) {
                        // Keeps the Flutter aspect ratio at the container's width. For example, a
                        // 1080 px container with a 375 × 200 Flutter size gives 1080 × 200 / 375 =
                        // 576 px. A Flutter width of 0 uses the Flutter height fallback below.
                        finalHeight = (int) (fragmentContainer.getMeasuredWidth() * height / width * 1.0f);

                    } else {
                        //容器宽度无效时，使用Flutter高度兜底
                        UniApi.getLogger().e(TAG, "handleAction -> container 容器高度获取异常，采用Flutter高度兜底");
                        // Treats the Flutter height as dp at the host activity's density; for
                        // example, 200 dp at density 3 gives 600 px.
                        finalHeight = dpToPx(fragment.getActivity(), height);
                    }
                } else {
                    finalHeight = 1;
                }

                UniApi.getLogger().i(TAG, "handleAction -> finalHeight =" + finalHeight + ",finalWidth=" + width);
                // Only the height is written. The broadcast width is used just for the ratio and
                // the log, and the container keeps its own width.
                params.height = finalHeight;
                fragmentContainer.setLayoutParams(params);
            } catch (Exception e) {
                // Any failure while resolving or resizing is logged here and the container stays
                // at its previous size.
                e.printStackTrace();
                UniApi.getLogger().e(TAG, "handleAction -> Exception e=" + e.toString());
            }
        }
    };

    //回调Activity通信
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

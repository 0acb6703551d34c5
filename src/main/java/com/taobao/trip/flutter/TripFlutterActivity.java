/*
 * Hosts a Flutter page inside an Android activity. onCreate reads the route and its settings from
 * the launching intent's URI, or from manifest meta-data, then waits for Flutter setup. It then
 * builds a cached-engine fragment tagged "base" and attaches it either full screen or inside a
 * pullable, half-screen overlay container. Results, back presses, poplayer events, share requests
 * and data resets are passed on to that "base" fragment. A page stack holds the fragment at the
 * bottom and router-pushed inner pages above it, and the page name, params, URL and spm queries
 * are read from its top. A saved application hash marks an instance that was recreated in a new
 * process, and such an instance skips almost all of this work.
 */
package com.taobao.trip.flutter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.Messages;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.flutter.plugins.zenvelix_ebk.EbkAppPlugin;
import com.taobao.trip.flutter.utils.FlutterUtil;
import com.taobao.trip.flutter.utils.ImageProcessUtil;
import com.taobao.trip.flutter.utils.MethodChannelManager;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.badger.BadgerUtils;
import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;
import mivevan.android.login.Login;
import mivevan.android.page.BaseFitDensityActivity;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.poplayer.Poplayer;
import mivevan.android.poplayer.PoplayerExtraParams;
import mivevan.android.router.Anim;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.ZenvelixPageGroup;
import mivevan.android.router.ZenvelixPageLifecycleDispatcher;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.refresh.H5OverlayContainer;
import mivevan.android.unicorn.refresh.H5PullableView;
import mivevan.android.unicorn.refresh.OverScrollListener;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.plugin.common.MethodChannel;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import java9.util.concurrent.CompletableFuture;

public class TripFlutterActivity extends BaseFitDensityActivity
        implements TrackUrlParams, ZenvelixPageGroup, PoplayerExtraParams, IGetShareContent, OnPoplayerEvent, H5PullableView {
    /**
     * Static counter shared by every instance and read once per construction, so each activity's
     * logger gets its own tag: the first instance logs as "FLU1", the second as "FLU2", because
     * the post-increment uses the value before adding one.
     */
    public static int globalLogId = 1;
    private static final String TAG = "TripFlutterActivity";
    private AppLogger logger = GetIt.get(AppLogger.Builder.class).create("TripFlutter", "FLU" + globalLogId++);
    /**
     * Route of the Flutter page, taken from the URI path or from the manifest meta-data
     * "flutter_path". getContainerUrl hands it to the fragment builder, and isHomePage tests it.
     */
    protected String flutterPath;
    protected String spmCnt;
    protected String mPageName;
    /**
     * Source of the Flutter arguments and the overlay options. It is the "url" extra when present,
     * otherwise the intent data string, or "" when there is no data.
     */
    private String originalUrl;
    /**
     * Built lazily on first use and then reused, so every overlay broadcast carries the same
     * snapshot of the container params.
     */
    private Bundle overlayPageParams;
    protected boolean isOverlay = false;
    protected boolean overlayDisableScroll = false;
    /**
     * Share of the screen passed to the overlay container together with the disable-scroll flag.
     * It stays 0.2 unless "_fli_overlay_ratio" parses as a float.
     */
    protected float overlayRatio = 0.2f;
    protected boolean overlayTapClose = true;
    /**
     * Corner radius in dp for the overlay content clip, capped at 50.
     */
    protected float overlayRadius = 12f;
    OverScrollListener overScrollListener;
    private H5OverlayContainer mOverlayContainer;

    /**
     * True only when the saved state holds an application hash that differs from the current
     * application's, meaning the process was recreated. In that case the lifecycle methods do
     * little beyond calling super.
     */
    private boolean fromExceptionRecover = false;

    /**
     * The bottom entry is the "base" fragment, pushed once it has been added. Entries above it are
     * inner pages from pushInnerPage, and pop removes them again.
     */
    private Stack<ZenvelixPage> pageStack = new Stack<>();

    /**
     * Static flag shared by all instances. moveToBack sets it, onResume clears it, and the delayed
     * task in moveToBack acts only if the flag is still set. Returning to the page within 500 ms
     * therefore cancels the move.
     */
    private static AtomicBoolean mStartToKillProcess = new AtomicBoolean(false);

    /**
     * Asks for login only when a login service exists and reports no user. The call is posted to
     * the main looper, so it runs as a separate message after the current onResume returns.
     */
    private void checkIfShowLogin() {
        final Login login = UniApi.getLogin();
        if (login != null && !login.isLogin()) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    login.login(true);
                }
            });
        }
    }

    /**
     * Converts the container params to a Bundle on the first call. Later calls return the same
     * Bundle even if the arguments have changed since.
     */
    private Bundle getOverlayPageParams() {
        if (overlayPageParams == null) {
            overlayPageParams = new Bundle();
            overlayPageParams.putAll(ConvertUtils.mapToBundle(getContainerUrlParams()));
        }
        return overlayPageParams;
    }

    /**
     * Matches five spellings of the home route, with and without a leading slash. For example,
     * "/home" matches, but "/home/detail" does not.
     */
    private boolean isHomePage() {
        if (StringUtils.equalsAny(flutterPath, "home", "/home", "/home_main", "/flutter_main", "flutter_main")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a non-empty route was found. As a side effect it fills flutterPath
     * and originalUrl, and for the URI branch also the overlay fields.
     */
    protected boolean isParamValid(Intent intent) {
        Uri uri = intent.getData();
        // For the hosts flutter_view and flutter_transparent the route is the URI path. A URI with
        // host flutter_view and path /order/list gives flutterPath "/order/list".
        if (uri != null && StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent")) {
            //优先从uri获取路径
            flutterPath = uri.getPath();
            UniApi.getLogger().d("ebk_log", "flutterPath: " + flutterPath);
            if (!TextUtils.isEmpty(flutterPath)) {
                // When a "url" extra is present, its query string supplies the arguments and
                // overlay options instead of the intent data.
                if (intent.hasExtra("url")) {
                    originalUrl = intent.getStringExtra("url");
                } else {
                    originalUrl = uri.toString();
                }
                Uri originalUri = Uri.parse(originalUrl);
                isOverlay = originalUri.getBooleanQueryParameter("_fli_overlay", false);
                overlayDisableScroll = originalUri.getBooleanQueryParameter("_fli_overlay_disable_scroll", false);
                // Tap-to-close defaults to true, unlike the two overlay flags above, which default
                // to false.
                overlayTapClose = UriUtils.getBooleanQueryParameter(originalUri, "_fli_overlay_tap_close", true);
                String ratio = originalUri.getQueryParameter("_fli_overlay_ratio");
                if (!TextUtils.isEmpty(ratio)) {
                    // A ratio that does not parse leaves the default 0.2 in place.
                    try {
                        overlayRatio = Float.parseFloat(ratio);
                    } catch (Exception e) {
                    }
                }
                // The ratio variable is reused for the radius. "80" is capped to 50, and "abc"
                // keeps the default 12.
                ratio = originalUri.getQueryParameter("_fli_overlay_radius");
                if (!TextUtils.isEmpty(ratio)) {
                    try {
                        overlayRadius = Float.parseFloat(ratio);
                        if (overlayRadius > 50) {
                            overlayRadius = 50;
                        }
                    } catch (Exception e) {
                    }
                }
                return true;
            }
        } else {
            // For any other host the data URI is still recorded, so its query parameters become
            // Flutter arguments. The route, however, comes from this activity's manifest entry.
            if (uri != null) {
                originalUrl = uri.toString();
            } else {
                logger.e("isParamValid", "uri is null");
                originalUrl = "";
            }
            try {
                PackageManager pm = getPackageManager();
                ComponentName componentName = getComponentName();
                ActivityInfo activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                //然后从mainfest中获取配置的路径
                flutterPath = activityInfo.metaData.getString("flutter_path");
                if (!TextUtils.isEmpty(flutterPath)) {
                    return true;
                }
            } catch (Exception ex) {
                logger.e("isParamValid", ex.getMessage());
            }
        }
        return false;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    public String getContainerUrl() {
        return flutterPath;
    }

    /**
     * Merges the query parameters of originalUrl with the entries of getArguments(), skipping
     * "ut-map" and "_siNan". Bundle entries are written last, so they replace query values with
     * the same key. For example, query a=1 plus bundle a=2, b=true gives JSON holding a:2 and
     * b:true. The result is a one-entry map whose key "__flutter_arguments__" holds that JSON
     * text.
     */
    public Map getContainerUrlParams() {
        JSONObject flutterArgumentsJson = new JSONObject();
        if (!TextUtils.isEmpty(originalUrl)) {
            Uri uri = Uri.parse(originalUrl);
            for (String key : uri.getQueryParameterNames()) {
                flutterArgumentsJson.put(key, uri.getQueryParameter(key));
            }
        }

        // "ut-map" is left out of the JSON because onCreate places it on the fragment arguments as
        // a serializable value.
        String[] ignoreKeys = new String[]{"ut-map", "_siNan"};
        List<String> ignoreKeysList = Arrays.asList(ignoreKeys);
        Bundle arguments = getArguments();
        Set<String> bundleKeySet = arguments.keySet();
        for (String key : bundleKeySet) {
            Object value = arguments.get(key);
            if(ignoreKeysList.contains(key)){
                continue;
            }
            flutterArgumentsJson.put(key, value);
        }
        Map flutterArgumentsMap = new HashMap<>();
        String jsString = flutterArgumentsJson.toJSONString();
        flutterArgumentsMap.put("__flutter_arguments__", jsString);
        return flutterArgumentsMap;
    }

    @Override
    public String getPageName() {
        // Returns null until the "base" fragment has been pushed, which happens only once Flutter
        // setup has finished.
        if (!pageStack.isEmpty()) {
            return pageStack.peek().getPageName();
        }
        return null;
    }

    @Override
    public Bundle getPageParams() {
        if (!pageStack.isEmpty()) {
            return pageStack.peek().getPageParams();
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        if (!pageStack.isEmpty()) {
            return pageStack.peek().getPageSpmCnt();
        }
        return null;
    }

    @Override
    public Stack<ZenvelixPage> getPageStack() {
        // Returns the live stack rather than a copy, so callers see and share every push and pop.
        return pageStack;
    }

    @Override
    public String getPageUrl() {
        if (!pageStack.isEmpty()) {
            return pageStack.peek().getPageUrl();
        }
        return null;
    }

    @Override
    public Map<String, String> getPoplayerExtraParams() {
        // Returns the base fragment's params when it implements the poplayer interface, and null
        // otherwise.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if(fragment instanceof PoplayerExtraParams) {
            return ((PoplayerExtraParams) fragment).getPoplayerExtraParams();
        }
        return null;
    }

    public RenderMode getRenderMode() {
        // Passed to the fragment builder in onCreate. Subclasses can override it to choose another
        // render mode.
        return RenderMode.texture;
    }

    public BoostFlutterActivity.BackgroundMode getBackgroundMode() {
        return BoostFlutterActivity.BackgroundMode.opaque;
    }

    /**
     * The FlutterView of the "base" fragment; null until the fragment has made its view.
     */
    protected FlutterView getFlutterView() {
        final TripFlutterFragment fragment = (TripFlutterFragment) getSupportFragmentManager().findFragmentByTag("base");
        return fragment != null ? fragment.getFlutterView() : null;
    }

    /**
     * Keeps a picture of the page over its FlutterView before the app navigates away from it, so the page still
     * shows while the shared engine draws another one; onResume takes the picture away.
     */
    public void screenshot() {
        FlutterView flutterView = getFlutterView();
        // Skipped while the view has no size, because a bitmap needs positive width and height.
        // The copy is drawn as the view's foreground, so it covers whatever the engine renders
        // next.
        if (flutterView != null && flutterView.getWidth() > 0 && flutterView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(flutterView.getWidth(), flutterView.getHeight(), Bitmap.Config.ARGB_8888);
            flutterView.draw(new Canvas(bitmap));
            flutterView.setForeground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    @Override
    public CompletableFuture<String> getShareContent() {
        // Returns the base fragment's share content when it implements the share interface, and
        // null otherwise.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if(fragment instanceof IGetShareContent) {
            return ((IGetShareContent) fragment).getShareContent();
        }
        return null;
    }

    public TransparencyMode getTransparencyMode() {
        // Passed to the fragment builder together with the render mode.
        return TransparencyMode.opaque;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image helper sees the result first, then the base fragment, then the Flutter
        // channel, and finally the superclass.
        ImageProcessUtil.getInstance().onActivityResult(requestCode, resultCode);
        final Fragment f = getSupportFragmentManager().findFragmentByTag("base");
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        // The channel is null until the plugin exists. When it is present, both methods are
        // invoked with null arguments on every result, whatever the request code.
        MethodChannel channel = EbkAppPlugin.instance.getChannel();
        if (channel != null) {
            channel.invokeMethod("pageBack", null);
            channel.invokeMethod("backToHomePage", null);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Removes the dim backdrop drawn by the overlay fade-in before closing. Back handling is
        // left entirely to the fragment, and the superclass is not called.
        if (mOverlayContainer != null) {
            mOverlayContainer.setBackgroundColor(Color.TRANSPARENT);
        }
        final TripFlutterFragment fragment = (TripFlutterFragment) getSupportFragmentManager().findFragmentByTag("base");
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
        // Tags the result as closed by a dialog and routes it through the normal result path. data
        // must not be null.
        data.putExtra("_who_close", "dialog");
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onSaveInstanceState stores the application hash under "APPLICATION". A same-process
        // recreation such as rotation reads back the same value and gives false. A missing key
        // reads as 0.
        fromExceptionRecover = savedInstanceState != null && savedInstanceState.getInt("APPLICATION") != StaticContext.getApplication().hashCode();
        if (!fromExceptionRecover) {
            // 校验识别URL
            boolean paramValid = isParamValid(getIntent());
            if (!paramValid) {
                // The superclass must be created before finish. Passing null means no fragments
                // are restored from saved state, so the base fragment is always built fresh below.
                super.onCreate(null);
                //统计无效参数的场景
                JSONObject jsonObject = new JSONObject();
                // Reports the raw data string of the rejected intent before showing an error toast
                // and closing.
                jsonObject.put("url", getIntent().getDataString());
                AppMonitor.Alarm.commitFail("flutter", "invalid_params", jsonObject.toJSONString(), "-1", "");
                ToastUtils.createToast(this, "参数错误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // initialize base activity
            super.onCreate(null);
            UniApi.getUserTracker().pageSkip(this);
            StatusBarUtils.setTranslucentStatus(getWindow());
            // start init flutter
            InitFlutterWork.checkInit(new Runnable() {
                @Override
                public void run() {
                    Map flutterArgumentsMap = getContainerUrlParams();

                    FlutterBoostFragment.CachedEngineFragmentBuilder builder = new FlutterBoostFragment.CachedEngineFragmentBuilder(TripFlutterFragment.class);
                    builder.renderMode(getRenderMode());
                    builder.transparencyMode(getTransparencyMode());
                    builder.f(getContainerUrl());
                    builder.urlParams(flutterArgumentsMap);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        // The unique id comes from the extra first. If that is empty, it falls
                        // back to "_fli_unique_id" inside the merged argument JSON, which also
                        // covers a query parameter. An empty result leaves the builder untouched.
                        String fli_unique_id = getIntent().getExtras().getString("_fli_unique_id", null);
                        if (TextUtils.isEmpty(fli_unique_id) && flutterArgumentsMap.containsKey("__flutter_arguments__")) {
                            String map = (String) flutterArgumentsMap.get("__flutter_arguments__");
                            JSONObject jsonObject = JSON.parseObject(map);
                            fli_unique_id = jsonObject.getString("_fli_unique_id");
                        }
                        if (!TextUtils.isEmpty(fli_unique_id)) {
                            builder.e(fli_unique_id);
                        }
                    }
                    TripFlutterFragment fragment = (TripFlutterFragment) builder.build();
                    // The fragment shares this activity's logger, so both log under the same FLU
                    // tag.
                    fragment.logger = logger;
                    fragment.getArguments().putSerializable("ut-map", getIntent().getSerializableExtra("ut-map"));
                    // In overlay mode, a half-screen broadcast goes out first. The content
                    // container is then nested inside the pullable overlay container instead of
                    // being the content view itself.
                    if (isOverlay) {
                        Bundle data = new Bundle();
                        data.putBundle("pageParams", getOverlayPageParams());
                        H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDidHalfScreen", data);
                        mOverlayContainer = new H5OverlayContainer(TripFlutterActivity.this);
                        setContentView(mOverlayContainer);

                        final RelativeLayout layout = (RelativeLayout) new RelativeLayout(TripFlutterActivity.this);
                        layout.setId(R.id.content_container);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        // Rounds the container's outline by overlayRadius, converted from dp to
                        // px. Clip-to-outline then trims the Flutter view to those corners.
                        layout.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiUtils.dip2px(overlayRadius));
                            }
                        });
                        layout.setClipToOutline(true);
                        // The overlay container receives the disable-scroll flag and the ratio
                        // read in isParamValid.
                        mOverlayContainer.setContentView(layout, overlayDisableScroll, overlayRatio);

                        //设置浮层contentview之后就设置下下拉监听
                        setOverScrollListener(mOverlayContainer);

                        // Drag offsets go both to the Flutter page, as "WV.Overlay.Scroll", and to
                        // listeners, as "overlayDidScroll". The scroll broadcast uses the top
                        // page's params, whereas the other overlay broadcasts use the cached
                        // container params.
                        mOverlayContainer.setOverlayListener(new H5OverlayContainer.H5OverlayListener() {
                            @Override
                            public void onMove(float scrollY, int offsetY) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("offsetRatio", scrollY);
                                jsonObject.put("offsetY", offsetY);
                                fragment.fireEvent("WV.Overlay.Scroll", jsonObject.toJSONString());
                                Bundle data = new Bundle();
                                data.putFloat("offsetRatio", scrollY);
                                data.putInt("offsetY", offsetY);
                                data.putBundle("pageParams", getPageParams());
                                H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDidScroll", data);
                            }

                            @Override
                            public void onPop() {
                                TripFlutterActivity.this.onBackPressed();
                            }

                            @Override
                            public void onRecover() {
                                Bundle data = new Bundle();
                                data.putBundle("pageParams", getOverlayPageParams());
                                H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDidFullScreen", data);
                            }
                        });
                        // After a 300 ms delay, the backdrop fades in over 300 ms from alpha 0 to
                        // 0.3. At 0.3 the alpha byte is (int)(255 × 0.3) = 76.
                        mOverlayContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // animate background
                                final ValueAnimator anim = ValueAnimator.ofFloat(0, 0.3f);
                                anim.setDuration(300);
                                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float value = (float) animation.getAnimatedValue();
                                        int alpha = (int) (255 * value);
                                        mOverlayContainer.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
                                    }
                                });
                                anim.start();
                            }
                        }, 300);
                        // A click that reaches the container itself closes the page only when
                        // tap-to-close is on.
                        mOverlayContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (overlayTapClose) {
                                    TripFlutterActivity.this.onBackPressed();
                                }
                            }
                        });
                    } else {
                        // The non-overlay layout uses the same id, so the fragment transaction
                        // below targets R.id.content_container in both branches.
                        RelativeLayout layout = new RelativeLayout(TripFlutterActivity.this);
                        layout.setId(R.id.content_container);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        setContentView(layout);
                    }
                    FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                    tx.add(R.id.content_container, fragment, "base");
                    // commitAllowingStateLoss keeps the commit from throwing if the callback runs
                    // after state has been saved. The fragment then becomes the bottom of the page
                    // stack.
                    tx.commitAllowingStateLoss();
                    pageStack.push(fragment);
                }
            });
        } else {
            Intent intent = getIntent();

            if (intent != null) {
                Uri uri = intent.getData();
                logger.e("onCreate", "fromExceptionRecover: " + uri);
                if (uri != null) {
                    // A recreated instance builds no fragment. It only marks its data URI with
                    // "_fli_track_skip=true" before creating the superclass.
                    intent.setData(uri.buildUpon().appendQueryParameter("_fli_track_skip", "true").build());
                }
            }

            super.onCreate(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Only a normally created instance sends the overlay dismiss broadcast, unregisters the
        // finish listener and repairs the engine binding.
        if (!fromExceptionRecover) {
            try {
                if (isOverlay) {
                    Bundle data = new Bundle();
                    data.putBundle("pageParams", getOverlayPageParams());
                    H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDismiss", data);
                }
                // Pairs with the registration in onResume, so a destroyed activity no longer
                // receives finish callbacks.
                MethodChannelManager.getInstance().removeOnActivityFinishListener(mFinishListener);
                super.onDestroy();

                try{
                    // Runs after super.onDestroy. It looks at the activity now on top, and only a
                    // TripFlutterActivity or a BaseFragmentActivity showing a TripFlutterFragment
                    // is considered.
                    Activity visibleActivity = RunningPageStack.getTopActivity();
                    if(visibleActivity instanceof TripFlutterActivity || visibleActivity instanceof BaseFragmentActivity){
                        TripFlutterFragment f = null;
                        if(visibleActivity instanceof BaseFragmentActivity){
                            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity)visibleActivity;
                            Fragment currentFragment = baseFragmentActivity.getCurrentFragment();
                            if(currentFragment instanceof TripFlutterFragment){
                                f = (TripFlutterFragment)currentFragment;
                            }
                        }else{
                            TripFlutterActivity tripFlutterActivity = (TripFlutterActivity)visibleActivity;
                            f = (TripFlutterFragment) tripFlutterActivity.getSupportFragmentManager().findFragmentByTag("base");
                        }
                        if(f!=null){
                            do{
                                if(f.getFlutterEngine()!=null){
                                    logger.w("onDestroy", "补偿 attachToActivity");
                                    // Reads the private "context" field of the engine's
                                    // platform-views controller by reflection. Only when it is
                                    // null is the top fragment's engine attached again to that
                                    // fragment's own component and lifecycle.
                                    Object mcontext = ReflectionUtils.getFieldValue(f.getFlutterEngine().getPlatformViewsController(),"context");
                                    StringBuilder tagStringBuilder = new StringBuilder();
                                    logger.w("onDestroy", tagStringBuilder.append("补偿 attachToActivity3：").append(mcontext==null).toString());
                                    if(mcontext==null) {
                                        logger.w("onDestroy", "补偿 attachToActivity4");
                                        // 平台视图的 context 丢失时，重新把引擎挂到当前页面
                                        if(f.getFlutterEngine()!=null && f.getFlutterEngine().getActivityControlSurface()!=null){
                                            f.getFlutterEngine().getActivityControlSurface()
                                                    .attachToActivity(f.getExclusiveAppComponent(),
                                                            f.getLifecycle());
                                        }
                                    }
                                }
                            }while (false);
                        }else{
                            // When the top activity of either type holds no Flutter fragment, a
                            // local "FlutterActivityDestroyed" broadcast is sent instead.
                            LocalBroadcastManager.getInstance(StaticContext.getContext()).sendBroadcast(new Intent("FlutterActivityDestroyed"));
                            logger.w("onDestroy", "补偿 attachToActivity时 fragment is null");
                        }
                    }
                }catch(Exception e){
                    logger.logError("onDestroy", e.getMessage(), e);
                }

            } catch (Exception e) {
            }
        } else {
            super.onDestroy();
        }
    }

    @Override
    public void onGotoDataReset(Bundle data) {
        // Forwards the reset data only when the base fragment is a TripFlutterFragment.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment instanceof TripFlutterFragment) {
            ((TripFlutterFragment) fragment).onGotoDataReset(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 首页需在1.5秒内连按两次返回键才退到后台
            if (isHomePage()) {
                long time = System.currentTimeMillis();
                // The first press records its time and shows a toast, and a second press within
                // 1500 ms moves the task back. For example, presses at 10000 and 11200 give a diff
                // of 1200 and move back, while 10000 then 12000 shows the toast again. The stored
                // time starts at 0, and a clock that goes backwards gives a negative diff and
                // falls through to the toast.
                long diff = time - mLastClickBackKeyTimes;
                mLastClickBackKeyTimes = time;
                if (diff >= 0 && diff <= 1500) {
                    moveToBack(this);
                } else {
                    UIHelper.showToast(this, "再按一次退出星旅助手", Toast.LENGTH_SHORT);
                }
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the "hid" and "selectTab" extras to Flutter. Nothing is sent when the channel
        // or the extras are missing.
        MethodChannel channel = EbkAppPlugin.instance.getChannel();
        if (channel != null && intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            if (bundle.containsKey("hid")) {
                channel.invokeMethod("refresh_hid", bundle.getString("hid"));
            }
            if (bundle.containsKey("selectTab")) {
                channel.invokeMethod("select_tab", bundle.getString("selectTab"));
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (!fromExceptionRecover) {
                logger.d("onPause", "onPause: " + this.toString());
            }
            // The disappear broadcast is skipped while the page is finishing, because onDestroy
            // sends the dismiss broadcast instead. Style is "full" when the content view's top is
            // 0, and "half" otherwise.
            if(isOverlay && !isFinishing()) {
                if(mOverlayContainer != null && mOverlayContainer.getContentView() != null) {
                    boolean isFullscreen = mOverlayContainer.getContentView().getTop() == 0;
                    Bundle data = new Bundle();
                    data.putString("style", isFullscreen ? "full": "half");
                    data.putBundle("pageParams", getOverlayPageParams());
                    H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayDisappear", data);
                }
            }
        }catch (Throwable e){
            logger.logError("onPause", e.getMessage(), e);
        }

        FlutterUtil.stripNavTime(getArguments());
    }

    @Override
    public void onPoplayerEvent(String method, String param) {
        // Passes each poplayer event to the Flutter page as an event with the same method name and
        // parameter.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment instanceof TripFlutterFragment) {
            ((TripFlutterFragment) fragment).fireEvent(method, param);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the shared permissions helper handle the result after the superclass has seen it.
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        if (!fromExceptionRecover) {
            logger.d("onResume", "onResume: " + this.toString());
            super.onResume();
            // Clearing the flag cancels a pending moveToBack that has not run yet.
            mStartToKillProcess.set(false); //避免用户退到后台又回来之后继续杀进程的Bug
            if (getFlutterView() != null) {
                // Removes the snapshot that screenshot() placed over the FlutterView.
                getFlutterView().setForeground(null);
            }
            removeBadger();
            // 判断登录
            checkIfShowLogin();
            //update properties
            Map<String, String> properties = new HashMap<>();
            properties.put("isflutter", "1");
            // Marks the tracked page with isflutter=1 on each resume.
            UniApi.getUserTracker().updatePageProperties(this, properties);
            if(isOverlay) {
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isBack is true only when the tracker's page bundle holds a "ut-map" map
                        // whose "isbk" equals the string "1". An integer 1 gives false.
                        Bundle args = UniApi.getUserTracker().getTrackContext().getPageBundle();
                        boolean isBack = false;
                        if (args != null){
                            if (args.containsKey("ut-map")) {
                                Object ut = args.get("ut-map");
                                if(ut instanceof Map){
                                    Map dict = (Map) ut;
                                    if (dict != null && dict.containsKey("isbk")) {
                                        isBack = "1".equals(dict.get("isbk"));
                                    }
                                }
                            }
                        }
                        Bundle data = new Bundle();
                        data.putBoolean("isBack", isBack);
                        data.putBundle("pageParams", getOverlayPageParams());
                        H5OverlayContainer.sendOverlayBroadcast("flutter", "overlayAppear", data);
                    }
                });
            }
            // Registered on each resume and removed in onDestroy. The listener routes finish
            // requests to backPressIfAlive.
            MethodChannelManager.getInstance().setOnActivityFinishListener(mFinishListener);
        } else {
            super.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every save and compared in onCreate to detect a recreated process.
        outState.putInt("APPLICATION", StaticContext.getApplication().hashCode());
    }

    @Override
    public void pop(JSONObject data, Anim anim) {
        // With only the base fragment on the stack, pop simply finishes the activity.
        if (pageStack.size() > 1) {
            Poplayer poplayer = GetIt.get(Poplayer.class);
            if (poplayer != null) {
                poplayer.removePoplayer(this);
            }
            ZenvelixPage poppedPage = pageStack.peek();

            // The lifecycle order is: pause the page being popped, tell the Flutter router, remove
            // it from the stack, resume the new top, then destroy the popped page. For example,
            // [base, A] becomes [base], base is resumed and A is destroyed.
            GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("paused", poppedPage);

            Messages.CommonParams pageParams = new Messages.CommonParams();
            pageParams.setArguments(data);
            FlutterBoostPlugin boost = (FlutterBoostPlugin)FlutterBoost.instance()
                    .getEngine().getPlugins().get(FlutterBoostPlugin.class);
            boost.getChannel().g(pageParams, new Messages.FlutterRouterApi.Reply() {
                @Override
                public void reply(Object reply) {

                }
            });

            pageStack.pop();
            // Inner pages also run their own pop. The base fragment never reaches this point,
            // because it is removed only by finish.
            if (poppedPage instanceof TripFlutterInnerPage) {
                poppedPage.pop(data, anim);
            }

            ZenvelixPage currentPage = pageStack.peek();

            GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("resumed", currentPage);
            GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("destroyed", poppedPage);
        } else {
            finish();
        }
    }

    /**
     * Expects the base fragment to be on the stack already, since the previous page is taken with
     * peek, and expects a non-null arguments Bundle.
     */
    public void pushInnerPage(String containerName, String pageId, Bundle arguments) {
        Poplayer poplayer = GetIt.get(Poplayer.class);
        if (poplayer != null) {
            poplayer.removePoplayer(this);
        }
        JSONObject eventData = new JSONObject();
        if (containerName != null) {
            eventData.put("__container_uniqueId_key__", containerName);
        }
        // The arguments travel as JSON text under "__flutter_arguments__". An "anim" entry is also
        // copied to "__flutter_anime_type__".
        JSONObject argumentsJSON = ConvertUtils.bundleToJson(arguments);
        eventData.put("__flutter_arguments__", argumentsJSON.toJSONString());
        if (arguments.containsKey("anim")) {
            eventData.put("__flutter_anime_type__", arguments.get("anim"));
        }

        Messages.CommonParams pageParams = new Messages.CommonParams();
        pageParams.j(containerName);
        pageParams.i(pageId);
        pageParams.setArguments(eventData);
        FlutterBoostPlugin boost = (FlutterBoostPlugin)FlutterBoost.instance()
                .getEngine().getPlugins().get(FlutterBoostPlugin.class);
        boost.getChannel().h(pageParams, new Messages.FlutterRouterApi.Reply() {
            @Override
            public void reply(Object reply) {

            }
        });

        ZenvelixPage currentPage = pageStack.peek();
        ZenvelixPage page = new TripFlutterInnerPage(this, containerName, pageId, arguments);
        // The new inner page becomes the top, so page-name and params queries now answer for it.
        // It is marked created, and the page below it is marked paused.
        pageStack.push(page);
        GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("created", page);
        GetIt.get(ZenvelixPageLifecycleDispatcher.class).dispatchLifecycle("paused", currentPage);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("base");
        if (fragment instanceof TripFlutterFragment) {
            ((TripFlutterFragment) fragment).isSendResumeEvent = false;
        }
    }

    public void setFlutterPath(final String path) {
        // Changes only what getContainerUrl and isHomePage see afterwards. A fragment that has
        // already been built keeps its route.
        this.flutterPath = path;
    }

    @Override
    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    public void setSpmCnt(final String spmCnt) {
        this.spmCnt = spmCnt;
        // The tracker is updated only for a non-empty spm. The poplayer is shown at most once per
        // activity, even when the spm is empty.
        if (!TextUtils.isEmpty(spmCnt)) {
            UniApi.getUserTracker().updatePageSpmCnt(this, spmCnt);
        }
        Poplayer poplayer = GetIt.get(Poplayer.class);
        if (poplayer != null && !poplayer.hasPoplayer(this)) {
            poplayer.showPoplayer(this, spmCnt, getArguments());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Marks every intent sent through this overload with "startActivityForResult"="true",
        // unless it already carries a non-empty value.
        if (TextUtils.isEmpty(intent.getStringExtra("startActivityForResult"))) {
            intent.putExtra("startActivityForResult", "true");
        }
        super.startActivityForResult(intent, requestCode,options);
    }

    /**
     * 页面关闭监听回调
     */
    private final MethodChannelManager.OnActivityFinishListener mFinishListener = this::backPressIfAlive;

    /**
     * 返回键重复点击计时
     */
    private long mLastClickBackKeyTimes;

    private void backPressIfAlive() {
        // Does nothing once the activity is finishing or destroyed. Otherwise it runs the
        // superclass back handling, not this class's fragment forwarding.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        super.onBackPressed();
    }

    // Static bridge used by the activity-finish listener.
    public static void handleBackPressSafely(TripFlutterActivity activity) {
        // Static entry that applies the same alive check to the given activity.
        activity.backPressIfAlive();
    }

    /**
     * Despite the log text, this does not end the process. After 500 ms it moves the whole task to
     * the back, even when this activity is not its root, unless onResume has cleared the flag in
     * the meantime.
     */
    private void moveToBack(final Activity a) {
        UniApi.getLogger().d(TAG, "killProcess");
        mStartToKillProcess.set(true);
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mStartToKillProcess.get()) {
                    try {
                        a.moveTaskToBack(true);
                    } catch (Throwable e) {
                        UniApi.getLogger().e(TAG, "killProcess", e);
                    }
                }
            }
        }, 500);
    }

    private void removeBadger() {
        // Clears the launcher badge on each resume. Any failure is logged and otherwise ignored.
        try {
            BadgerUtils.getInstance().removeBadge(this);
        } catch (Throwable e) {
            UniApi.getLogger().e("ShortcutBadger", "Remove Count Error In Home");
        }
    }

    @Override
    public Activity getHostActivity() {
        // Gives router and poplayer callers this activity as the host.
        return TripFlutterActivity.this;
    }
}

/*
 * Hosts a FlutterView bound to the shared "atom_engine" engine inside a plain container activity,
 * and keeps a static reference to the live instance for other code. onCreate inflates the layout
 * and records the instance, then after a posted 100 ms delay it may hide the activity and always
 * calls goToAtom, which hides the title bar, adds the FlutterView and sends a route request for
 * /fatom/home. Hiding and showing move whole app tasks to the front instead of finishing, and they
 * write a showing flag to key-value storage. onActivityResult hands results to registered one-shot
 * callbacks and copies scan results to the clipboard.
 */
package mivevan.android.Atom_Android.widgets;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;

import mivevan.android.Atom_Android.AtomKit;
import mivevan.android.Atom_Android.R;
import mivevan.android.Atom_Android.engine.AtomMultiFlutterEngineManager;
import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.page.BaseActivity;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.android.FlutterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工具页，仅作容器
 */
public class AtomEmptyActivity extends BaseActivity {

    UIHelper mUIHelper;
    ViewStub contentView;
    TextView titleView;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null before the first onCreate and after
     * destruction.
     */
    private static AtomEmptyActivity singletonInstance;

    private FlutterView flutterView;

    // 扫码请求码
    public final static int REQ_SCAN_FOR_COPY = 1001;

    // 选择国家码请求码
    public final static int REQ_SELECT_COUNTRY = 1002;

    /**
     * May return null, so callers must check the result before using it.
     */
    public static AtomEmptyActivity getInstance() {
        return singletonInstance;
    }

    // 跟踪Activity是否已隐藏
    private boolean isHidden = false;

    // 边缘滑动手势相关变量
    private boolean isEdgeSwipe = false;       // 是否是边缘滑动
    /**
     * Only meaningful while isEdgeSwipe is true, where it decides which sign of deltaX counts as a
     * back swipe.
     */
    private boolean isLeftEdge = false;        // 是否是左侧边缘滑动
    /**
     * Minimum horizontal travel in pixels, compared with raw x deltas taken from the touch events.
     */
    private static final float SWIPE_THRESHOLD = 100;  // 滑动阈值
    /**
     * A touch-down must land within this many pixels of the left edge or of the right edge of the
     * display width.
     */
    private static final int EDGE_WIDTH = 50;          // 边缘宽度

    // 手势按下时的位置与时间
    private float startX;
    /**
     * startY is used only by the move check for mostly horizontal drags, and startTime only by the
     * 500 ms limit on the up event.
     */
    private float startY;
    private long startTime;

    /**
     * Compares loopers so that toast can choose between showing at once and posting to the UI
     * thread.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Builds the route request for /fatom/home and sends it on the atom engine; the unique id is
     * the current millisecond time joined to the path with an underscore.
     */
    private boolean openAtomHome() {
        try {
            String uniqueId = System.currentTimeMillis() + "_" + "/fatom/home";
            HashMap<String, Object> params = new HashMap<>();
            // The same uniqueId is also passed to commonParams.j below.
            params.put("__container_uniqueId_key__", uniqueId);
            com.alibaba.fastjson.JSONObject arguments = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject controlParams = new com.alibaba.fastjson.JSONObject();
            controlParams.put("controlName", "noMatchRule");
            arguments.put("NAV_START_ACTIVITY_TIME", System.currentTimeMillis());
            arguments.put("NAV_TO_URL_START_TIME", System.currentTimeMillis());
            arguments.put("_fli_anim_type", "city_guide");
            arguments.put("_fli_nav_time", System.currentTimeMillis());
            // The control map is nested as a JSON string, not as an object.
            arguments.put("_siNan", controlParams.toJSONString());
            arguments.put("aion", "1");
            arguments.put("bizName", "fatomkit");
            arguments.put("isFloatViewType", "true");
            arguments.put("cdn", "https://cdn.example/flu/fatom/test/fly.sql?a_biz=fatom&a_ver=-1&aion=1");
            arguments.put("flutter_path", "/fatom/home");
            arguments.put("un_flutter", "true");
            arguments.put("url", AtomKit.atomUrl);
            // All Flutter arguments go in as one serialized JSON string under this single key, not
            // as separate map entries.
            params.put("__flutter_arguments__", arguments.toJSONString());
            Messages.CommonParams commonParams = new Messages.CommonParams();
            commonParams.i("/fatom/home");
            commonParams.j(uniqueId);
            commonParams.g(params);
            // The reply callback is empty, so any reply is ignored and true only means the call
            // returned without throwing; any exception while building or sending shows the failure
            // toast and yields false.
            FlutterBoostUtils.c(AtomMultiFlutterEngineManager.getInstance(this).getEngine("atom_engine")).j().i(commonParams, new Messages.FlutterRouterApi.Reply() {
                @Override
                public void reply(Object o) {

                }
            });
            return true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public static void setInstance(AtomEmptyActivity instance) {
        singletonInstance = instance;
    }

    /**
     * Callbacks are one-shot: the next onActivityResult invokes every registered callback,
     * whatever the request code, and then clears the list.
     */
    public void addActivityResultCallback(ActivityResultCallback callback){
        activityResultCallbacks.add(callback);
    }

    List<ActivityResultCallback> activityResultCallbacks = new ArrayList<>();

    /**
     * 识别屏幕边缘的返回手势，确认后隐藏当前Activity
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is compared directly, so pointer down and up actions that carry a pointer
        // index match no branch and go straight to super.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            startTime = System.currentTimeMillis();
            // x <= 50 counts as the left edge and x >= width - 50 as the right, e.g. x >= 1030 on
            // a 1080-pixel display; any other touch leaves isEdgeSwipe as the last up event left
            // it, false.
            if (startX <= EDGE_WIDTH) {
                isEdgeSwipe = true;
                isLeftEdge = true;
                Log.d("ToolsEmptyActivity", "Left edge touch detected at x=" + startX);
            } else if (startX >= getResources().getDisplayMetrics().widthPixels - EDGE_WIDTH) {
                isEdgeSwipe = true;
                isLeftEdge = false;
                Log.d("ToolsEmptyActivity", "Right edge touch detected at x=" + startX);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (isEdgeSwipe) {
                float deltaX = event.getX() - startX;
                long duration = System.currentTimeMillis() - startTime;
                // && binds before ||, so a left-edge swipe must move right by more than 100 px and
                // a right-edge swipe left by more than 100 px; e.g. down at x=20 and up at x=150
                // gives deltaX=130 and qualifies.
                boolean isBackDirection = isLeftEdge && deltaX > SWIPE_THRESHOLD || !isLeftEdge && deltaX < -SWIPE_THRESHOLD;
                // The gesture must also end within 500 ms of the down event; a slower drag falls
                // through and the up event is dispatched normally.
                if (isBackDirection && duration < 500L) {
                    Log.d("ToolsEmptyActivity",
                            "Edge back gesture confirmed - checking route stack, isLeftEdge=" + isLeftEdge);
                    hideActivity();
                    isEdgeSwipe = false;
                    // A confirmed back gesture consumes the up event; the views get a cancel instead.
                    cancelViewTouch(event);
                    return true;
                }
            }
            // Reset on every up event so the next gesture starts fresh.
            isEdgeSwipe = false;
        } else if (action == MotionEvent.ACTION_MOVE && isEdgeSwipe) {
            float deltaX = event.getX() - startX;
            float deltaY = event.getY() - startY;
            boolean isBackDirection = isLeftEdge && deltaX > SWIPE_THRESHOLD || !isLeftEdge && deltaX < -SWIPE_THRESHOLD;
            // 水平方向为主的滑动才算作边缘返回
            if (isBackDirection && Math.abs(deltaY) < Math.abs(deltaX) * 0.5) {
                Log.d("ToolsEmptyActivity",
                        "Edge swipe detected: deltaX=" + deltaX + ", isLeftEdge=" + isLeftEdge);
                // Once the drag qualifies, the views below, including the FlutterView, get a
                // cancel and returning true keeps the move events away from them.
                cancelViewTouch(event);
                // Hiding waits for the up event; each qualifying move sends another cancel to the
                // views.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Dispatches a copy of the event with its action changed to cancel, then recycles the copy
     * because obtain returns a pooled event.
     */
    private void cancelViewTouch(MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Needs the title and container views that initView inflates, so it must run after onCreate
     * has set the content view.
     */
    public boolean goToAtom() {
        try {
            View layout = findViewById(R.id.layout_app_title);
            layout.setVisibility(View.GONE);
            flutterView = new FlutterView(this);
            flutterView.attachToFlutterEngine(AtomMultiFlutterEngineManager.getInstance(this).getEngine("atom_engine"));
            RelativeLayout mFlutterViewContainer = findViewById(R.id.container);
            mFlutterViewContainer.addView(flutterView);
            // openAtomHome shows its own toast on failure and its result is ignored here, so
            // goToAtom returns true once the view is attached.
            openAtomHome();
            return true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultCallbacks.size() > 0) {
            for (ActivityResultCallback callback : activityResultCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
            activityResultCallbacks.clear();
        }
        // Scan handling runs after the callbacks and whatever the resultCode; only a non-empty
        // scan_content extra is copied.
        if (requestCode == REQ_SCAN_FOR_COPY) {
            if (data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("scan_content"))) {
                String result = data.getExtras().getString("scan_content");

                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label and replaces whatever primary clip was there before.
                ClipData clipData = ClipData.newPlainText(null, result);
                clipboardManager.setPrimaryClip(clipData);

                toast("二维码信息已经复制到剪切板", Toast.LENGTH_SHORT);
            } else {
                toast("未发现有效二维码", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Registered before the delayed work, so getInstance returns this activity as soon as
        // onCreate has run.
        setInstance(this);

        // 初始化状态
        isHidden = false;

        // 检查是否需要直接隐藏
        final boolean shouldHide = getIntent().getBooleanExtra("should_hide", false);
        // The post waits until the decor view is processed, and then a further 100 ms delay
        // follows; goToAtom runs even when should_hide is set, so the Flutter page loads while
        // another task is in front.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                AtomUtil.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldHide) {
                            hideActivity();
                        }
                        goToAtom();
                    }
                }, 100L);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy so the shared engine is not left bound to a view of this
        // activity.
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        super.onDestroy();
        singletonInstance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 检查是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed: the only action is the call on the atom engine
            // below, and neither finish nor hideActivity runs.
            Log.d("ToolsEmptyActivity", "Back key pressed - checking route stack");

            // 将返回请求转发给FlutterBoost
            FlutterBoostUtils.c(
                    AtomMultiFlutterEngineManager.getInstance(this).getEngine(
                            "atom_engine")).k();

            // 返回true表示我们已经处理了返回事件
            return true;
        }

        // 对于其他按键，调用父类处理
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras instead of those from creation.
        setIntent(intent);

        // 重置隐藏状态
        isHidden = false;

        Log.d("ToolsEmptyActivity", "onNewIntent called, shouldHide: " +
                intent.getBooleanExtra("should_hide", false));

        // 检查是否需要隐藏
        if (intent.getBooleanExtra("should_hide", false)) {
            // should_hide chooses the direction: true moves another task forward, false brings
            // this activity's task forward.
            hideActivity();
        } else {
            // 如果不需要隐藏，确保显示内容
            showActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations remove the transition when the activity leaves the foreground, as
        // happens when tasks are switched.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 将当前Activity从页面栈中移除
        RunningPageStack.getActivityStack().remove(this);
    }

    /**
     * 将当前实例Activity任务移动到前台
     */
    public void pushAtomTaskToFront() {
        // Keeps the app task whose id matches this activity's task; below API M every task passes
        // the check, so the last one in the list is kept.
        int currentTaskId = getTaskId();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask appTask = null;
        if (activityManager != null) {
            AtomUtil.logTaskDetails(activityManager);
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            if (appTasks != null && !appTasks.isEmpty()) {
                for (ActivityManager.AppTask task : appTasks) {
                    // 只取当前任务
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && task.getTaskInfo().id != currentTaskId) {
                        continue;
                    }
                    appTask = task;
                }
            }
        }
        // If no task is found, a new instance is started with FLAG_ACTIVITY_NEW_TASK.
        if (appTask != null) {
            appTask.moveToFront();
        } else {
            Intent atomIntent = new Intent(this, AtomEmptyActivity.class);
            atomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(atomIntent);
        }
    }

    /**
     * 将下一个非Atom的任务移动到前台
     */
    public void pushOtherTaskToFront() {
        int atomTaskId = getTaskId();
        // When no other task is found, the fallback opens home_main through the navigator.
        ActivityManager.AppTask appTask = AtomUtil.findOtherAppTask(this, atomTaskId);
        if (appTask != null) {
            appTask.moveToFront();
        } else {
            Bundle bundle = new Bundle();
            UniApi.getNavigator().openPage(this, "home_main", bundle);
        }
    }


    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getPageSpmCnt() {
        return "";
    }

    /**
     * 隐藏当前Activity
     * @return true 表示操作成功
     */
    public boolean hideActivity() {
        // The flag is set before pushOtherTaskToFront, so it stays true even if that call throws
        // and false is returned.
        try {
            // 标记当前状态为隐藏
            isHidden = true;
            pushOtherTaskToFront();
            // The storage flag is written only after the task move returned without throwing.
            AtomUtil.putKvBoolean("atom_is_showing", false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 显示当前Activity
     * @return true 表示操作成功
     */
    public boolean showActivity() {
        try {
            // 标记当前状态为显示
            isHidden = false;
            // As in hideActivity, isHidden is already false if this move throws, but the storage
            // flag is then left unchanged.
            pushAtomTaskToFront();
            AtomUtil.putKvBoolean("atom_is_showing", true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取当前状态
     * @return true 表示当前已隐藏，false 表示当前显示中
     */
    public boolean isHidden() {
        return isHidden;
    }

    protected void initView() {
        this.mUIHelper = new UIHelper(this);
        // inflate replaces the ViewStub with the scan content layout in the view hierarchy.
        setContentView(R.layout.activity_empty);
        this.titleView = findViewById(R.id.text_title);

        this.contentView = findViewById(R.id.layout_c_content);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button finishes the activity, unlike the back key and edge swipe,
                // which keep it alive.
                finish();
            }
        });

        if (this.contentView != null) {
            this.contentView.setLayoutResource(R.layout.activity_scan_content);

            // 再 inflate
            this.contentView.inflate();
        } else {
            Log.e("ToolsEmptyActivity", "contentView(ViewStub) is null or invalid layoutId: " + R.layout.activity_scan_content);
        }
    }

    /**
     * Toast提示
     *
     * @param text 提示文字
     * @param duration 显示时长
     */
    public void toast(final String text, final int duration) {
        // On the main thread the activity context is used; otherwise the toast is posted with the
        // application context; both center the toast.
        if (this.isMainThread()) {
            Toast toast = Toast.makeText(this, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(AtomEmptyActivity.this.getApplicationContext(), text, duration);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }
}

/*
 * Sets up a debugging toolkit at app start. It initializes AtomEngine, finds and initializes
 * plugins, registers a broadcast receiver, posts an ongoing notification and attaches a draggable
 * floating button to the top activity. execute creates the single AtomKit through initAtomKit and
 * then installs an AppAdapter that opens URLs in a web page. The shared AtomUtil.initialized flag
 * and the SHOW and HIDE broadcasts decide whether the button is attached, and tapping the button
 * switches between the app's task and the Atom task. Plugins that implement IAtomBroadcastHandler
 * receive broadcasts for the actions they declare.
 */
package mivevan.android.FAtomKitAndroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.atom.engine.AtomEngine;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.common.AtomAlertDialog;
import mivevan.android.FAtomKitAndroid.ui.AtomActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomDashBoardUtils;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.widgets.AtomFloatBtn;
import mivevan.android.FAtomKitAndroid.widgets.AtomFloatTools;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class FAtomKitInit implements InitTask {
    @Override
    public void execute(Context context) {
        // Plugin onInit calls run inside the AtomKit constructor, before instance is assigned and
        // before the adapter below is set. During that phase getInstance() is null and so is
        // getAppAdapter().
        AtomKit.initAtomKit(StaticContext.getApplication());
        AtomKit.getInstance().setAppAdapter(new AtomKit.AppAdapter() {
            @Override
            public void openUrl(final String url) {
                // Navigation is posted to the top activity's UI thread, so openUrl can be called
                // from any thread. It assumes some activity is on top when it is called.
                RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        UniApi.getNavigator().openPage(StaticContext.getContext(), "act_webview", bundle);
                    }
                });
            }
        });
    }


    /**
     * Holds the one toolkit instance, the floating button that is reused across activities, and
     * the app adapter.
     */
    public static class AtomKit {
        public Application application;
        public AtomFloatBtn floatBtn;
        /**
         * Only initAtomKit sets this, so getInstance returns null before that call has finished.
         */
        public static AtomKit instance;

        /**
         * The engine must be initialized before loadPlugins so that plugins register against a
         * ready engine.
         */
        public AtomKit(Application application) {
            this.application = application;
            AtomEngine.getInstance().init(application);
            loadPlugins();
        }

        public static AtomKit getInstance() {
            return instance;
        }

        /**
         * Builds one filter from the fixed SHOW and HIDE actions plus each non-empty action
         * declared by handler plugins, skipping actions the filter already has. It then registers
         * a single receiver for all of them. It reads the engine's plugin list, so it must run
         * after the constructor has loaded the plugins.
         */
        public void registerReceivers(Application application) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zenvelix.atom.SHOW");
            intentFilter.addAction("com.zenvelix.atom.HIDE");

            List<AtomPlugin> plugins = AtomEngine.getInstance().getPlugins();
            if (plugins != null && plugins.size() > 0) {
                for (AtomPlugin plugin : plugins) {
                    if (plugin instanceof IAtomBroadcastHandler) {
                        IAtomBroadcastHandler atomBroadcastHandler = (IAtomBroadcastHandler) plugin;
                        List<String> actions = atomBroadcastHandler.getActions();
                        if(actions != null && actions.size() > 0){
                            for(String action : actions){
                                if(!TextUtils.isEmpty(action) && !intentFilter.hasAction(action)){
                                    intentFilter.addAction(action);
                                }
                            }
                        }
                    }
                }
            }

            // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps, so only the app's own
            // broadcasts reach this receiver.
            application.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.zenvelix.atom.HIDE".equals(intent.getAction())) {
                        AtomKit.getInstance().hideFloatBtn();
                    } else if ("com.zenvelix.atom.SHOW".equals(intent.getAction())) {
                        // Clearing the flag lets showFloatBtn get past its early return and
                        // reattach the button.
                        AtomUtil.initialized = false;
                        AtomKit.this.showFloatBtn(AtomUtil.getCurrentActivity());
                    }

                    // After the built-in handling above, each handler plugin whose action list
                    // contains the received action gets the intent. This includes SHOW and HIDE if
                    // a plugin declares them.
                    List<AtomPlugin> plugins = AtomEngine.getInstance().getPlugins();
                    if (plugins != null && plugins.size() > 0) {
                        for (AtomPlugin plugin : plugins) {
                            if (plugin instanceof IAtomBroadcastHandler) {
                                IAtomBroadcastHandler atomBroadcastHandler = (IAtomBroadcastHandler) plugin;
                                List<String> actions = atomBroadcastHandler.getActions();
                                if(actions != null && actions.size() > 0){
                                    if(actions.contains(intent.getAction())){
                                        atomBroadcastHandler.handleBroadcast(context, intent);
                                    }
                                }
                            }
                        }
                    }
                }
            }, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        /**
         * The order matters. The constructor initializes the engine and plugins, receivers then
         * read the loaded plugins, the notification is posted, and the button is shown on the
         * current top activity. If no activity is on top yet, no button is attached here.
         */
        public static void initAtomKit(Application application) {
            Log.d("FAtomKitInit","start");
            instance = new AtomKit(application);
            instance.registerReceivers(application);
            Log.d("FAtomKitInit","end");
            instance.showNotification();

            final Activity activity = RunningPageStack.getTopActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Records the task id of the activity the button is first shown on.
                            // bringAtomToFront and showRestartHint later compare task ids through
                            // AtomUtil.
                            AtomUtil.setCurrentTaskId(activity.getTaskId());
                            AtomKit.getInstance().showFloatBtn(activity);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            application.registerActivityLifecycleCallbacks(PageStack.getInstance());

        }

        /**
         * Setting initialized to true marks the button as hidden, so later showFloatBtn calls only
         * detach it until a SHOW broadcast clears the flag. If floatBtn was never created, the
         * failure from getParent is swallowed by the empty catch, and the tools and dashboard are
         * still hidden.
         */
        public void hideFloatBtn() {
            AtomUtil.initialized = true;
            try {
                ViewParent viewParent = floatBtn.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(floatBtn);
                }
            } catch (Exception e) {
            }

            AtomFloatTools.hide(AtomUtil.getCurrentActivity());
            AtomDashBoardUtils.hideDashBoard();
        }

        /**
         * Attaches the one shared button to this activity's content, creating it on first use. The
         * same view object moves from activity to activity.
         */
        public void showFloatBtn(final Activity activity) {
            Context workContext = activity;
            // While the button is hidden, any copy still attached to an earlier activity is
            // removed and nothing is shown.
            if (AtomUtil.initialized) {
                try {
                    ViewParent viewParent = floatBtn.getParent();
                    if (viewParent != null && viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(floatBtn);
                    }
                } catch (Exception e1) {

                }

                return;
            }

            int btnWidth = AtomUtil.dpToPx(activity, 115);
            int btnHeight = AtomUtil.dpToPx(activity, 42);

            if (floatBtn == null) {
                floatBtn = new AtomFloatBtn(activity);
                floatBtn.setVisibility(View.VISIBLE);
                // Places the button flush with the right edge and a little above the vertical
                // middle. With a 1080-pixel screen width and btnWidth 345, X is 735. With a
                // 2400-pixel screen height, Y is 2400 / 2 - 100 = 1100.
                floatBtn.setX(AtomUtil.getScreenWidth(workContext) - btnWidth);
                floatBtn.setY(AtomUtil.getScreenHeight(workContext) / 2 - 100);

                floatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // 点自测精灵，进入Atom
                        AtomKit.getInstance().bringAtomToFront(v.getContext());
                    }
                });

                // Lets the user drag the button vertically only. The return value decides whether
                // the touch is consumed, so a drag does not also count as a click.
                floatBtn.setOnTouchListener(new View.OnTouchListener() {
                    private float startY, startX;
                    private float dragOffsetY = 0f;
                    public boolean moved = false;

                    @Override
                    public boolean onTouch(final View v, MotionEvent event) {
                        float rawY = event.getRawY();
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                moved = false;
                                // Keeps the finger's grab point fixed on the button during the
                                // drag. With button Y 1100 and rawY 1120 the offset is -20, so a
                                // finger at rawY 1500 puts the button at 1480.
                                dragOffsetY = floatBtn.getY() - rawY;
                                startY = floatBtn.getY();
                                startX = floatBtn.getX();
                                floatBtn.setLongClickable(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                float endY = floatBtn.getY();
                                float endX = floatBtn.getX();
                                // If the button moved more than dpToPx(3), true is returned on UP.
                                // That consumes the event, so the view's own click handling, and
                                // with it bringAtomToFront, does not run.
                                if (Math.abs(endY - startY) > AtomUtil.dpToPx(floatBtn.getRealContext(), 3)) {
                                    moved = true;
                                } else if (Math.abs(endX - startX) > AtomUtil.dpToPx(floatBtn.getRealContext(), 3)) {
                                    // MOVE never changes X, so this branch fires only if X was
                                    // changed some other way during the gesture.
                                    moved = true;
                                }
                                // normal touch should handled by click listener
                                break;
                            case MotionEvent.ACTION_MOVE:
                                floatBtn.setY(rawY + dragOffsetY);
                                float moveEndY = floatBtn.getY();
                                // Once the drag passes the threshold, long click is turned off, so
                                // the finger held mid-drag is not also treated as a long press.
                                if (Math.abs(moveEndY - startY) > AtomUtil.dpToPx(floatBtn.getRealContext(), 3)) {
                                    floatBtn.setLongClickable(false);
                                }
                                break;
                            default:
                                break;
                        }
                        return moved;
                    }
                });
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(btnWidth, btnHeight);
            // A view can have only one parent, and adding a view that still has one throws. The
            // button is therefore detached from the previous activity first.
            try {
                ViewParent viewParent = floatBtn.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(floatBtn);
                }
            } catch (Exception e1) {
            }
            // The background is refreshed against the current activity, because the button itself
            // was built with the first activity's context.
            floatBtn.updateBackground(workContext);
            activity.getWindow().addContentView(floatBtn, layoutParams);

            AtomDashBoardUtils.attachDashBoard(activity);

            //悬浮功能辅助面板
            AtomFloatTools.show(activity);
        }

        /**
         * Posts an ongoing notification that opens AtomActivity, so the toolkit stays reachable
         * even while the button is hidden.
         */
        public void showNotification() {
            Intent intent = new Intent(application, AtomActivity.class);
            // PendingIntents must declare mutability on apps targeting Android 12 and later, so
            // FLAG_IMMUTABLE is set here.
            PendingIntent pendingIntent = PendingIntent.getActivity(application, 
                    6000, intent, PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O onward. Creating a channel whose id
            // already exists does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("atom_channel_12821", "Atom2.0",
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(application,"atom_channel_12821");
            builder.setSmallIcon(mivevan.android.FAtomKitAndroid.R.drawable.atom_ic_notification)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("Atom2.0")
                    .setContentText("点击进入全新的端测试工具——Atom2.0")
                    .setOngoing(true)
                    .setContentIntent(pendingIntent);

            // Posting again with the same id replaces the existing notification instead of adding
            // another one.
            notificationManager.notify(12821, builder.build());
        }

        /**
         * Finds plugins through ServiceLoader, registers each one, and calls onInit on every
         * registered plugin. Plugins named in the atomkit_plugins.json asset go first, in the
         * order listed there, and the rest follow in discovery order. A plugin whose register
         * throws is logged and left out of the map, so it is never initialized.
         */
        public void loadPlugins() {
            ServiceLoader<AtomPlugin> plugins = ServiceLoader.load(AtomPlugin.class);
            Map<String, AtomPlugin> allPlugins = new LinkedHashMap<>();
            List<String> initedPlugins = new ArrayList<>();
            for (AtomPlugin plugin : plugins) {
                AtomPluginInfo info = plugin.getClass().getAnnotation(AtomPluginInfo.class);
                if (info != null && !TextUtils.isEmpty(info.doMain())) {
                    plugin.setDomain(info.doMain());
                }

                try {
                    plugin.register();
                    // The key is the annotation's domain, or the class name when there is no
                    // annotation. A later plugin with the same key replaces the earlier one in the
                    // map.
                    allPlugins.put(info != null ? info.doMain() : plugin.getClass().getName(), plugin);
                } catch (Throwable e) {
                    Log.d("FAtomKitInit", plugin.getClass().getName() + " register error: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            InputStream inputStream = null;
            // If the asset is missing or cannot be parsed, the exception is swallowed and the loop
            // below initializes every registered plugin instead.
            try {
                AssetManager assetManager = StaticContext.getContext().getResources().getAssets();
                inputStream = assetManager.open("atomkit_plugins.json");
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                String content = new String(buffer);

                JSONObject jsonObject = JSON.parseObject(content);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("plugins") && jsonObject.getJSONArray("plugins") != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("plugins");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                String domain = jsonArray.getString(i);
                                if (allPlugins.containsKey(domain)) {
                                    // The domain is recorded before onInit runs, so a plugin whose
                                    // onInit throws here is not retried below. That throw also
                                    // ends this pass, and the listed domains after it are
                                    // initialized by the fallback loop.
                                    initedPlugins.add(domain);
                                    allPlugins.get(domain).onInit(application);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {

            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }

            // Initializes each plugin not already handled above, each in its own try block so one
            // failure does not stop the others.
            for (String domain : allPlugins.keySet()) {
                if (!initedPlugins.contains(domain)) {
                    try {
                        allPlugins.get(domain).onInit(application);
                    } catch (Throwable e) {
                        Log.d("FAtomKitInit", domain + " init error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }

        public AppAdapter appAdapter;

        public AppAdapter getAppAdapter() {
            return appAdapter;
        }

        public void setAppAdapter(AppAdapter appAdapter) {
            this.appAdapter = appAdapter;
        }

        /**
         * Every method has an empty default, so an adapter overrides only the callbacks it uses.
         */
        public abstract static class AppAdapter {
            public void openUrl(String url) {
            }
        }

        /**
         * When AtomUtil's current and target task ids differ, shows a confirmation dialog whose
         * confirm button hides the floating button, and returns true. Cancel has no listener. When
         * the ids match, it returns false and shows nothing.
         */
        public boolean showRestartHint(final Context context) {
            if (AtomUtil.getCurrentTaskId() != AtomUtil.getTargetTaskId()) {
                AtomAlertDialog.create(context, "隐藏悬浮球", "注意：重启App才可重新开启悬浮球", "取消", null, "确定", new AtomAlertDialog.BtnClickListener() {
                    @Override
                    public void onButtonClick(AtomAlertDialog dialog) {
                        AtomKit.getInstance().hideFloatBtn();
                    }
                });

                return true;
            }

            return false;
        }

        /**
         * Switches between the Atom task and another app task. Take target 5, current 5 and app
         * tasks 5 and 9: hasTask is true, so task 9 moves to the front. With current 9, hasTask is
         * false and task 5 is moved to the front instead.
         */
        public void bringAtomToFront(Context context) {
            AtomUtil.initBizCode();
            final int targetTaskId = AtomUtil.getTargetTaskId();
            final int currentTaskId = AtomUtil.getCurrentTaskId();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager.AppTask atomTask = null;
                ActivityManager.AppTask appTest = null;
                boolean hasTask = false;
                // Task ids are read only on Android M and later. On the two Lollipop levels no
                // task matches, so a new AtomActivity task is started each time. Below Lollipop
                // the method does nothing.
                for (ActivityManager.AppTask task : am.getAppTasks()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (task.getTaskInfo().id == targetTaskId) {
                            atomTask = task;
                            if (currentTaskId == task.getTaskInfo().id) {
                                hasTask = true;
                            }
                        } else {
                            // If there are several other tasks, the last one returned is the one
                            // kept.
                            appTest = task;
                        }
                    }
                }

                if (hasTask) {
                    if (appTest != null) {
                        appTest.moveToFront();
                    } else {
                        // With no other task to return to, the home page is opened over the
                        // current activity.
                        UniApi.getNavigator().openPage(AtomUtil.getCurrentActivity(), "home_main", new Bundle());
                    }
                    return;
                }

                // This event is tracked only when entering Atom, not when leaving it.
                AtomUtil.trackEventSecondary("atomkit_entrance", null);
                if (atomTask != null) {
                    atomTask.moveToFront();
                } else {
                    Intent intent = new Intent(context, AtomActivity.class);
                    // NEW_TASK is needed because context may not be an activity, and it places
                    // AtomActivity in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                try {
                    // Suppresses the switch animation on whichever activity is now on top.
                    RunningPageStack.getTopActivity().overridePendingTransition(0, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A title row with an on/off icon that flips its state on each click and reports the new
         * state to the listener.
         */
        public static class AtomSwitch implements View.OnClickListener {
            public String title;
            public boolean checked;
            public AtomSwitchChangeListner listener;
            public ImageView icon;

            public AtomSwitch(String title, boolean checked, AtomSwitchChangeListner listener) {
                this.title = title;
                this.checked = checked;
                this.listener = listener;
            }

            public View createView(Context context) {
                // Inflating with a null parent leaves the row without layout params, so the
                // fallback of full width and dpToPx(42) height applies.
                View item = View.inflate(context, R.layout.atom_layout_switch_item, null);
                item.setOnClickListener(this);
                TextView textView = item.findViewById(R.id.bc);
                icon = item.findViewById(R.id.bd);
                textView.setText(title);
                if (checked) {
                    icon.setBackgroundResource(R.drawable.atom_ic_switch_on);
                } else {
                    icon.setBackgroundResource(R.drawable.atom_ic_switch_off);
                }

                ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AtomUtil.dpToPx(context, 42));
                }
                item.setLayoutParams(layoutParams);

                return item;
            }

            /**
             * This relies on createView having run first: icon is assigned there, and that is also
             * where this listener is registered.
             */
            @Override
            public void onClick(View v) {
                if (checked) {
                    checked = false;
                    icon.setBackgroundResource(R.drawable.atom_ic_switch_off);
                } else {
                    checked = true;
                    icon.setBackgroundResource(R.drawable.atom_ic_switch_on);
                }

                if (listener != null) {
                    // The listener receives the state after the flip. For example, it gets true
                    // when the row was off before the click.
                    listener.onCheckedChanged(checked);
                }

            }

            public interface AtomSwitchChangeListner {
                void onCheckedChanged(boolean isChecked);
            }
        }
    }
}

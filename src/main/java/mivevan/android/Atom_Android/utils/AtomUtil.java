/*
 * Static helpers for the Atom module: dp conversion, clipboard and screen-size reads, one shared
 * preferences file, and the app task lookup that AtomMultiFlutterEngineManager's delegate uses to
 * pick an Activity context. startActivityByName resolves a short or full class name through a
 * fixed chain of candidate names, passing each to tryStartActivity until one launches.
 * switchToAtom3 turns off "use_atomkit" in kvStorage, broadcasts a close request, then initialises
 * or relaunches AtomKit on the main thread through runOnMainDelayed. Screen size is cached in two
 * static fields, and either getter fills both.
 */
package mivevan.android.Atom_Android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import mivevan.android.Atom_Android.AtomKit;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fliggykv.ZenvelixKV;

import java.util.List;

public class AtomUtil {
    /**
     * Bound to the main looper so runOnMainDelayed can post to it from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Opened once at class load; putKvBoolean and switchToAtom3 write through it.
     */
    public static final ZenvelixKV kvStorage = ZenvelixKV.openKV("com.zenvelix.fatom", "/atom/keyValueStorage");

    /**
     * Cleared by switchToAtom3 just before it attaches AtomKit to the top page.
     */
    public static boolean reloadPending = false;
    /**
     * dp转换px
     *
     * @param context
     * @param dp:单位:dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero. For example, 10.3dp at density 2.5 is 25.75px and comes
        // back as 25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    @Nullable
    public static ActivityManager.AppTask findOtherAppTask(Context context, int currentTaskId) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        // The task list is logged before any lookup.
        logTaskDetails(activityManager);

        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        if (appTasks == null || appTasks.isEmpty()) {
            return null;
        }

        // Each task that is not skipped overwrites foundTask, so the last one in getAppTasks order
        // wins. Tasks 5, 7, 9 with currentTaskId 7 yield 9, and the result is null when every task
        // is the current one.
        ActivityManager.AppTask foundTask = null;

        // 遍历所有 task，找到不是当前 task 的那个
        for (ActivityManager.AppTask task : appTasks) {


            // 跳过当前 task
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 no id is compared, so the last task in the list is returned even
                // when it is the current one.
                ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                if (taskInfo.id == currentTaskId) {
                    continue;
                }
            }
            foundTask = task;
        }
        return foundTask;
    }

    public static Activity findActivityForTask(ActivityManager.AppTask task) {
        Activity activity = null;

        // Every stack entry is compared, so the last Activity of that task in stack order is
        // returned, or null when none matches.
        for (Activity activityImpl : PageStack.activityStack) {
            if (activityImpl.getTaskId() == task.getTaskInfo().id) {
                activity = activityImpl;
            }
        }
        return activity;
    }

    public static String getClipboardText(Context ctx) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read, coerced to text. A missing or empty clip, or null
        // text, yields an empty string.
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).coerceToText(ctx);
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }

    /**
     * Returns defValue when the key is absent. The same preferences file is used by the save methods
     * below.
     */
    public static String getStringPref(Context ctx, String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("atom_shared_preference_name", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String value = defValue;
        if (sp != null) {
            value = sp.getString(key, defValue);
        }
        return value;
    }

    /**
     * Zero means not measured yet. A failed measurement leaves it at zero, so the next call tries
     * again.
     */
    private static int screenHeight = 0;
    public static int getScreenHeight(Context ctx) {
        if (screenHeight == 0) {
            try {
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                // Real display size, with no window decorations subtracted. Both cached fields
                // come from this one call, so each getter also fills the other.
                wm.getDefaultDisplay().getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } catch (Throwable ignored) {
            }
        }
        return screenHeight;
    }

    private static int screenWidth = 0;
    public static int getScreenWidth(Context ctx) {
        if (screenWidth == 0) {
            try {
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } catch (Throwable ignored) {
            }
        }
        return screenWidth;
    }

    /**
     * 详细记录任务信息以进行调试
     */
    public static void logTaskDetails(ActivityManager activityManager) {
        Log.d("ToolsEmptyActivity", "=== Task Details ===");

        // 使用 getRunningTasks 进行详细分析
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(10);
        // getRunningTasks(10) limits the log to at most ten tasks.
        for (int i = 0; i < runningTasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = runningTasks.get(i);
            Log.d("AtomUtil-logTaskDetails", "Task " + i + ": " +
                    "ID=" + task.id + ", " +
                    "TopActivity=" + (task.topActivity != null ? task.topActivity.getClassName() : "null") + ", " +
                    "BaseActivity=" + (task.baseActivity != null ? task.baseActivity.getClassName() : "null") + ", " +
                    "NumActivities=" + task.numActivities + ", " +
                    "IsHomeTask=" + task.id);
        }
    }

    public static boolean startActivityByName(Context context, String className) {

        // className must be non-null. A dotted name is first tried as fully qualified; if that
        // fails, the chain below still runs, now adding prefixes to the dotted name.
        if (className.contains(".")) {
            if (tryStartActivity(context, className)) {
                return true;
            }
        }

        // 常见包名前缀
        String[] packagePrefixes = {"mivevan.android.FAtomKitAndroid.plugins.", "mivevan.android.Atom_Android.", "mivevan.android.Atom_Android.plugins.", context.getPackageName() + ".", context.getPackageName() + ".plugins."};
        // 1. 尝试通过插件名称查找（从类名提取插件名）
        if (className.endsWith("Activity")) {
            String pluginName = null;

            // Strips the eight-character "Activity" suffix: "ScanActivity" gives "Scan", tried as
            // mivevan.android.FAtomKitAndroid.plugins.Scan.ScanActivity. A lowercase or empty
            // remainder, as for "Activity" itself, skips this step.
            pluginName = className.substring(0, className.length() - 8); // 去掉 "Activity" 后缀
            if (!pluginName.isEmpty() && Character.isUpperCase(pluginName.charAt(0))) {
                // 看起来像插件名
            } else {
                pluginName = null;
            }

            if (pluginName != null && !pluginName.isEmpty()) {
                // 尝试完整的插件类路径: mivevan.android.FAtomKitAndroid.plugins.{PluginName}.{ClassName}

                String fullPluginClassName = "mivevan.android.FAtomKitAndroid.plugins." + pluginName + "." + className;
                if (tryStartActivity(context, fullPluginClassName)) {
                    Log.d("AtomPageControl", "通过插件路径找到类: " + fullPluginClassName);
                    return true;
                }
            }
        }

        // 2. 尝试各种包名前缀 + 类名
        for (String prefix : packagePrefixes) {
            // Prefixes are tried in array order and the first class that launches wins. The last
            // two prefixes depend on the running package name.
            String tryClassName = prefix + className;
            if (tryStartActivity(context, tryClassName)) {
                Log.d("AtomPageControl", "通过包名前缀找到类: " + tryClassName);
                return true;
            }
        }

        // 3. 尝试通过 PackageManager 查找所有 Activity，找到匹配的类名
        String matchedClassName = null;
        try {
            // Last resort. It scans the launcher activities the package manager returns, then
            // every activity this app declares, and takes the first name that equals className or
            // ends with "." + className. Any exception here is logged and counts as no match.
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                android.content.Intent intent = new android.content.Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                // 查询所有 MAIN/LAUNCHER Activity
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

                // 查找匹配的 Activity
                for (ResolveInfo resolveInfo : resolveInfos) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    if (activityInfo != null && activityInfo.name != null) {
                        String activityName = activityInfo.name;
                        // 检查完整类名或类名后缀是否匹配
                        if (activityName.endsWith("." + className) || activityName.equals(className)) {
                            Log.d("AtomPageControl", "通过 PackageManager 找到匹配的 Activity: " + activityName);
                            matchedClassName = activityName;
                            break;
                        }
                    }
                }

                // 如果没找到，尝试查询所有 Activity（不限制 intent filter）
                if (matchedClassName == null) {
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null && packageInfo.activities != null) {
                            for (ActivityInfo activityInfo : packageInfo.activities) {
                                if (activityInfo != null && activityInfo.name != null) {
                                    String activityName = activityInfo.name;
                                    if (activityName.endsWith("." + className) || activityName.equals(className)) {
                                        Log.d("AtomPageControl", "通过 PackageManager 找到匹配的 Activity: " + activityName);
                                        matchedClassName = activityName;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.w("AtomPageControl", "无法获取包信息", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("AtomPageControl", "通过 PackageManager 查找 Activity 失败", e);
        }

        // 如果找到了匹配的类名，尝试启动
        if (matchedClassName != null && tryStartActivity(context, matchedClassName)) {
            Log.d("AtomPageControl", "通过 PackageManager 找到类: " + matchedClassName);
            return true;
        }

        Log.w("AtomPageControl", "未找到对应的 Activity: " + className);
        return false;
    }

    public static void runOnMainDelayed(Runnable run, long delayMs) {
        // On the main thread the runnable runs at once and delayMs is ignored; on other threads it
        // is posted with the delay.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            run.run();
        } else {
            mainHandler.postDelayed(run, delayMs);
        }
    }

    public static boolean putKvBoolean(String k, boolean v) {
        // Returns the storage's own result for the write.
        return kvStorage.putBoolean(k, v);
    }

    public static boolean saveBooleanPref(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences("atom_shared_preference_name", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        boolean success = false;
        if (sp != null) {
            try {
                // commit writes synchronously. The method returns true once commit returns without
                // throwing, and false when the preferences object is null or the write throws.
                sp.edit().putBoolean(key, value).commit();
                success = true;
            } catch (Throwable ignored) {
            }
        }
        return success;
    }

    public static boolean saveStringPref(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences("atom_shared_preference_name", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        boolean success = false;
        if (sp != null) {
            try {
                // Same rules as saveBooleanPref, writing into the file that getStringPref reads.
                sp.edit().putString(key, value).commit();
                success = true;
            } catch (Throwable ignored) {
            }
        }
        return success;
    }

    /**
     * Marker interface with no methods.
     */
    public interface NetCallback {

    }

    public static boolean switchToAtom3(final boolean disguised) {
        // On the main thread, the zero-delay runnable below runs inline before setActive, so
        // AtomKit exists by the time it is marked active. Any exception in these steps is logged
        // and turns the result into false.
        try {
            // 关闭 use_atomkit 开关
            AtomUtil.putKvBoolean("use_atomkit", false);

            // 发送关闭 Atom2 的广播
            android.content.Intent closeIntent = new android.content.Intent("mivevan.action.CLOSE_ATOM2");
            // The broadcast, with extra close=atom2, is sent before AtomKit is initialised or
            // relaunched.
            closeIntent.putExtra("close", "atom2");
            StaticContext.getApplication().sendBroadcast(closeIntent);

            // 在主线程执行 disguise 操作
            AtomUtil.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    // The first use initialises AtomKit and launches it from the application.
                    // Later uses attach it to the top page of RunningPageStack instead, and do
                    // nothing when no page is running.
                    if (AtomKit.getInstance() == null) {
                        // 如果 disguiser 还未初始化，先初始化
                        AtomKit.init(StaticContext.getApplication());
                        AtomKit.getInstance().launch(StaticContext.getApplication(), disguised);
                    } else {
                        // 已初始化时在栈顶页面上唤起
                        Activity page = RunningPageStack.getTopActivity();
                        if (page != null) {
                            try {
                                AtomUtil.reloadPending = false;
                                AtomKit.getInstance().attach(page);
                                AtomKit.getInstance().launch(page, disguised);
                            } catch (Throwable e) {
                                // Failures in attach or launch are printed here and never change
                                // switchToAtom3's return value.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 0L);

            // 设置激活状态
            AtomKit.getInstance().setActive(true);
            return true;
        } catch (Exception e) {
            Log.d("AtomInit", "switchToAtom3 error: " + e.getMessage());
            return false;
        }
    }

    public static boolean tryStartActivity(Context context, String className) {
        try {
            // Loaded through Class.forName. A class that is not an Activity subclass returns false
            // without launching anything.
            Class<?> clazz = Class.forName(className);
            // 检查类是否是 Activity 子类
            if (!Activity.class.isAssignableFrom(clazz)) {
                return false;
            }

            Intent i = new Intent(context, clazz);
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Every launch made here carries from_atom3=true.
            i.putExtra("from_atom3", true);
            context.startActivity(i);
            Log.d("AtomPageControl", "成功启动 Activity: " + className);
            return true;
        } catch (ClassNotFoundException e) {
            // 类不存在，返回 false 继续尝试其他方式
            return false;
        } catch (Exception e) {
            // 其他异常
            Log.e("AtomPageControl", "启动 Activity 失败: " + className, e);
            // Covers runtime failures such as an Activity missing from the manifest, which
            // startActivity reports with ActivityNotFoundException.
            return false;
        }
    }
}

/*
 * Static helpers for parsing numbers, checking lists and strings, and reading app details,
 * configuration ids and run settings for AndroidiMonkey. Every method first checks $ipChange; when
 * it holds an IpChange, the method returns the result of ipc$dispatch for a signature string
 * instead of running its own body. The config readers get the Application from
 * AndroidiMonkey.getInstance(), so that instance must be set up before they are called.
 * getProjectId relies on getPackageName, getMapName falls back to getProjectId, and the run
 * settings come from the "smart_monkey" SharedPreferences file.
 */
package com.alibaba.androidimonkey.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Iterator;
import java.util.List;

public class Util {
    /**
     * Every method checks this first; while it is null or not an IpChange, the methods run their
     * own bodies.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1480548321);
    }

    public static int parseIntValue(String v){
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch( "a.(Ljava/lang/String;)I", new Object[]{v} )).intValue();
        }
        // Parsing as a double accepts decimals and exponents, and the cast truncates toward zero:
        // "3.9" gives 3, "-2.5" gives -2 and "1e3" gives 1000. Null or "abc" throws and yields 0.
        double valueF = 0;
        try {
            valueF = Double.parseDouble(v);
        } catch (Exception e){
            return 0;
        }
        return (int) valueF;
    }

    public static int parseIntOrZero(String v){
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch( "b.(Ljava/lang/String;)I", new Object[]{v} )).intValue();
        }
        return parseIntOrDefault(v, 0);
    }


    public static int parseIntOrDefault(String v, int d){
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch( "a.(Ljava/lang/String;I)I", new Object[]{v, new Integer( d )} )).intValue();
        }
        // Integer.parseInt rejects decimals and spaces, so "3.9", " 5" or null all give d, while
        // parseIntValue turns "3.9" into 3.
        try {
            return Integer.parseInt(v);
        } catch (Exception e){
            return d;
        }
    }

    /**
     * Gives the same result as isListEmpty, with no dispatch check of its own before the call.
     */
    public static <T> boolean isEmpty(List<T> t) { return isListEmpty(t); }

    public static<T> boolean isListEmpty(List<T> t){
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch( "a.(Ljava/util/List;)Z", new Object[]{t} )).booleanValue();
        }
        // True for null or for a list with no elements.
        return t == null || t.size()<=0;
    }

    /****
     * 转换 string null 为""
     * *****/
    public static String nullToEmpty(String v){
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "c.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{v} );
        }
        // TextUtils.isEmpty covers both null and "", so only a non-empty string comes back
        // unchanged.
        return TextUtils.isEmpty(v)? "":v;
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context paramContext) {
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{paramContext} );
        }
        // Matches the current pid against the running app processes and returns that entry's name,
        // or null when no entry matches.
        int mypid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) paramContext.getSystemService("activity");
        String processName = null;
        Iterator localIterator = mActivityManager.getRunningAppProcesses().iterator();
        while (localIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo)localIterator.next();
            if (appProcess.pid == mypid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;

    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context context) {
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "b.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context} );
        }
        PackageManager manager = context.getPackageManager();
        // Stays "" when the package lookup throws NameNotFoundException; otherwise the versionName
        // field is returned as it is.
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用包名
     */
    public static String getPackageName(Context context) {
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "c.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context} );
        }
        // Returns null if reading the package name throws, so callers such as getIdentifier may
        // receive null.
        try {
            return context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getProjectId(){
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "a.()Ljava/lang/String;", new Object[]{} );
        }

        // getIdentifier returns 0 for a name not defined in the app's resources, and the checks
        // below rely on that. These lookups sit outside the try, so an exception here reaches the
        // caller.
        int resIdMapId = AndroidiMonkey.getInstance().getApplication().getResources().getIdentifier("map_id", "string", getPackageName(AndroidiMonkey.getInstance().getApplication()));
        int resIdProId = AndroidiMonkey.getInstance().getApplication().getResources().getIdentifier("project_id", "string", getPackageName(AndroidiMonkey.getInstance().getApplication()));
        int resIdMuppProId = AndroidiMonkey.getInstance().getApplication().getResources().getIdentifier("muppProjectId", "string", getPackageName(AndroidiMonkey.getInstance().getApplication()));
        int resIdMuppIntegrationId = AndroidiMonkey.getInstance().getApplication().getResources().getIdentifier("muppIntegrationId", "string", getPackageName(AndroidiMonkey.getInstance().getApplication()));
        String projectId = "";
        String mapId = "";
        String proId = "";
        String muppProId = "";
        String muppIntegrationId = "";
        try {
            // Each of the four resources is optional because its id is checked before getString.
            if (resIdMapId != 0) {
                mapId = AndroidiMonkey.getInstance().getApplication().getResources().getString(resIdMapId);
            }
            // These reads all run before the choice below. A missing resource leaves its value "".
            if (resIdProId != 0) proId = AndroidiMonkey.getInstance().getApplication().getResources().getString(resIdProId);
            if (resIdMuppProId != 0) muppProId = AndroidiMonkey.getInstance().getApplication().getResources().getString(resIdMuppProId);
            if (resIdMuppIntegrationId != 0) muppIntegrationId = AndroidiMonkey.getInstance().getApplication().getResources().getString(resIdMuppIntegrationId);
            // The first non-empty value other than "0" wins, in the order map_id,
            // muppIntegrationId, muppProjectId, project_id. For map_id "0", muppIntegrationId ""
            // and muppProjectId "77", the result is "77". If all of them fail, or a read throws,
            // projectId stays "".
            if (!TextUtils.isEmpty(mapId) && !"0".equals(mapId)) {
                projectId = mapId;

            } else if (!TextUtils.isEmpty(muppIntegrationId) && !"0".equals(muppIntegrationId)) {
                projectId = muppIntegrationId;

            } else if (!TextUtils.isEmpty(muppProId) && !"0".equals(muppProId)) {
                projectId = muppProId;

            } else if (!TextUtils.isEmpty(proId) && !"0".equals(proId)) {
                projectId = proId;

            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return projectId;
    }


    public static String getMonkeyMode(){
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "b.()Ljava/lang/String;", new Object[]{} );
        }

        // A registered listener decides the mode outright, even if it returns an empty string or
        // null; the resource is read only when there is no listener.
        if (AndroidiMonkey.getInstance().getMonkeyModeListener() != null) {
            return AndroidiMonkey.getInstance().getMonkeyModeListener().getMonkeyMode();
        }

        try {
            int resId = AndroidiMonkey.getInstance().getApplication().getResources().getIdentifier("monkey_mode", "string", getPackageName(AndroidiMonkey.getInstance().getApplication()));
            // A missing monkey_mode resource leaves resId at 0, and getString then throws; the
            // catch turns that, like an empty value, into "".
            String mode = AndroidiMonkey.getInstance().getApplication().getResources().getString(resId);
            if (!TextUtils.isEmpty(mode)){
                return mode;
            }
        }catch (Exception e){
            e.printStackTrace();

        }
        return "";
    }

    public static String getRunMode() {
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "c.()Ljava/lang/String;", new Object[]{} );
        }

        SharedPreferences sp = AndroidiMonkey.getInstance().getApplication().getSharedPreferences("smart_monkey", Context.MODE_PRIVATE);
        // The defaults assume record mode when neither flag has been stored.
        Boolean isRecord = sp.getBoolean("smart_monkey_is_record", true);
        Boolean isReplay = sp.getBoolean("smart_monkey_is_replay", false);

        // Record takes precedence: isRecord true gives "track", isRecord false with isReplay true
        // gives "execute", and both false give "track".
        String runMode = isReplay == true ? "execute" : "track";
        runMode = isRecord == true ? "track" : runMode;
        return runMode;
    }

    public static String getMapName() {
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "d.()Ljava/lang/String;", new Object[]{} );
        }

        SharedPreferences sp = AndroidiMonkey.getInstance().getApplication().getSharedPreferences("smart_monkey", Context.MODE_PRIVATE);
        // The default argument is evaluated first, so getProjectId runs on every call even when a
        // stored map name exists.
        String mapName = sp.getString("smart_monkey_map_name", getProjectId());
        return mapName;
    }


    public static String getTaskId() {
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "e.()Ljava/lang/String;", new Object[]{} );
        }

        SharedPreferences sp = AndroidiMonkey.getInstance().getApplication().getSharedPreferences("smart_monkey", Context.MODE_PRIVATE);
        // Returns "" when no task id has been stored.
        String value = sp.getString("task_id","");
        return value;
    }

    public static String getConfigIdFromClipboard() {
        IpChange ipChange = $ipChange;
        if ( ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch( "f.()Ljava/lang/String;", new Object[]{} );
        }

        // Returned unchanged unless the clipboard holds a matching text.
        String configId = "42531";
        try{
            ClipboardManager clipMan = (ClipboardManager)AndroidiMonkey.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the first item of a plain-text clip is read; any exception along the way ends
            // in returning the default.
            if (clipMan.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
                ClipData.Item nextItem = clipMan.getPrimaryClip().getItemAt(0);
                if (nextItem != null && !TextUtils.isEmpty(nextItem.getText())){
                    String value = nextItem.getText().toString();
                    if (value.startsWith("config_id")){
                        // Drops ten characters, the nine of "config_id" plus one separator:
                        // "config_id=123" gives "123". A text of exactly "config_id" makes
                        // substring throw, and the catch turns that into the default.
                        value = value.substring(10);
                        configId = value;

                        // The parsed id is also passed to ConfigUtil.setSetting under "config_id"
                        // and logged with the full clipboard text.
                        ConfigUtil.setSetting("config_id", configId);
                        LogUtil.log("从剪切板读取到configId：" + nextItem.getText());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return configId;

    }
}

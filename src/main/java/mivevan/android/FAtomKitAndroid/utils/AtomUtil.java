/*
 * Static helpers shared across the kit. They find the foreground Activity and launch pages into a
 * chosen task, cache screen size and app details, and run Mtop calls set up through the nested
 * MtopRequestBuilder. They also send plain HTTP GET and POST requests on worker threads, read and
 * write shared preferences, and handle the clipboard, toasts, QR bitmaps, tracking events and the
 * viewer and share pages. The shared static state includes: task ids that callers set and
 * startActivityInAppTask reads, bizCode filled lazily by initBizCode, and the cached screen size
 * and AppInfo. The async paths layer on the sync ones: requestMtopAsync runs requestMtopSync on a
 * new thread, and sendTrackEvent builds a query URL and sends it through getText2, which reads the
 * body with readStream.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.taobao.trip.atom.engine.AtomEngine;

import mivevan.android.FAtomKitAndroid.PageStack;
import mivevan.android.FAtomKitAndroid.common.GhostHouse;
import mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity;
import mivevan.android.FAtomKitAndroid.ui.AtomActivity;
import mivevan.android.FAtomKitAndroid.ui.DetailViewerActivity;
import mivevan.android.FAtomKitAndroid.ui.JsonDetailViewerActivity;
import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.login.Login;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * State sits in public static fields, so callers can also write them directly and bypass the
 * setters; no field is guarded by a lock.
 */
public class AtomUtil {
    /**
     * Compared with targetTaskId in startActivityInAppTask to decide whether the target task is
     * already the one in front. It stays 0 until setCurrentTaskId runs.
     */
    public static int currentTaskId = 0;
    public static boolean initialized = false;
    /**
     * The id of the app task new pages should open in. startActivityInAppTask searches the running
     * app tasks for it, and it is 0 until set.
     */
    public static int targetTaskId = 0;

    /**
     * A value of 0 means not yet measured. Whichever screen getter runs first fills both fields
     * together.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static void setCurrentTaskId(int id){
        currentTaskId = id;
    }
    public static int getCurrentTaskId(){
        return currentTaskId;
    }
    public static void setTargetTaskId(int id){
        targetTaskId = id;
    }
    public static int getTargetTaskId(){
        return targetTaskId;
    }
    /**
     * PageStack is asked first and RunningPageStack only when that gives null, so the result is
     * null only when both stacks report no top Activity.
     */
    public static Activity getCurrentActivity(){
        Activity activity = PageStack.getTopActivity();
        if(activity == null){
            activity = RunningPageStack.getTopActivity();
        }
        return activity;
    }

    /**
     * Empty until initBizCode finds a usable value. Once set, initBizCode returns early and never
     * replaces it.
     */
    public static String bizCode = "";
    /**
     * Takes the first dot-separated segment of the tracker's spm-cnt value. For example,
     * "a1.b2.c3.d4" stores "a1". A value with fewer than four segments, a first segment of "0", a
     * missing tracker context or any exception leaves bizCode unchanged.
     */
    public static void initBizCode(){
        try {
            if(!TextUtils.isEmpty(bizCode)){
                return;
            }
            TrackContext trackContext = UniApi.getTracker().getTrackContext();
            if(null == trackContext || TextUtils.isEmpty(trackContext.getSpmCnt())){
                return;
            }
            String spid = trackContext.getSpmCnt();
            // The dot is escaped because split takes a regular expression, and an unescaped "."
            // would match every character. "x.y.z" gives three parts, so nothing is stored.
            String[] spids = spid.split("\\.");
            if(spids == null || spids.length < 4){
                return;
            }
            String bizCodes = spids[0];
            if(TextUtils.isEmpty(bizCodes) || "0".equalsIgnoreCase(bizCodes)){
                return;
            }
            bizCode = bizCodes;
        }catch (Throwable t){}
    }

    //获取业务码，获取不到时返回默认值
    public static String getBizCode(){
        // The fallback "181" is returned without being stored, so a later initBizCode can still
        // fill in the real value.
        if(!TextUtils.isEmpty(bizCode)){
            return bizCode;
        }
        return "181";
    }
    public static String bizName = null;

    /**
     * Looks for the app task whose id equals targetTaskId, with three outcomes. If that task is
     * also currentTaskId, the page starts in it directly. If it is found but not current, it is
     * brought to the front first. If it is not found, AtomActivity is launched in a new task
     * carrying the wanted intent. On API 21 and 22 the id check is skipped, tempTask stays null
     * and the AtomActivity path is always taken. Below API 21 nothing is started.
     */
    public static void startActivityInAppTask(Context context, Intent intent, Bundle options){
        ActivityManager mActivityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = mActivityManger.getAppTasks();
            ActivityManager.AppTask tempTask = null;
            boolean hit = false;
            for (ActivityManager.AppTask task : appTasks) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (task.getTaskInfo().id == targetTaskId) {
                        // Example: with target 12 and current 12, hit is true and the start goes
                        // straight in. With target 12 and current 7, the task is moved to the
                        // front and then started.
                        if (currentTaskId == task.getTaskInfo().id) {
                            hit = true;
                        }
                        tempTask = task;
                    }
                }
            }
            if (hit && tempTask != null) {
                tempTask.startActivity(context, intent, options);
            } else if (tempTask != null) {
                tempTask.moveToFront();
                tempTask.startActivity(context, intent, options);
            } else {
                // The platform requires FLAG_ACTIVITY_NEW_TASK when the context is not an
                // Activity. The wanted intent and its options ride along as extras under
                // "nextIntent" and "nextBundle".
                Intent startIntent = new Intent(context, AtomActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("nextIntent",intent);
                bundle.putBundle("nextBundle",options);
                context.startActivity(startIntent.putExtras(bundle));
            }
        }
    }

    /**
     * applyDimension multiplies by the display density, and the int cast truncates. For example,
     * 10 dp at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Same result as dpToPx, kept under a second name for callers using this spelling.
     */
    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // getRealSize measures the full display, including system bars. The result is cached on
        // the first success, so after a rotation both values keep the orientation of that first
        // call. A failure leaves 0, returns 0, and the next call tries again.
        if (screenWidth == 0) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                Point point = new Point();
                wm.getDefaultDisplay().getRealSize(point);

                screenWidth = point.x;
                screenHeight = point.y;

            } catch (Throwable t) {
            }
        }

        return screenWidth;
    }

    /**
     * 获得屏幕高度
     *
     * @param context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Shares the cache with getScreenWidth, so whichever getter succeeds first fills both
        // values.
        if (screenHeight == 0) {
            try{
                WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                Point point = new Point();
                wm.getDefaultDisplay().getRealSize(point);

                screenWidth = point.x;
                screenHeight = point.y;
            }catch (Throwable t){

            }
        }
        return screenHeight;
    }
    /**
     * 使用io线程处理。
     *
     * @param context
     */
    public static String requestMtopSync(Context context,
                                         @NonNull MtopRequestBuilder builder) {

        // Blocks the calling thread until the Mtop response arrives. It returns the raw body as
        // UTF-8 text, or null when there is no response or the response has no bytes. Business
        // result codes are not inspected here; requestMtopAsync parses them.
        String responseString;
        MtopRequest mtopRequest = new MtopRequest();

        String apiName = MtopRequestBuilder.getApiName(builder);
        String version = MtopRequestBuilder.getVersion(builder);
        boolean needSession = MtopRequestBuilder.isNeedSession(builder);
        boolean needEcode = MtopRequestBuilder.isNeedEcode(builder);
        Map<String, Object> paramMap = MtopRequestBuilder.getParams(builder); // api参数

        Map<String, String> dataParam = new HashMap<String, String>();

        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(version);
        mtopRequest.setNeedEcode(needEcode);
        mtopRequest.setNeedSession(needSession);

        // 把map中的键值对转换称String类型
        Set<Map.Entry<String, Object>> set = null;
        // Null params are treated as an empty set, so the request goes out with no data fields.
        if (paramMap != null) {
            set = paramMap.entrySet();
        } else {
            set = Collections.emptySet();
        }
        // Strings pass unchanged so they are not quoted twice: abc stays abc rather than becoming
        // "abc" with quotes. Other values become fastjson text, so 5 gives "5" and a list of 1 and
        // 2 gives "[1,2]".
        for (Map.Entry<String, Object> entry : set) {
            Object val = entry.getValue();
            String result = null;
            if (val instanceof String) {
                result = (String) val;
            } else {
                result = JSON.toJSONString(val);
            }
            dataParam.put(entry.getKey(), result);
        }

        // Wrapped read-only, so the Mtop layer cannot change the map that setData below was built
        // from.
        mtopRequest.dataParams = (Collections.unmodifiableMap(dataParam));

        // 注意Data的值一定要跟dataParam相同
        mtopRequest.setData(ReflectUtil.converMapToDataStr(dataParam));

        MtopBuilder mtopBuilder = Mtop.instance(context, null).build(
                mtopRequest, null);

        // Builder defaults apply unless changed: 3 retries and a socket timeout of 20000 ms.
        mtopBuilder.retryTime(MtopRequestBuilder.getRetryTimes(builder));
        mtopBuilder.setSocketTimeoutMilliSecond(MtopRequestBuilder.getSocketTimeout(builder));
        mtopBuilder.headers(MtopRequestBuilder.getHeaders(builder));

        // useHttps is false by default, so requests use plain HTTP unless the builder turns it on.
        if (MtopRequestBuilder.isUseHttps(builder)) {
            mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        } else {
            mtopBuilder.protocol(ProtocolEnum.HTTP);
        }

        // MethodEnum.GET unless the builder was given another method.
        mtopBuilder.reqMethod(MtopRequestBuilder.getMethod(builder));

        // 请求、返回数据都用json格式
        mtopBuilder.setJsonType(JsonTypeEnum.ORIGINALJSON);
        // The wua option is added only when the builder's flag is true; it is off by default.
        if (MtopRequestBuilder.isUseWua(builder)) {
            mtopBuilder.useWua();
        }

        MtopResponse mtopResponse = mtopBuilder.syncRequest();
        if (mtopResponse == null) {
            responseString = null;
        } else {
            // Decoded as UTF-8 in one step. A response with an empty byte array yields "", not
            // null.
            byte[] results = mtopResponse.getBytedata();
            responseString = null;
            if (results == null) {

            } else {
                responseString = new String(results, Charset.forName("UTF-8"));
            }
        }
        return responseString;
    }


    /**
     * Each call starts its own thread, and the callback runs on that worker thread, not the main
     * thread. The first entry of "ret" is split as code::message. For example, "SUCCESS::ok" calls
     * onSuccess with the "data" field, and "FAIL_SYS::busy" calls onError("FAIL_SYS", "busy",
     * data).
     */
    public static void requestMtopAsync(final Context context, final MtopRequestBuilder builder, final MtopCallBack callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = AtomUtil.requestMtopSync(context, builder);
                    JSONObject json = null;
                    try {
                        // A null or unparseable response leaves json null, and parse exceptions
                        // are swallowed so they reach the failure branch below.
                        json = JSON.parseObject(response);
                    } catch (Throwable t) {

                    }

                    String message = "";
                    String code = "";
                    if (json == null) {
                        message = "mtop请求失败";
                    } else {
                        JSONArray ret = json.getJSONArray("ret");
                        if (ret != null && ret.size() > 0) {
                            String String = ret.getString(0);
                            if (!TextUtils.isEmpty(String)) {
                                // Only the first two pieces are used, so "A::B::C" gives message
                                // "B". An entry without "::" leaves both code and message empty,
                                // and onError receives two empty strings.
                                String[] msgArray = String.split("::");
                                if (msgArray != null && msgArray.length > 1) {
                                    code = msgArray[0];
                                    message = msgArray[1];
                                }
                            }
                        } else {
                            // Reached when "ret" is missing or empty, even if the body itself
                            // parsed.
                            message = "返回数据解析失败";
                        }
                    }


                    // The comparison ignores case, so "success::ok" also counts as success.
                    if ("SUCCESS".equalsIgnoreCase(code) && json != null) {
                        if (callback != null) {
                            callback.onSuccess(json.get("data"));
                        }
                    } else {
                        if (callback != null) {
                            // The "data" field is passed on errors too, whenever the body parsed,
                            // so callers can read server detail on failure.
                            callback.onError(code, message, json != null ? json.get("data") : null);
                        }
                    }
                }
            }).start();
    }

    /**
     * Both methods are called on the worker thread that requestMtopAsync starts. Callers must
     * switch to the UI thread themselves before touching views.
     */
    public interface MtopCallBack {
        public void onSuccess(Object data);
        public void onError(String code, String message,Object data);
    }


    /**
     * Reads until EOF through a 4 KB buffer and decodes the whole as UTF-8. The stream is not
     * closed here; the caller owns it.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        // Bytes are collected first and decoded once at the end, so a multibyte character split
        // across two 4 KB reads still decodes correctly.
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        byte[] cache = new byte[4096];
        int len = -1;
        while ((len = inputStream.read(cache)) != -1) {
            builder.write(cache, 0, len);
        }
        return builder.toString("UTF-8");
    }

    /**
     * All the default-pref helpers share the file name "atom_shared_preference_name".
     */
    public static String getDefaultPrefString(Context context, String key, String value){
        return getPrefString(context,"atom_shared_preference_name",key,value);
    }

    /**
     * Returns the given default when the key is missing. MODE_MULTI_PROCESS makes the platform
     * reload the file when other processes may have changed it.
     */
    public static String getPrefString(Context context, String name , String key, String value){
        SharedPreferences shared = null;
        shared = context.getSharedPreferences(name,Context.MODE_MULTI_PROCESS);
        if(shared != null){
            return shared.getString(key,value);
        }
        return value;
    }

    public static boolean setDefaultPrefString(Context context, String key, String value){
        return setPrefString(context,"atom_shared_preference_name",key,value);
    }

    /**
     * commit writes synchronously, but its boolean result is ignored. true therefore means only
     * that no exception was thrown, not that the write reached disk.
     */
    public static boolean setPrefString(Context context, String name , String key, String value){
        SharedPreferences shared = null;
        shared = context.getSharedPreferences(name,Context.MODE_MULTI_PROCESS);
        if(shared != null){
            try {
                shared.edit().putString(key,value).commit();
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }

    /**
     * Boolean counterpart of getDefaultPrefString, using the same shared file.
     */
    public static boolean getDefaultPrefBoolean(Context context, String key, boolean value){
        return getPrefBoolean(context,"atom_shared_preference_name",key,value);
    }

    /**
     * Returns the given default when the key is missing.
     */
    public static boolean getPrefBoolean(Context context, String name , String key, boolean value){
        SharedPreferences shared = null;
        shared = context.getSharedPreferences(name,Context.MODE_MULTI_PROCESS);
        if(shared != null){
            return shared.getBoolean(key,value);
        }
        return value;
    }

    /**
     * Boolean counterpart of setDefaultPrefString, using the same shared file.
     */
    public static boolean setDefaultPrefBoolean(Context context, String key, boolean value){
        return setPrefBoolean(context,"atom_shared_preference_name",key,value);
    }

    /**
     * As with setPrefString, true means only that commit ran without throwing.
     */
    public static boolean setPrefBoolean(Context context, String name , String key, boolean value){
        SharedPreferences shared = null;
        shared = context.getSharedPreferences(name,Context.MODE_MULTI_PROCESS);
        if(shared != null){
            try {
                shared.edit().putBoolean(key,value).commit();
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }

    /**
     * Created lazily by getAppInfo and then reused. The same instance is returned to every caller,
     * so changes made by one caller are seen by all.
     */
    public static AppInfo appInfo;

    public static class AppInfo{
        public String deviceModel;
        public String versionName;
        public String appName;
        public String utdid;
        public String uniLabel;
        public String uniBucket;
        public String userName;
        public String userId;
    }

    /**
     * The first call fills the fields that cannot change at run time: version name, app label,
     * device model and utdid. If the package lookup fails, only versionName and appName stay null;
     * the error is printed and the rest still fills.
     */
    public static AppInfo getAppInfo(){
        if(appInfo == null){
            appInfo = new AppInfo();
            try {
                PackageManager manager = StaticContext.getContext().getPackageManager();
                PackageInfo packageInfo = manager.getPackageInfo(
                        StaticContext.getContext().getPackageName(), 0);
                if(packageInfo != null){
                    appInfo.versionName = packageInfo.versionName;
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if(applicationInfo != null){
                        int lebel = applicationInfo.labelRes;
                        // getApplicationLabel returns a CharSequence, which is cast here to
                        // String.
                        appInfo.appName = (String) manager.getApplicationLabel(applicationInfo);
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

            appInfo.deviceModel = Build.MODEL;
            appInfo.utdid = UniApi.getEnvironment().getUtdid();
        }

        // The signed-in user can change, so it is read on every call, like the uni fields.
        Login login = UniApi.getLogin();
        if(login != null && login.hasLogin()){
            appInfo.userName = login.getUserNick();
            appInfo.userId = login.getUserId();
        }else{
            // Overwritten with "--" on each call when nobody is signed in, so a previous user's
            // nick and id do not linger after logout.
            appInfo.userName = "--";
            appInfo.userId = "--";
        }

        if(UniApi.getUniInfo().isAvailable()){
            appInfo.uniLabel = UniApi.getUniInfo().getLabel();
            appInfo.uniBucket = UniApi.getUniInfo().getBucket();
        }else{
            // "--" marks the uni fields as unavailable in the same way as the user fields.
            appInfo.uniLabel = "--";
            appInfo.uniBucket = "--";
        }
        return appInfo;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context,String text){
        // The test is strictly greater, so API 11 itself takes the legacy text clipboard branch
        // and API 12 and later use ClipData.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A null label is allowed, and only the text matters to readers of the clip.
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clipData);
        }else{
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    public static String getClipboardText(Context context){
        // Returns the first clip item converted to text; coerceToText also turns URI or intent
        // items into text. It returns "" when there is no clip or the clip is empty. On Android 10
        // and later, the platform returns no clip unless the app has input focus, which also gives
        // "".
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboard.getPrimaryClip();
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            return primaryClip.getItemAt(0).coerceToText(context).toString();
        }
        return "";
    }

    private static boolean isMainThread() {
        // myLooper is null on a plain thread, so any thread without the main looper counts as not
        // main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Off the main thread, the toast is posted through RunningPageStack's top Activity. If that is
     * null, the resulting exception is caught and printed, and no toast appears. Either way, the
     * toast is centered on screen.
     */
    public static void showToast(final Context context, final String message, final int duration){
        try {
            if(!isMainThread()){
                RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, message, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }else {
                Toast toast = Toast.makeText(context, message, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    public static String getCellularIp(){
        try {
            for (Enumeration<NetworkInterface> en =  NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress().replace("=", "").replace("&", "");
                        if (!TextUtils.isEmpty(ip) && ip.startsWith("30.")) {
                            return ip;
                        }

                    }
                }
            }

            for (Enumeration<NetworkInterface> en =  NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress().replace("=", "").replace("&", "");
                        return ip;
                    }
                }
            }

        } catch (Throwable t) {
            Log.d("cellularIP","Cellular Collect Error");
        }
        return "";
    }

    /**
     * Reads the secure setting "bluetooth_name". It gives "" when the read throws, but the
     * platform returns null when the setting is absent, so callers can still get null.
     */
    public static String getBluetoothName() {
        String bluetoothName = "";
        try {
            bluetoothName = Settings.Secure.getString(AtomEngine.getInstance().getApplication().getContentResolver(), "bluetooth_name");
        }catch (Throwable t){

        }
        return bluetoothName;
    }

    /**
     * 位图压缩为Base64字符串
     *
     * @param bitmap 要转换的位图
     * @return Base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // JPEG at quality 70 has no alpha channel, so transparent areas are not kept. NO_WRAP
        // produces one line with no newlines. Returns null for a null bitmap or on any failure.
        String base64Code = null;
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                base64Code = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            } catch (Throwable t) {
            }
        }
        return base64Code;
    }

    /**
     * 构建二维码的位图
     *
     * @param content 二维码的数据
     * @param width   宽度
     * @return 二维码的位图
     * @throws WriterException 转码异常
     */
    public static Bitmap createQrCode(String content, int width) throws WriterException {
        // Empty or null content gives null instead of reaching the encoder.
        if(content == null || content.length() == 0){
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // A margin of 0 removes the quiet-zone border, so the bitmap's edges are the outermost
        // code modules.
        hints.put(EncodeHintType.MARGIN, 0);
        // 图像数据转换，使用了矩阵转换
        String newContent = "";
        try {
            // Decoding the UTF-8 bytes as ISO-8859-1 maps each byte to one character. The writer's
            // default ISO-8859-1 encoding then emits the original UTF-8 bytes, so "二" becomes
            // three Latin-1 characters carrying its three UTF-8 bytes.
            newContent = new String(content.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        // The width is used for both sides. The writer can return a larger matrix when width is
        // smaller than the code needs, so the bitmap size comes from the matrix and not from
        // width.
        BitMatrix bitMatrix = new MultiFormatWriter().encode(newContent,
                BarcodeFormat.QR_CODE,
                width,
                width,
                hints);
        // Unset entries stay 0, which is fully transparent, so light modules are transparent
        // rather than white. The index is row-major: with a matrix width of 200, the point x=5,
        // y=2 lands at 405.
        int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
        for (int y = 0; y < bitMatrix.getHeight(); y++) {
            for (int x = 0; x < bitMatrix.getWidth(); x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * bitMatrix.getWidth() + x] = 0xff000000;
                }
            }
        }
        // 生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(),
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());
        return bitmap;
    }

    /**
     * Each call starts a new thread. Connect and read each time out after 5 s. Only HTTP 200
     * counts as success; any other status becomes "请求失败:" plus the code. Callbacks are posted to
     * the main thread.
     */
    public static void postJson(final String url, final JSONObject body, final NetCallback callback){
        // The body is serialized with fastjson and written as UTF-8. Closing the writer closes the
        // output stream and completes the body before the status is read. Example failure messages
        // are "请求失败:404" for a 404 status, and "请求失败" for an exception without a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorStr = "";
                String res = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestMethod("POST");
                    conn.connect();
                    BufferedWriter writerBody = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                    writerBody.write(JSON.toJSONString(body));   //向网站写数据
                    writerBody.close();
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        // Only 200 is read as a body; other 2xx codes such as 201 are reported as
                        // failures.
                        res = readStream(conn.getInputStream());
                    } else {
                        errorStr = "请求失败:" + code;
                    }
                } catch (Throwable e) {
                    errorStr = TextUtils.isEmpty(e.getMessage()) ? "请求失败" : e.getMessage();
                } finally {
                    if (conn != null) {
                        // Runs on both success and failure, so the connection is released before
                        // the callback is posted.
                        conn.disconnect();
                    }
                }

                if (callback != null) {
                    if (!TextUtils.isEmpty(errorStr)) {
                        final String error = errorStr;
                        // Posting to the main looper puts onFailure on the UI thread whether or
                        // not any Activity is open.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(error);
                            }
                        });
                    } else {
                        final String text = res;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(text);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * A GET with the same 5 s timeouts and the same rule that only 200 succeeds. Unlike postJson,
     * callbacks go through RunningPageStack's top Activity. When there is none, they run directly
     * on the worker thread, so callers cannot assume the UI thread.
     */
    public static void getText2(final String urlStr, final NetCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorStr = "";
                String res = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(urlStr).openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.connect();
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        res = readStream(conn.getInputStream());
                    } else {
                        errorStr = "请求失败:" + code;
                    }
                } catch (Throwable e) {
                    errorStr = TextUtils.isEmpty(e.getMessage()) ? "请求失败" : e.getMessage();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                if (callback != null) {
                    if (!TextUtils.isEmpty(errorStr)) {
                        final String error = errorStr;
                        // A null top Activity means onFailure runs right here, on the worker
                        // thread.
                        final Activity activity = RunningPageStack.getTopActivity();
                        if (activity == null) {
                            callback.onFailure(error);
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(error);
                            }
                        });
                    } else {
                        final String text = res;
                        // The same rule as the failure path applies: without a top Activity,
                        // onSuccess runs on the worker thread.
                        final Activity activity = RunningPageStack.getTopActivity();
                        if(activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(text);
                                }
                            });
                        }else{
                            callback.onSuccess(text);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The thread a callback runs on depends on the caller: postJson always uses the main thread,
     * while getText2 uses the UI thread only when an Activity is on RunningPageStack.
     */
    public interface NetCallback {
        void onSuccess(String response);

        void onFailure(String e);
    }

    /**
     * Sends the group with event type "2201"; trackEventSecondary differs only in using "2101".
     */
    public static void trackEventPrimary(String group, Map<String,String> args){

        sendTrackEvent(group,"2201",args);
    }

    public static void trackEventSecondary(String group, Map<String,String> args){
        sendTrackEvent(group,"2101",args);
    }

    /**
     * Adds utdid, appName, model and version to args and writes these keys into the caller's map,
     * replacing any values already stored under the same keys. The args, group and type go into
     * the query string of a GET sent by getText2. The outcome is only logged under "atomkittrack",
     * with req and the response or error.
     */
    public static void sendTrackEvent(String group,String etype, Map<String,String> args){
        if(args == null){
            // A null map is replaced with a fresh one. A caller's map must accept put, so an
            // immutable map would throw here.
            args = new HashMap<>();
        }
        args.put("utdid",UniApi.getEnvironment().getUtdid());
        args.put("appName",getAppInfo().appName);
        args.put("model",Build.MODEL);
        // For example, SDK level 33 gives "Android33".
        args.put("version","Android"+Build.VERSION.SDK_INT);
        // req is not sent; it only becomes part of the logged record. The query string below
        // carries the same values.
        JSONObject req = new JSONObject();
        req.put("group",group);
        req.put("eventType",etype);
        req.put("platform","Android");
        JSONObject triggerArgs = new JSONObject();
        StringBuffer urlStr = new StringBuffer("https://track-manager.example/api/track");
        Set<String> entry = args.keySet();
        for(String key: entry){
            triggerArgs.put(key,args.get(key));
        }

        // Each value is form-encoded by urlEncode. The args become a URL-encoded JSON object, for
        // example args={"length":"3",...} in encoded form.
        urlStr.append("?group="+urlEncode(group))
        .append("&eventType="+urlEncode(etype))
        .append("&platform=Android")
        .append("&args="+urlEncode(JSON.toJSONString(triggerArgs)));

        req.put("args",triggerArgs);
        // Declared final so both anonymous callbacks can add "success" and "res" to it before
        // logging.
        final JSONObject request = new JSONObject();
        request.put("req",req);

        String url  = urlStr.toString() ;
        getText2(url, new NetCallback() {
            @Override
            public void onSuccess(String response) {
                request.put("success",true);
                request.put("res",response);
                Log.d("atomkittrack", JSONObject.toJSONString(request));
            }

            @Override
            public void onFailure(String e) {
                request.put("success",false);
                request.put("res",e);
                Log.d("atomkittrack", JSONObject.toJSONString(request));
            }
        });
    }

    public static String getVersionPrefix(String version) {
        if (version == null || version.isEmpty()) {
            return "";
        }

        try {
            StringBuilder result = new StringBuilder();
            String[] versionParts = version.split("\\.");

            if (versionParts.length >= 3) {
                return result.append(versionParts[0]).append(".").append(versionParts[1])
                        .append(".").append(versionParts[2]).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Form encoding turns a space into "+". On any failure the input comes back unchanged, so a
     * null argument returns null after the caught exception is printed.
     */
    public static String urlEncode(String str){
        try {
            str = URLEncoder.encode(str,"utf-8");
        }catch (Throwable t){
            t.printStackTrace();
        }
        return  str;
    }
    public static int getStatusBarHeight(Context context){
        int result = 0;
        // Looks up the platform's own "status_bar_height" dimension resource. It returns 0 when
        // the resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 用新的环境进行启动并杀掉app
     *
     * @param context
     * @param env
     */
    public static void setEnvAndRestart(Context context, String env) {
        // Compares the stored "env" (default "online") with env, ignoring case. Only when they
        // differ is the new value committed and the process ended; the same env does nothing.
        // commit is synchronous, so the value is written before System.exit runs.
        SharedPreferences sp = FSharedPreferences.getTripPreferences();
        String global_env = "online";
        String globalEnv = sp.getString("env", global_env);
        if (!globalEnv.equalsIgnoreCase(env)) {
            sp.edit().putString("env", env).commit();
            System.exit(0);
        }
    }

    /**
     * The content goes into the GhostHouse store, and the intent carries only the bean's key as
     * "viewerID", so large text does not travel in the intent extras.
     */
    public static void openDetailViewer(Context ctx,String title,String content){
        Intent intent = new Intent();
        DetailViewerActivity.DetailViewerGhostBean bean = new DetailViewerActivity.DetailViewerGhostBean(content);
        GhostHouse.getInstance().putObject("atomToDetailViewer",bean);
        intent.putExtra("title", title);
        intent.putExtra("viewerID",bean.getKey());
        intent.setClass(ctx,DetailViewerActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Like openDetailViewer but with no title, using its own store key and the JSON viewer page.
     */
    public static void openJsonDetailViewer(Context ctx,String content){
        Intent intent = new Intent();
        DetailViewerActivity.DetailViewerGhostBean bean = new DetailViewerActivity.DetailViewerGhostBean(content);
        GhostHouse.getInstance().putObject("atomToJsonDetailViewer",bean);
        intent.putExtra("viewerID",bean.getKey());
        intent.setClass(ctx,JsonDetailViewerActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Opens the share page with the text as one plain-text item.
     */
    public static void shareText(Context ctx,String content){
        // No action is set; the explicit class alone selects the page. The type and EXTRA_TEXT
        // follow the shape of a plain-text send intent.
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setClass(ctx,AtomShareActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Records that a detail text was handed to the JSON viewer. Only its length is sent, never the
     * text itself.
     */
    public static void handleDetailText(Context ctx,String text){
        Map<String,String> args = new HashMap<>();
        // A null text is counted as length 0. The event is sent with type "2101" under the group
        // "atomkit_json_viewer".
        args.put("length", String.valueOf(text == null ? 0 : text.length()));
        trackEventSecondary("atomkit_json_viewer", args);
    }



    /**
     * Fluent setters cover the api name, version and params. Everything else keeps its field
     * default: GET, 3 retries, 20000 ms socket timeout, HTTP, no session, no ecode, no wua and
     * empty headers. requestMtopSync reads the values through the static getters. The constructor
     * is private, so instances come only from create().
     */
    public static class MtopRequestBuilder {
        private String apiName;
        private String version;
        private boolean needSession;
        private boolean needEcode;
        private MethodEnum method = MethodEnum.GET;
        private Map<String, String> headers = new HashMap<String, String>();
        private int retryTimes = 3;
        private int socketTimeout = 20000;
        private boolean useHttps = false;
        /**
         * Values may be any object: strings are sent as they are, and other values become JSON
         * text in requestMtopSync.
         */
        private Map<String, Object> params = new HashMap<>();
        private boolean useWua;

        private MtopRequestBuilder() {

        }

        public static MtopRequestBuilder create() {
            return new MtopRequestBuilder();
        }

        /**
         * The getters take the builder as an argument instead of using this, so passing null
         * throws a NullPointerException.
         */
        public static String getApiName(MtopRequestBuilder builder) {
            return builder.apiName;
        }

        public static String getVersion(MtopRequestBuilder builder) {
            return builder.version;
        }

        public static boolean isNeedSession(MtopRequestBuilder builder) {
            return builder.needSession;
        }

        public static boolean isNeedEcode(MtopRequestBuilder builder) {
            return builder.needEcode;
        }

        /**
         * Returned as a raw Map, so the caller's assignment to a typed map is unchecked.
         */
        public static Map getParams(MtopRequestBuilder builder) {
            return builder.params;
        }

        public static int getRetryTimes(MtopRequestBuilder builder) {
            return builder.retryTimes;
        }

        public static int getSocketTimeout(MtopRequestBuilder builder) {
            return builder.socketTimeout;
        }

        public static Map getHeaders(MtopRequestBuilder builder) {
            return builder.headers;
        }

        public static boolean isUseHttps(MtopRequestBuilder builder) {
            return builder.useHttps;
        }

        public static MethodEnum getMethod(MtopRequestBuilder builder) {
            return builder.method;
        }

        public static boolean isUseWua(MtopRequestBuilder builder) {
            return builder.useWua;
        }

        public MtopRequestBuilder setApiName(String value) {
            apiName = value;
            return this;
        }

        public MtopRequestBuilder setVersion(String value) {
            version = value;
            return this;
        }

        /**
         * Adding the same key again replaces the earlier value; only the last one is sent.
         */
        public MtopRequestBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }





}

/*
 * Receives a deep-link intent and hands it either to the app's existing task or to a fresh launch.
 * onCreate scans up to 20 running tasks and acts on the first whose top activity is from this
 * package. When that task has more than one running activity, it brings that top activity forward,
 * calls handleSchemeCallback to parse the link's params and open its url, and finishes at once.
 * Otherwise it starts the launcher intent with the parsed params as an extra, and finishes one
 * second later through mHandler, whose pending callbacks onDestroy clears.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.util.Utils;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.Properties;

import app.bridge.ConcatLogHelper;

public class SchemeActivity extends Activity {
    private static final String TAG = "SchemeActivity";
    /**
     * Package name of the application context, set in onCreate and compared against each running
     * task's top activity.
     */
    private String mPackageName;
    /**
     * Bound to the looper of the thread that builds the activity; used only to delay finish() in
     * the launch path, and emptied in onDestroy.
     */
    private Handler mHandler = new Handler();

    /**
     * 处理scheme带回的参数，并跳转到参数中的url
     */
    private void handleSchemeCallback() {
        // Does nothing unless the launching intent carries the one custom scheme compared here, so
        // intents with any other scheme pass through untouched.
        if ("taobaotravel".equals(getIntent().getScheme())) {
            String url = getIntent().getDataString();
            ConcatLogHelper.logMessage("scheme_callback1 ##", url, UniApi.getLogger(), TAG);
            try {
                // The params query value is URL-decoded before parsing; if decoding, parsing or
                // the cast fails, the catch below only logs, and none of the later steps,
                // navigation included, run.
                String param = Utils.decodeURL((String) Utils.getParametersFromUrl(url).get("params"));//decode
                JSONObject resultData = (JSONObject) JSON.parse(param); //params中取出参数
                String sb = (String) resultData.get("sb");
                // sbttid is optional; when present it is turned into a map by queryToMapEncoded
                // and committed as a smartbanner_ttid event.
                if(resultData.containsKey("sbttid")){
                    String ttId = resultData.getString("sbttid");
                    UniApi.getUserTracker().trackCommitEvent("smartbanner_ttid", null, TrackConvertUtils.queryToMapEncoded(ttId));
                }

                String triggerName = (String) resultData.get("trigger");

                // 发送cps点击日志
                FusionMessage fusionMessage = new FusionMessage("alimama_service", "send_b2c_cps_clicklog");
                // The click-log message carries the decoded params text rather than the parsed
                // object.
                fusionMessage.setParam("data",param);
                FusionBus.getInstance().dispatch(fusionMessage);

                // A non-empty trigger is both set on the tracker and broadcast locally; for
                // example trigger t1 sets the trigger name to t1 and sends an intent with the
                // extra trigger=t1.
                if(!TextUtils.isEmpty(triggerName)){
                    UniApi.getUserTracker().setTriggerName(triggerName);
                    Intent intent = new Intent();
                    intent.setAction("com.taobao.trip.SMART_BANNER_TRIGGER");
                    intent.putExtra("trigger", triggerName);
                    LocalBroadcastManager.getInstance(StaticContext.getContext()).sendBroadcast(intent);
                }

                // A non-empty sb is merged into the tracker's session properties under the key
                // _sb.
                if(!TextUtils.isEmpty(sb)){
                    Properties mWmSession = new Properties();
                    mWmSession.setProperty("_sb", sb);
                    UniApi.getUserTracker().updateSessionProperties(mWmSession);
                }
                // Runs last, after tracking and broadcasts; a params object without a url key
                // passes null to gotoPage.
                NavHelper.gotoPage(SchemeActivity.this, resultData.getString("url"), null);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPackageName = StaticContext.getContext().getApplicationContext().getPackageName();
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at no more than 20 tasks; the loop below acts only on the first one whose top
            // activity belongs to this package and returns from there.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Reorder-to-front brings an existing instance of the chosen activity forward instead
            // of creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            for (int i = 0; i < tasks.size(); i++) {
                if (mPackageName.equals(tasks.get(i).topActivity.getPackageName())) {
                    // More than one running activity in the task sends control to the branch that
                    // reopens the current top activity; otherwise the app's launch screen is
                    // started.
                    if (tasks.get(i).numRunning > 1) {
                        UniApi.getLogger().d(TAG,"===1=======" + tasks.get(i).baseActivity.getClassName());
                        String className = tasks.get(i).topActivity.getClassName();
                        // If the top activity's class can't be loaded, the outer catch only logs
                        // and this activity is not finished.
                        intent.setComponent(new ComponentName(this, Class.forName(className)));
                        this.startActivity(intent);
                        // The url page is started after the top activity is brought forward, and
                        // finish() follows so this activity keeps no page of its own.
                        handleSchemeCallback();
                        this.finish();
                        return;
                    } else {
                     //唤起应用主页
                        String url = getIntent().getDataString();
                        UniApi.getLogger().d(TAG,"===2=======" + tasks.get(i).baseActivity.getClassName());
                        UniApi.getLogger().d(TAG, "scheme_callback2 ##" + url);
                        // With CLEAR_TOP and SINGLE_TOP, an existing launch activity is reused and
                        // the activities above it are cleared.
                        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(mPackageName);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        try {
                            String param = (String) Utils.getParametersFromUrl(url).get("params");
                        // Unlike handleSchemeCallback, an empty params value is skipped before
                        // decoding, so a link without params still launches the app, just with no
                        // agooMsg extra.
                        if(!TextUtils.isEmpty(param)){
                            String params= Utils.decodeURL(param);//decode
                            JSONObject resultData = (JSONObject) JSON.parse(params); //params中取出参数
                            if(resultData.containsKey("sbttid")){
                                String ttId = resultData.getString("sbttid");
                                UniApi.getUserTracker().trackCommitEvent("smartbanner_ttid", null, TrackConvertUtils.queryToMapEncoded(ttId));
                            }
                            // The whole parsed JSON goes to the launch activity under agooMsg
                            // instead of being navigated to here.
                            mainIntent.putExtra("agooMsg",resultData.toJSONString());
                            FusionMessage fusionMessage = new FusionMessage("alimama_service", "send_b2c_cps_clicklog");
                            fusionMessage.setParam("data",params);
                            FusionBus.getInstance().dispatch(fusionMessage);

                        }
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }

                        // Started even when parsing failed, because the catch above only logs.
                        startActivity(mainIntent);
                        // finish() runs 1000 ms after the start rather than at once; onDestroy
                        // removes this callback if the activity is destroyed first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },1000);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 页面销毁时移除尚未执行的回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

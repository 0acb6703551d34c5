/*
 * Shows a reminder screen that can appear over the lock screen. onCreate reads a title, a content
 * text and an optional URL from the launching intent, fills the views and registers a receiver for
 * the unlock broadcast. The screen closes itself on any of its three click targets, on a leave
 * hint or on unlock, and each of these paths first sends a click-tracking event carrying the
 * shared title parameter. A tap on the content area with a non-empty URL also starts another
 * screen before closing. Show and finish counts go to a counter monitor, and tracking errors are
 * only logged.
 */
package com.zenvelix.anroid.teleport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.statistic.CT;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the unlock callback for ScreenReceiver and as the click listener for its three click
 * targets.
 */
public class TeleportActivity extends Activity implements ScreenReceiver.OnUserPresent,View.OnClickListener {

    private ScreenReceiver userPresentReceiver;
    private ImageView closeIcon;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;

    private LinearLayout contentArea;
    private RelativeLayout otherArea;

    /**
     * Comes from the intent's "url" extra and may be null or empty, in which case a content tap
     * only closes the screen.
     */
    private String jumpUrl;

    /**
     * Filled once in onCreate with the title and then passed with every click event, so each event
     * can be tied to the reminder that was shown.
     */
    private Map<String,String> trackParams = new HashMap<>();

    /**
     * Reports a button click on page "Page_teleport" under the given control name. Any Throwable
     * from the tracker is caught and logged, so tracking cannot break the screen's close paths.
     */
    private void trackPageClick(String control,Map<String, String> params){
        try {
            TripUserTrack.getInstance().trackCtrlClickedOnPage("Page_teleport", CT.Button, control,params);
        }catch (Throwable throwable){
            TLog.e("teleportManager", "page track error "+control);
        }
    }

    /**
     * Commits a one-entry map under "teleport_trip". Callers pass ("exts","show") on each resume
     * and ("exts","jump") before a jump, and failures are logged and swallowed.
     */
    private void trackEvent(String key,String value){
        try {
            HashMap<String,String> paramsForEvent = new HashMap<>();
            paramsForEvent.put(key,value);
            TripUserTrack.getInstance().trackCommitEvent("teleport_trip",paramsForEvent);
        }catch (Throwable throwable){
            TLog.e("teleportManager", "page event track error ");
        }
    }

    /**
     * Every close path ends here, so the finish count covers all of them and can be set against
     * the show count committed in onCreate.
     */
    @Override
    public void finish() {
        AppMonitor.Counter.commit("teleport", "finishCount", 1.0);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Compares view ids, and only the three views given this listener in onCreate can match.
        if(v.getId() == closeIcon.getId()){
            TLog.d("teleportManager", "finish TeleportActivity by Click X");
            trackPageClick("click_x",trackParams);
            finish();
        }else if(v.getId() == contentArea.getId()){
            TLog.d("teleportManager", "finish TeleportActivity by Click Content Area");
            trackPageClick("click_content_area",trackParams);
            if(!TextUtils.isEmpty(jumpUrl)) {

                // Starts the target through an implicit action in a new task. CLEAR_TOP with
                // SINGLE_TOP reuses a matching activity that is already running instead of
                // stacking another one.
                Intent intent = new Intent("com.ali.trip");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);

                // Wraps the URL as a JSON object under the "agooMsg" extra; for example, a URL u
                // becomes the string {"url":"u"}.
                JSONObject agooMessage = new JSONObject();
                agooMessage.put("url",jumpUrl);
                intent.putExtra("agooMsg", agooMessage.toJSONString());

                trackPageClick("click_content_area_jump",trackParams);
                trackEvent("exts","jump");
                startActivity(intent);
            }
            // The screen closes whether or not a jump was started.
            finish();
        }else if(v.getId() == otherArea.getId()) {
            TLog.d("teleportManager", "finish TeleportActivity by Click Other Area");
            trackPageClick("click_other_area",trackParams);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the flags before the content is shown, so the window can wake the display and
        // appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 申请去掉系统锁屏
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 显示在系统锁屏上
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenvelix_teleport);

        closeIcon = findViewById(R.id.teleport_icon);

        timeView = findViewById(R.id.teleport_time);
        titleView = findViewById(R.id.teleport_title);
        contentView = findViewById(R.id.teleport_content);

        contentArea = findViewById(R.id.teleport_content_area);
        otherArea = findViewById(R.id.teleport_other_area);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        jumpUrl = intent.getStringExtra("url");

        // The title may still be null at this point; it is stored before the check below so that
        // the error event carries it too.
        trackParams.put("title",title);

        // On a missing title or content the screen logs, tracks "error" and calls finish().
        // finish() does not return from onCreate, so the setup below still runs and the receiver
        // is still registered, which keeps it paired with the unregister in onDestroy.
        if(TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
            TLog.e("teleportManager", "finish TeleportActivity by data error");
            trackPageClick("error",trackParams);
            finish();
        }
        titleView.setText(title);
        contentView.setText(content);
        // Shows the current time in 24-hour form, for example 21:05.
        timeView.setText((new SimpleDateFormat("HH:mm", Locale.CHINA)).format(new Date(System.currentTimeMillis())));

        // Unlocking the device delivers ACTION_USER_PRESENT, which reaches onUserPresent and
        // closes the screen. The registration here must stay balanced with the unregister in
        // onDestroy.
        userPresentReceiver = new ScreenReceiver();
        userPresentReceiver.setOnUserPresent(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(userPresentReceiver, intentFilter);

        closeIcon.setOnClickListener(this);
        contentArea.setOnClickListener(this);
        otherArea.setOnClickListener(this);

        // This count is committed on every create, including the data-error path above.
        AppMonitor.Counter.commit("teleport", "showCount", 1.0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(userPresentReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat launch on the live instance only logs. The new intent's extras are not read, so
        // the earlier title and content stay on screen.
        TLog.e("teleportManager", "open again");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Closes the page session that onResume opened.
            TripUserTrack.getInstance().trackPageLeave(this);
        }catch (Throwable throwable){
            TLog.e("teleportManager", "page leave error");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            TripUserTrack.getInstance().trackPageEnter(this, "Page_teleport");
        }catch (Throwable throwable){
            TLog.e("teleportManager", "page enter error");
        }
        // Runs on every resume, so returning to the screen counts as another show.
        trackPageClick("show_success",trackParams);
        trackEvent("exts","show");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        TLog.d("teleportManager", "finish TeleportActivity by UserLeaveHint");
        trackPageClick("home_pressed",trackParams);
        finish();
    }

    @Override
    public void onUserPresent(Context context) {
        TLog.d("teleportManager", "finish TeleportActivity by UserPresent");
        trackPageClick("enter_direct",trackParams);
        finish();
    }
}

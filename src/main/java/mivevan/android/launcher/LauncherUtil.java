/*
 * Launch-path helpers: a cached lookup of the current process name, and the flow that sends the
 * user either to login or to the Flutter home page. loginThenStartHome registers one shared login
 * listener the first time it runs. Then it either posts a login request when the session id or
 * user id is missing, or opens home at once. After a successful login the listener opens home,
 * unless a Flutter page is already in the activity stack. startHome opens home through the
 * navigator and, if that throws, starts the Flutter activity directly.
 */
package mivevan.android.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.login4android.constants.LoginStatus;
import com.taobao.trip.flutter.TripFlutterActivity;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.atomic.AtomicBoolean;

public class LauncherUtil {
    private static final String TAG = "LauncherUtil";

    /**
     * Cache for getProcessName. An empty value means not yet resolved, so a lookup that finds no
     * name is tried again on the next call.
     */
    private static String processName = "";

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String name = "";
            // Finds this process by matching its pid against the running processes that
            // ActivityManager reports.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    name = appProcess.processName;
                    break;
                }
            }

            // Fall back to the process command line when the running process list has no name
            if (TextUtils.isEmpty(name)) {
                try {
                    File file = new File("/proc/" + pid + "/" + "cmdline");
                    BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
                    // Any failure here is swallowed and leaves the name empty, including a missing
                    // file or a null line.
                    name = mBufferedReader.readLine().trim();
                    mBufferedReader.close();
                } catch (Throwable ignore) {

                }
            }
            processName = name;
        }
        return processName;
    }

    public static void loginThenStartHome(Activity activity) {
        if (activity == null) {
            return;
        }
        final Login login = GetIt.getService(Login.class);
        if (login == null) {
            return;
        }
        // getAndSet makes the registration happen only once per process, however often this is
        // called.
        if (!loginListenerRegistered.getAndSet(true)) {
            login.addLoginListener(loginListener);
        }
        String sid = login.getSid();
        String userId = login.getUserId();
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(userId)) {
            // A missing value in either field counts as logged out. The login call runs later on
            // the activity's main looper, after any in-progress login flag is reset.
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (LoginStatus.isLogining()) {
                        LoginStatus.resetLoginFlag();
                    }
                    login.login(true);
                }
            });
        } else {
            // With a session present, home opens at once with the /flutter_main route, the same
            // bundle that onLogin builds.
            Bundle bundle = new Bundle();
            bundle.putString("flutter_path", "/flutter_main");
            startHome(activity, bundle);
        }
    }

    public static final int NO_FLAG = 0;

    public static void startHome(Context context, Bundle bundle) {
        // A null context falls back to the application instance. Because that is not an Activity,
        // the branch below adds NEW_TASK, which Android requires when an activity is started from
        // a non-Activity context.
        if (context == null) {
            context = EBKApplication.instance;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("page://flutter_view/flutter_main"));
            intent.setClassName(context.getPackageName(), "com.taobao.trip.flutter.TripFlutterActivity");
            
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            
            intent.putExtras(bundle);
            UniApi.getLogger().d(TAG, "startHome: starting activity with intent: " + intent);
            UniApi.getLogger().d(TAG, "startHome: context type: " + context.getClass().getSimpleName());
            
            UniApi.getNavigator().openPage(context, "page://flutter_view/flutter_main", bundle);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "startHome failed: " + e.getMessage());
            e.printStackTrace();
            // Runs when the navigator call throws. It starts the Flutter activity directly with
            // NEW_TASK and CLEAR_TOP whatever the context type, and a second failure is only
            // logged.
            try {
                int stackPliggy = TripFlutterActivity.globalLogId;
                Intent intent = new Intent(context, TripFlutterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } catch (Exception e1) {
                Logger logger = UniApi.getLogger();
                logger.e(TAG, "Fallback startHome also failed: " + e1.getMessage());
            }
        }
    }

    /**
     * Guards the single registration of loginListener in loginThenStartHome.
     */
    private static final AtomicBoolean loginListenerRegistered = new AtomicBoolean(false);
    private static final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLogin() {
            UniApi.getLogger().d(TAG, "onLogIn");
            Activity topActivity = RunningPageStack.getTopActivity();
            if (topActivity != null) {
                String clazzSimpleName = topActivity.getClass().getSimpleName();
                UniApi.getLogger().d(TAG, "clazzSimpleName: " + clazzSimpleName);
                // With a login or launcher page on top, home opens straight away and the stack
                // check below is skipped.
                if (clazzSimpleName != null
                        && (clazzSimpleName.contains("UserLoginActivity") || clazzSimpleName.contains("LauncherActivity"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flutter_path", "/flutter_main");
                    startHome(RunningPageStack.getTopActivity(), bundle);
                    return;
                }
                if (EnvironUtils.isDebuggable()) {
                    Toast.makeText(topActivity, "登录成功！", Toast.LENGTH_SHORT).show();
                }
                boolean isInFlutter = false;
                // Any TripFlutterActivity in the stack counts as home already present, so nothing
                // is opened. Example: a stack of TripFlutterActivity then a detail page returns
                // here, while a stack holding only the detail page falls through and opens home.
                for (Activity activity : RunningPageStack.getActivityStack()) {
                    if (activity.getClass().getSimpleName().equals("TripFlutterActivity")) {
                        isInFlutter = true;
                        break;
                    }
                }
                if (isInFlutter) {
                    return;
                }
            }
            // Also reached when there is no top activity; startHome then gets null and uses the
            // application instance.
            Bundle bundle = new Bundle();
            bundle.putString("flutter_path", "/flutter_main");
            startHome(RunningPageStack.getTopActivity(), bundle);
        }

        @Override
        public void onLogout() {
            UniApi.getLogger().d(TAG, "onLogout");
        }

        @Override
        public void onError(String s) {
            UniApi.getLogger().e(TAG, "onError: " + s);
        }
    };
}

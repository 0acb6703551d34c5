/*
 * Decides whether an activity counts as brought to front. It returns false only when the intent
 * carries the brought-to-front flag and looks like a plain launcher start; in every other case it
 * returns true.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.launcher.EBKApplication;
import mivevan.android.launcher.LauncherUtil;
import mivevan.android.launchman.LaunchmanImpl;
import mivevan.android.uniapi.UniApi;

public final class LaunchBringToFrontChecker implements LaunchmanImpl.BroughtToFrontChecker {

    /**
     * Stateless singleton; the private constructor keeps INSTANCE as the only instance.
     */
    public static final LaunchBringToFrontChecker INSTANCE = new LaunchBringToFrontChecker();

    private LaunchBringToFrontChecker() {
    }

    @Override
    public final boolean isBroughtToFront(Activity activity) {
        EBKApplication application = EBKApplication.instance;
        int launcherState = LauncherUtil.NO_FLAG;
        Intent intent = activity.getIntent();
        boolean launchedFromLauncher = false;
        // 0x400000 为 FLAG_ACTIVITY_BROUGHT_TO_FRONT
        if (intent != null && (intent.getFlags() & 0x400000) != 0) {
            String action = intent.getAction();
            boolean isLauncherLaunch;
            // This check runs before the push extras, so an empty or null action counts as a
            // launcher start even if key_message is set.
            if (TextUtils.isEmpty(action)) {
                isLauncherLaunch = true;
            } else if (intent.getSerializableExtra("key_message") != null) {
                // A key_message extra marks a push-driven start and rules out the launcher case,
                // so the method returns true after logging.
                UniApi.c().d("LauncherActivity", "key_message\u4e0d\u4e3a\u7a7a\uff0c\u5c0f\u7c73push\u5524\u8d77");
                isLauncherLaunch = false;
            } else if (intent.getStringExtra("agooMsg") == null) {
                // With neither push extra present, only the MAIN action counts. For example, a
                // flagged MAIN intent returns false overall, while a flagged VIEW intent returns
                // true.
                isLauncherLaunch = TextUtils.equals(action, "android.intent.action.MAIN");
            } else {
                UniApi.c().d("LauncherActivity", "PUSH_MSG_KEY\u4e0d\u4e3a\u7a7a\uff0c\u5176\u4ed6push\u5524\u8d77");
                isLauncherLaunch = false;
            }
            if (isLauncherLaunch) {
                launchedFromLauncher = true;
            }
        }
        return !launchedFromLauncher;
    }
}

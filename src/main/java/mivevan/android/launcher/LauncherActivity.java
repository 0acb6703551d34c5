/*
 * Entry activity that, on each launch or new intent, either closes at once or passes a push intent
 * on to EbkPushJumper. onCreate sets up a full-screen window, then startUp notifies the
 * privacy-approval work and picks one path. finish is overridden so that, when this is the last
 * page, the login-then-home flow in LauncherUtil starts before it closes.
 */
package mivevan.android.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.trip.merchant.PushIntentUtil;

import mivevan.android.context.RunningPageStack;
import mivevan.android.launcher.inittask.jumper.EbkPushJumper;
import mivevan.android.launcher.privacy.InitRequestPrivacyApprovalWork;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.util.Stack;

public class LauncherActivity extends AppCompatActivity {

    /**
     * An intent counts as a normal launcher start unless it carries a push extra; an intent with
     * no action also counts as normal. Example: action MAIN with no extras gives true, while
     * action MAIN plus an "agooMsg" string gives false.
     */
    private boolean isDefaultLauncher(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return true;
        }
        // 判断是不是小米Push启动的key，可以用来区分其他push
        Serializable pushExtra = intent.getSerializableExtra("key_message");
        if (pushExtra != null) {
            UniApi.getLogger().d("LauncherActivity","key_message不为空，小米push唤起");
            return false;
        }

        String pushMsg = intent.getStringExtra("agooMsg");
        if (pushMsg != null) {
            UniApi.getLogger().d("LauncherActivity","PUSH_MSG_KEY不为空，其他push唤起");
            return false;
        }
        return TextUtils.equals(action, Intent.ACTION_MAIN);
    }

    private void startUp() {
        InitRequestPrivacyApprovalWork.onLauncherActivityCreated();
        boolean isBroughtFront = isBroughtToFront();
        if (isBroughtFront) {
            finish();
        } else {
            handlePushIntent(getIntent());
        }
    }

    private boolean isBroughtToFront() {
        Intent intent = getIntent();
        // Both checks are needed, because the flag alone would also match a push tap that
        // resurfaces an existing task, and that tap must be handled rather than closed.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && isDefaultLauncher(intent)) {
            return true;
        }
        return false;
    }

    private void handlePushIntent(Intent intent) {
        if (intent == null) return;
        String pushMsg = intent.getStringExtra("agooMsg");
        if (TextUtils.isEmpty(pushMsg)) return;
        // Only intents with a non-empty agooMsg get here. The action is rewritten so the jumper
        // always sees the click action, whatever action the intent came with.
        String action = PushIntentUtil.getClickAction();
        if (!TextUtils.equals(intent.getAction(), action)) {
            intent.setAction(action);
        }
        EbkPushJumper.handlePushIntent(this, intent);
    }

    @Override
    public void finish() {
        Stack<Activity> activities = RunningPageStack.getActivityStack();
        if (activities != null
                && (activities.empty() || (activities.size() == 1 && RunningPageStack.getTopActivity() == this))) {
            LauncherUtil.loginThenStartHome(this);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupUI();
        super.onCreate(savedInstanceState);
        startUp();
    }

    private void setupUI() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePushIntent(intent);
    }
}

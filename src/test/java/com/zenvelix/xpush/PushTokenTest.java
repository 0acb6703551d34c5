package com.zenvelix.xpush;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvelix.xpush.channel.huawei.HuaweiEventReceiver;

import mivevan.android.context.StaticContext;
import mivevan.android.launcher.inittask.IdleTaskGroup;
import mivevan.android.launchman.inittask.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The launch's push work (InitPushWork -> PushService) registers with the vendor push manager; a token the Huawei
 * channel hands over is kept with its channel type (Huawei 0), an empty one is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTokenTest {

    @Test
    public void aVendorTokenIsKeptWithItsChannel() {
        Application app = RuntimeEnvironment.getApplication();
        StaticContext.init(app);
        // the launch runs the idle group's push work with the user's page up
        Robolectric.buildActivity(Activity.class).setup();
        for (Task task : new IdleTaskGroup().getTasks()) {
            if (task.getName().equals("InitPushWork")) {
                task.run(app);
            }
        }
        HuaweiEventReceiver receiver = new HuaweiEventReceiver();
        receiver.onToken(app, "hw-token-1", null);
        receiver.onToken(app, "", null);

        SharedPreferences kept = app.getSharedPreferences("push_token", Context.MODE_PRIVATE);
        assertEquals("hw-token-1 0", kept.getString("token", null) + " " + kept.getInt("type", -1));
        assertEquals("hw-token-1", PushConfig.regId);
    }
}

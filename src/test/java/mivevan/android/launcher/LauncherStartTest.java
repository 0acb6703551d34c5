package mivevan.android.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.trip.flutter.TripFlutterActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mivevan.android.FAtomKitAndroid.ui.AtomActivity;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.launcher.privacy.InitRequestPrivacyApprovalWork;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start to the first screen, driven as AppHost does. The privacy request is made once a process (a static latch) and
 * the launch's task manager is a singleton, so this runs in a sandbox of its own (its instrumentation differs), where
 * those statics start fresh and leave the other tests' alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "mivevan.android.launcher.privacy")
public class LauncherStartTest {

    /** The sign-in asks the gateway for the account's site: the stand-in gateway answers on this machine. */
    @Rule
    public GatewayRule gateway = new GatewayRule();

    private Activity top;

    @Before
    public void pointTheMasterConfigAtTheGateway() throws Exception {
        // FCache's master config has a fixed outside address and no setting: point it at this machine
        Field masterUrl = FCacheUtil.class.getDeclaredField("masterUrl");
        masterUrl.setAccessible(true);
        masterUrl.set(null, gateway.getUrl() + "/main.json");
    }

    /** One flow, since the start happens once a process: tips, deny and back, approve, sign-in, home, debug kit. */
    @Test
    public void startAsksForPrivacyThenSignInThenOpensTheHomeWithTheDebugKit() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        open(intent.setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        View launcher = top.getWindow().getDecorView();
        settleUntil(() -> find(window(), "privacy_approve") != null);
        assertTrue("the tips show in a window over the launcher", window() != launcher);
        assertNotNull(find(window(), "privacy_deny"));

        // Deny: the first denial stage replaces the tips; agreeing there brings the tips back
        find(window(), "privacy_deny").performClick();
        settleUntil(() -> find(window(), "btn_agree_privacy") != null);
        assertNull(find(window(), "privacy_approve"));
        assertEquals("仍不同意", ((TextView) find(window(), "btn_refuse_privacy")).getText().toString());
        find(window(), "btn_agree_privacy").performClick();
        settleUntil(() -> find(window(), "privacy_approve") != null);
        assertTrue(InitRequestPrivacyApprovalWork.needsPrivacyRequest(RuntimeEnvironment.getApplication()));

        // Approve: stored, and the launch goes on to the sign-in screen
        find(window(), "privacy_approve").performClick();
        settleUntil(() -> top instanceof UserLoginActivity);
        assertFalse(InitRequestPrivacyApprovalWork.needsPrivacyRequest(RuntimeEnvironment.getApplication()));

        View login = top.getWindow().getDecorView();
        ((CheckBox) find(login, "check_protocol")).setChecked(true);
        find(login, "login_submit").performClick();
        settleUntil(() -> window() != login);
        assertTrue("an empty name opens no home", top instanceof UserLoginActivity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) find(login, "aliuser_login_account_et")).setText("merchant");
        ((EditText) find(login, "aliuser_login_password_et")).setText("secret");
        find(login, "login_submit").performClick();
        settleUntil(() -> top instanceof TripFlutterActivity);
        assertEquals("/flutter_main", top.getIntent().getStringExtra("flutter_path"));

        // The build is the debug one: the launch's idle group, run once the launch is some seconds done, adds the debug
        // kit, whose float button on the page opens the kit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settleUntil(() -> find(top.getWindow().getDecorView(), "float_btn_icon") != null);
        ((View) find(top.getWindow().getDecorView(), "float_btn_icon").getParent().getParent()).performClick();
        settleUntil(() -> top instanceof AtomActivity);
    }

    /** Idles the main looper, giving the launch's threads time, and opens each activity the app starts, till done. */
    private void settleUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else {
                Thread.sleep(20);
            }
        }
        assertTrue("still waiting after 20 s", done.getAsBoolean());
    }

    private void open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        top = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The top window: a dialog shown over the activity, else the activity's own. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    private static View find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view != null && view.isShown() ? view : null;
    }
}

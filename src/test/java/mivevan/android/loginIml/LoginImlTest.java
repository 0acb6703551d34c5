/*
 * Drives the app's sign-in end to end against a local gateway. login(true) starts the sign-in
 * screen, the test fills in and submits its form, and the registered listener must hear exactly
 * one login for the typed account. The gateway rule serves answers from JSON files named after
 * each API in its root folder, and these are written before the test runs. After sign-in the test
 * also checks the site number from the served answer, that the screen closes, and that the Flutter
 * channel method reports the same account.
 */
package mivevan.android.loginIml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.trip.flutter.plugins.fchannel.methods.UserInfoMethod;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mivevan.android.context.StaticContext;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;
import mtopsdk.server.GatewayRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sign-in as the app asks for it (UniApi -> GetIt -> LoginIml): the sign-in screen shows the app's own form, the
 * account's site comes from the gateway, and signing in there tells the app's login listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginImlTest {

    @Rule
    public GatewayRule answers = new GatewayRule();

    @Before
    public void startGateway() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        // The served answer for the site lookup gives the site as the string 89, which is expected
        // back as the int 89.
        Files.write(new File(answers.getRoot(), "mtop.trip.fuc.account.site.domain.get.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"module\":{\"site\":\"89\",\"domainList\":[\"merchant.example\"]}}}"
                        .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void loginOpensTheAppsFormAndSigningInThereTellsTheListeners() throws Exception {
        Login login = UniApi.getLogin();
        // Copy-on-write because the listener may be called off the test thread while the test
        // reads the list.
        List<String> heard = new CopyOnWriteArrayList<>();
        login.addLoginListener(new LoginListener() {
            @Override
            public void onLogin() {
                heard.add("login:" + UniApi.getLogin().getUserNick());
            }

            @Override
            public void onError(String reason) {
                heard.add("error:" + reason);
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });

        login.login(true);
        UserLoginActivity screen = signInOnTheForm();
        // Blocks until the listener has heard something or about 10 s have passed.
        settleUntil(() -> !heard.isEmpty());

        // Exactly one event is expected, so a second login or an error would show up here. The
        // nick is the account typed into the form.
        assertEquals(List.of("login:merchant"), heard);
        assertTrue(login.hasLogin());
        assertEquals("the site the gateway gave the account", 89, LoginHandler.getInstance().getDataProvider().getSite());
        assertTrue(screen.isFinishing());
        // the Flutter side asks for the signed-in account over its channel method
        JSONObject userInfo = JSON.parseObject(new UserInfoMethod().call(null));
        assertEquals("true", userInfo.getString("hasLogin"));
        assertEquals("merchant", userInfo.getString("userNick"));
    }

    /** Opens the sign-in screen the app asked for, fills in its form as merchant / secret and submits it. */
    public static UserLoginActivity signInOnTheForm() {
        // The login call only records the intent. This takes that intent, checks that it targets
        // the sign-in activity, and then builds the activity from the same intent.
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), signIn.getComponent().getClassName());
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, signIn).setup().get();
        // The first fragment on the screen must be the app's own form class.
        Fragment form = screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals(TripUserLoginFragment.class, form.getClass());

        // Controls are found by resource id name. The protocol box is ticked, the account and
        // password are set, and then submit is clicked.
        View root = form.getView();
        ((CheckBox) find(root, "check_protocol")).setChecked(true);
        ((EditText) find(root, "aliuser_login_account_et")).setText("merchant");
        ((EditText) find(root, "aliuser_login_password_et")).setText("secret");
        find(root, "login_submit").performClick();
        return screen;
    }

    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of idling the main looper and sleeping 10 ms. On timeout it
        // returns quietly, and the caller's assertions report the failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static View find(View root, String idName) {
        // getIdentifier returns 0 for an id name the package doesn't define.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }
}

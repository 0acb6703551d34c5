/*
 * Runs two checks of the login module. First, opening LoginActivity after the login component's
 * launch work must start UserLoginActivity and finish the page, and that screen must show a
 * TripUserLoginFragment with a view. Second, a LoginReceiver registered around a login call must
 * turn a cancel broadcast into onLoginCancel with the call's request code.
 */
package com.taobao.trip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.trip.common.app.login.LoginCallback;
import com.taobao.trip.common.app.login.LoginReceiver;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.launcher.inittask.task.InitLoginManagerWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login page of this module (its fragment starts the sign-in screen, showing the app's login form, and leaves)
 * and the answer a page gets for the login it asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    /**
     * Pops the application's next queued started-activity intent, or returns null when none is
     * left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLoginPageStartsTheSignInScreenAndLeaves() {
        shadowOf(Looper.getMainLooper()).idle();
        // The empty loop pops intents until it gets null, so the next intent read comes from the
        // login page.
        while (nextStarted() != null) {
            // what the app's start opened
        }
        // the launch task that sets up the login component
        new InitLoginManagerWork().execute(RuntimeEnvironment.getApplication());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The main looper runs so that work queued by the page's setup is done before its started
        // intent and its finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent signIn = nextStarted();
        assertEquals(UserLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(page.isFinishing());

        // the sign-in screen shows this module's login form
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, signIn).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The login form must be the first fragment in the screen's support fragment manager; a
        // null view would mean it was never laid out.
        Fragment form = screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("TripUserLoginFragment", form.getClass().getSimpleName());
        assertNotNull(form.getView());
    }

    @Test
    public void aPageIsAnsweredWithTheRequestCodeOfItsLogin() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        LoginReceiver receiver = new LoginReceiver(new LoginCallback() {
            @Override
            public void onLoginSuccess(int requestCode) {
                answers.add("success " + requestCode);
            }

            @Override
            public void onLogoutSuccess(int requestCode) {
                answers.add("logout " + requestCode);
            }

            @Override
            public void onLoginCancel(int requestCode) {
                answers.add("cancel " + requestCode);
            }

            @Override
            public void onLoginFail(int requestCode) {
                answers.add("fail " + requestCode);
            }
        });
        // The receiver is removed in finally, so a failing assertion leaves no receiver behind for
        // later tests.
        LoginBroadcastHelper.registerLoginReceiver(app, receiver);
        try {
            // The login asks with request code 7 and the cancel broadcast carries null, so the 7
            // in "cancel 7" comes from the login call. Exactly one callback must fire.
            LoginManager.getInstance().login(true, null, 7);
            LoginBroadcastHelper.sendLoginBroadcast(app, LoginAction.NOTIFY_LOGIN_CANCEL, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("cancel 7"), answers);
        } finally {
            LoginBroadcastHelper.unregisterLoginReceiver(app, receiver);
        }
    }
}

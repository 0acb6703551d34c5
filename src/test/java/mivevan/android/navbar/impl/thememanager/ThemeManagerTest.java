/*
 * Checks theme handling against stored preferences and a local gateway. A theme stored under data
 * in the theme_manager preferences is applied to a themed nav bar's title and to a page's theme. A
 * served empty result replaces that stored theme, and the data callback keeps a served ThemeData
 * but ignores a failure. Colour checks poll the main looper because themes arrive only after
 * posted work runs.
 */
package mivevan.android.navbar.impl.thememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenvelix.thememanager.ThemeManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.mtop.Response;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarFactory;
import mivevan.android.navbar.thememanager.ThemeData;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The registered theme manager as a nav bar reads it: the theme kept from the last load is applied, and a nav bar
 * that takes themes shows its title in the theme's text colour.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeManagerTest {

    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void theKeptThemeColoursTheNavBarTitle() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the stored theme is in place before anything reads it.
        // Its nav bar text colour #ff0000 equals Color.RED.
        FSharedPreferences.getPreferences("theme_manager").edit().putString("data",
                "{\"result\":[{\"id\":\"spring\",\"navbar\":{\"textColor\":\"#ff0000\"}}]}").commit();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        INavBar navBar = GetIt.getService(INavBarFactory.class).createNavBar(page, false, false);
        page.setContentView(navBar.getView());
        navBar.setTitle("房态管理", null);
        // Theming is enabled after the title is set, and the title is then expected to turn red.
        navBar.enableTheme();

        TextView title = null;
        // Runs up to 40 rounds of a 50 ms sleep and a looper idle, about 2 s in all, stopping once
        // the shown title is red.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            title = find(navBar.getView(), "房态管理");
            if (title != null && title.getCurrentTextColor() == Color.RED) {
                break;
            }
        }
        assertEquals(Color.RED, title.getCurrentTextColor());
    }

    @Test
    public void aServedAnswerWithoutAThemeTakesTheKeptThemeOff() throws Exception {
        StaticContext.init(RuntimeEnvironment.getApplication());
        FSharedPreferences.getPreferences("theme_manager").edit().putString("data",
                "{\"result\":[{\"id\":\"spring\",\"navbar\":{\"textColor\":\"#ff0000\"}}]}").commit();
        // Served answer for the atmosphere query, with an empty result list.
        Files.write(new File(gateway.getRoot(), "mtop.zenvelix.homepage.queryAtmosphere.json").toPath(),
                ("{\"api\":\"mtop.zenvelix.homepage.queryAtmosphere\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"result\":[]}}").getBytes(StandardCharsets.UTF_8));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeManager themes = ThemeManager.getInstance();
        // Before any request, the page's theme takes the stored red.
        assertEquals("#ff0000", textColor(themes, page, "#ff0000"));

        // Fetches from the gateway. The empty result takes the stored theme off, and the text
        // colour becomes #333333.
        themes.request(null, null, null);
        assertEquals("#333333", textColor(themes, page, "#333333"));
    }

    @Test
    public void aServedThemeIsKeptOnTheManagerAndAFailedAnswerLeavesIt() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        ThemeManagerImpl themes = new ThemeManagerImpl();
        ThemeData served = new ThemeData();
        // assertSame checks that the manager holds the very object the successful response
        // carried, and that the failure callback afterwards does not replace it.
        new ThemeDataCallback(themes).onSuccess(Response.ok(served));
        new ThemeDataCallback(themes).onFailure(Response.error(-1, "timeout"));
        assertSame(served, themes.themeData);
    }

    /** The title colour a page's themed nav bar takes, once it is the one awaited or after 2 s. */
    private static String textColor(ThemeManager themes, FragmentActivity page, String awaited) throws Exception {
        String color = null;
        // Each round enables the page's theme before reading its colour. The last colour read is
        // returned even when it isn't the awaited one, so the caller's assertion shows it.
        for (int i = 0; i < 40 && !awaited.equals(color); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ThemeManager.ZenvelixTheme theme = themes.getZenvelixTheme(page);
            theme.enable();
            color = theme.getTextColor();
        }
        return color;
    }

    private static TextView find(View view, String text) {
        // Only shown TextViews with exactly this text match; returns null when none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

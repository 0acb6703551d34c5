/*
 * Opens a page with a nav bar from the registered INavBarFactory and checks what the bar shows.
 * The tests cover its title and a right text button, an icon-font button's typeface, and white
 * text after a bar is detached, attached again and switched to transparent white. The same
 * re-attach check runs against the common UI nav bar view. Two helpers walk the view tree: one
 * finds a TextView by exact text, the other collects every shown TextView's text.
 */
package mivevan.android.navbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarFactory;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.uikit.iconfont.IconFontTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page's nav bar, made by the registered factory, with its title and text components found through their builders,
 * and its icon buttons drawn with the app's icon font.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavBarTest {

    private Activity page;
    private INavBar navBar;

    @Before
    public void openPage() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts with a fresh page and a bar created with both flags false, set as the
        // page's content.
        navBar = GetIt.getService(INavBarFactory.class).createNavBar(page, false, false);
        page.setContentView(navBar.getView());
    }

    @Test
    public void theNavBarShowsItsTitleAndARightTextButton() {
        navBar.setTitle("房态管理", "今日");
        navBar.setRightComponent(ComponentFactory.createTextComponent(page).setText("保存"));

        List<String> shown = new ArrayList<>();
        texts(navBar.getView(), shown);
        // Uses containsAll because the bar may show other texts besides these two.
        assertTrue(String.valueOf(shown), shown.containsAll(List.of("房态管理", "保存")));
    }

    @Test
    public void anIconButtonDrawsWithTheAppsIconFont() {
        // The argument is passed as given; the test only checks that the font is applied.
        navBar.setRightIconFont("&#xe600;");

        // The icon is expected as the first child of the view with id F.
        IconFontTextView share = (IconFontTextView) ((ViewGroup) navBar.getView().findViewById(R.id.F)).getChildAt(0);
        assertNotNull(share.getTypeface());
    }

    @Test
    public void theNewBarAttachedAgainStillTurnsItsTitleWhite() {
        INavBar bar = GetIt.getService(INavBarFactory.class).createNavBar(page, true, false);
        page.setContentView(bar.getView());
        bar.setMiddleItem("订单", "#333333");
        // Replacing the content detaches the bar, and setting it again re-attaches it. The item
        // set afterwards must still follow enableTransparentWhite.
        page.setContentView(new FrameLayout(page));
        page.setContentView(bar.getView());
        bar.setMiddleItem("房态", "#333333");
        bar.enableTransparentWhite(true);

        // Only the item set after re-attaching is checked.
        assertEquals(Color.WHITE, shown(bar.getView(), "房态").getCurrentTextColor());
    }

    @Test
    public void theCommonUiBarAttachedAgainStillTurnsItsButtonsWhite() {
        com.zenvelix.commonui.navbar.NavBarViewImpl bar = com.zenvelix.commonui.navbar.NavBarViewImpl.create(page, false);
        page.setContentView(bar);
        bar.setRightItem("保存");
        page.setContentView(new FrameLayout(page));
        page.setContentView(bar);
        bar.setRightItem("完成");
        bar.enableTransparentWhite(true);

        assertEquals(Color.WHITE, shown(bar, "完成").getCurrentTextColor());
    }

    private static TextView shown(View view, String text) {
        // Searches depth-first and returns the first TextView with exactly this text, whether
        // shown or not; returns null when none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        // Empty texts are included too; only shown views count.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

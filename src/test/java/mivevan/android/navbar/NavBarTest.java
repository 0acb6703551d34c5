package mivevan.android.navbar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.navbar.base.INavBar;
import mivevan.android.navbar.base.INavBarFactory;
import mivevan.android.navbar.components.ComponentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page's nav bar, made by the registered factory, with its title and text components found through their builders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavBarTest {

    @Test
    public void theNavBarShowsItsTitleAndARightTextButton() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        INavBar navBar = GetIt.getService(INavBarFactory.class).createNavBar(page, false, false);
        page.setContentView(navBar.getView());

        navBar.setTitle("房态管理", "今日");
        navBar.setRightComponent(ComponentFactory.createTextComponent(page).setText("保存"));

        List<String> shown = new ArrayList<>();
        texts(navBar.getView(), shown);
        assertTrue(String.valueOf(shown), shown.containsAll(List.of("房态管理", "保存")));
    }

    private static void texts(View view, List<String> out) {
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

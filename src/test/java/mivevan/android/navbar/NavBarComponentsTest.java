/*
 * Builds each nav bar component through ComponentFactory on a fresh page, lays it out, and
 * compares the texts and bitmaps it shows with the row's expected list. Each row pairs a display
 * name with a builder function and the expected string form of that list, and the parameterized
 * runner runs the single test once per row. collect walks the view tree depth-first, so the
 * expected order is the order in which views appear in the tree.
 */
package mivevan.android.navbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import mivevan.android.context.StaticContext;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.base.tab.ITabTextTheme;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixTabComponent;
import mivevan.android.navbar.tab.widget.tablayout.ZenvelixTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One row per registered component builder: the factory builds the component, which shows what it is given. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class NavBarComponentsTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        // The Title row expects the subtitle before the title, which is the order they sit in the
        // component's view tree. The Image row expects both bitmaps, reported by size.
        return Arrays.asList(new Object[][]{
                {"IconFont", (Function<Activity, INavBarComponent>) page ->
                        ComponentFactory.createIconFontComponent(page).setText("返回"), "[返回]"},
                {"Text", (Function<Activity, INavBarComponent>) page ->
                        ComponentFactory.createTextComponent(page).setText("筛选"), "[筛选]"},
                {"Title", (Function<Activity, INavBarComponent>) page ->
                        ComponentFactory.createTitleComponent(page).setTitleAndSubtitle("订单", "待确认"), "[待确认, 订单]"},
                {"Image", (Function<Activity, INavBarComponent>) page -> ComponentFactory.createImageComponent(page)
                        .setIconBitmaps(Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888),
                                Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888)), "[image 7x7, image 7x7]"},
                {"Tab", (Function<Activity, INavBarComponent>) page -> {
                    // Three pages with the second one selected; every tab title is still expected
                    // to show.
                    ViewPager pager = new ViewPager(page);
                    pager.setAdapter(new Titles("全部", "待入住", "已离店"));
                    return ComponentFactory.createTabComponent(page).setViewPager(pager).setTabIndex(1);
                }, "[全部, 待入住, 已离店]"},
                {"Tab set up again", (Function<Activity, INavBarComponent>) page -> {
                    ViewPager pager = new ViewPager(page);
                    pager.setAdapter(new Titles("全部", "已离店"));
                    // Calling setViewPager twice with the same pager must leave two tabs, not
                    // four.
                    return ComponentFactory.createTabComponent(page).setViewPager(pager).setViewPager(pager);
                }, "[全部, 已离店]"},
                {"Tab centred before its pages load", (Function<Activity, INavBarComponent>) page -> {
                    // Centring is switched on with no pager set, and the test expects the
                    // component to lay out showing nothing.
                    IZenvelixTabComponent tab = ComponentFactory.createTabComponent(page);
                    ((ZenvelixTabLayout) tab.getView()).setCenterAlign(true);
                    return tab;
                }, "[]"},
        });
    }

    private final Function<Activity, INavBarComponent> build;
    private final String shown;

    /**
     * builder is used only for the test's display name.
     */
    public NavBarComponentsTest(String builder, Function<Activity, INavBarComponent> build, String shown) {
        this.build = build;
        this.shown = shown;
    }

    @Test
    public void theBuiltComponentShowsWhatItIsGiven() {
        StaticContext.init(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View view = build.apply(page).getView();
        page.setContentView(view);
        // Idling runs the layout and any posted work, so isShown reflects the attached views.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(view, out);
        assertEquals(shown, String.valueOf(out));
    }

    private static void collect(View view, List<String> out) {
        // Empty or hidden TextViews are left out so that placeholders don't appear in the
        // collected list.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Only bitmap drawables are reported, as image WxH, for example image 7x7.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            out.add("image " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Supplies tab titles through ITabTextTheme and blank pages to the ViewPager.
     */
    private static class Titles extends PagerAdapter implements ITabTextTheme {
        private final String[] titles;

        Titles(String... titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public String getTabText(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page view is added to the container and returned as its own key.
            // isViewFromObject matches that key by identity, and destroyItem removes it.
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

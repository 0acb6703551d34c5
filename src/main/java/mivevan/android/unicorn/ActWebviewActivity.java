/*
 * Hosts web pages inside a ViewPager2, using one of three layouts that the launch arguments
 * choose: several pages behind a bottom tab bar, one page with a top bar, or one plain page.
 * onCreate builds tabDataList from a MultiTabConfigHelper. The pager then calls getItemCount and
 * createItemFragment against that list, so tab positions and pager positions line up. Tracking,
 * share, key, poplayer and goto-reset calls are forwarded to whatever fragment is current. When
 * scroll-hiding is on, WebView scroll callbacks slide the tab bar out of view, and a delayed
 * runnable brings it back.
 */
package mivevan.android.unicorn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.page.interfaces.IGetShareContent;
import mivevan.android.poplayer.OnPoplayerEvent;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uikit.bottomtabbar.BottomTabBarItem;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;
import mivevan.android.unicorn.multitab.MultiTabConfigHelper;
import mivevan.android.unicorn.multitab.TabbarItemBean;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.PreloadConfigManager;
import mivevan.android.unicorn.webview.TripWebview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import java9.util.concurrent.CompletableFuture;

public class ActWebviewActivity extends BaseFragmentActivity
        implements IUIHelperProvider, OnPoplayerEvent, IGetShareContent, TripWebview.OnScrollChangedListener {
    /**
     * The uiHelper is created with this activity and handed out through getUIHelper to any caller
     * asking for an IUIHelperProvider.
     */
    protected UIHelper uiHelper = new UIHelper(this);
    /**
     * Assigned in onCreate and read again in onScrollChanged, so scroll callbacks depend on
     * onCreate having run first.
     */
    protected MultiTabConfigHelper multiTabDatahelper;
    protected BottomTabBar bottomTabBar;
    /**
     * Set to the device's scaled touch slop during onCreate.
     */
    protected int scaledTouchSlop;
    /**
     * Set to true only in the multi-tab branch of onCreate; onDestroy uses it to decide whether to
     * refresh preload config.
     */
    protected boolean isRequestMultiTabData = false;
    /**
     * Set while the hide animation is running so that further scroll events do not start it again;
     * the animation's end listener clears it.
     */
    protected boolean isAnimateRunning = false;

    /**
     * Backs the pager: index i holds the fragment class and args for page i, and in multi-tab mode
     * it also matches tab i of the bottom bar.
     */
    protected List<TabbarItemBean> tabDataList = new ArrayList<>();

    @Override
    public Fragment createItemFragment(int position) {
        // The pager asks only for positions below getItemCount, which is the size of this same
        // list, so get stays within bounds.
        TabbarItemBean tabbarItemBean = tabDataList.get(position);
        // Builds the page from the bean's fragment class and its args by way of the base class's
        // instantiate.
        Fragment actWebviewFragment = (Fragment) instantiate(tabbarItemBean.fragmentClass, tabbarItemBean.args);
        return actWebviewFragment;
    }

    @Override
    public int getItemCount() {
        return tabDataList.size();
    }

    @Override
    public String getPageName() {
        // Tracking values come from the current fragment, and any fragment that does not implement
        // TrackUrlParams yields null.
        Fragment itemFragment = getCurrentFragment();
        if (itemFragment instanceof TrackUrlParams) {
            return ((TrackUrlParams) itemFragment).getPageName();
        }
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        Fragment itemFragment = getCurrentFragment();
        if (itemFragment instanceof TrackUrlParams) {
            return ((TrackUrlParams) itemFragment).getPageSpmCnt();
        }
        return null;
    }

    @Override
    public String getPageUrl() {
        Fragment itemFragment = getCurrentFragment();
        if (itemFragment instanceof TrackUrlParams) {
            return ((TrackUrlParams) itemFragment).getPageUrl();
        }
        return null;
    }

    @Override
    public CompletableFuture<String> getShareContent() {
        // Completion happens inside the WebView callback, asynchronously, so callers must wait on
        // the future instead of reading it at once.
        CompletableFuture<String> future = new CompletableFuture<>();
        Fragment itemFragment = getCurrentFragment();
        if (itemFragment instanceof BaseWebviewFragment) {
            TripWebview webView = ((BaseWebviewFragment) itemFragment).getWebView();
            if (webView != null) {
                // The typeof guard makes the script yield false instead of throwing when the page
                // defines no getZenvelixShareContent.
                webView.evaluateJavascript("typeof getZenvelixShareContent == 'function' && getZenvelixShareContent()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        LogHelper.d("getShareContent", "onReceiveValue: " + value);
                        future.complete(value);
                    }
                });
            }
        }

        return future;
    }

    @Override
    public UIHelper getUIHelper() {
        return uiHelper;
    }

    @Override
    protected ViewPager2 getViewPager() {
        return (ViewPager2) findViewById(R.id.activity_webview_tab_pager);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.act_webview);
    }

    /**
     * init底部tab
     *
     * @param tabbarItems
     */
    public void initTabBarView(List<TabbarItemBean> tabbarItems) {
        // Returns without change when there are no items or, as outside multi-tab mode, no tab bar
        // was found.
        if (tabbarItems == null || bottomTabBar == null) {
            return;
        }

        for (int i = 0; i < tabbarItems.size(); i++) {
            TabbarItemBean tabbarItem = tabbarItems.get(i);
            if (tabbarItem != null) {
                BottomTabBarItem item = new BottomTabBarItem(tabbarItem.uncheckedIcon, tabbarItem.uncheckedTitle);
                item.setNormalIconUrl(tabbarItem.uncheckedIconUrl);
                item.setSelectedIconUrl(tabbarItem.checkedIconUrl);
                // Uses the unchecked title as the selected label when no checked title is given,
                // so a tab never shows an empty label once it is selected.
                item.setSelectedLabel(TextUtils.isEmpty(tabbarItem.checkedTitle) ? tabbarItem.uncheckedTitle : tabbarItem.checkedTitle);

                bottomTabBar.addItem(item);
            }
        }

        // Called after every item has been added and before the listener is attached.
        bottomTabBar.initialise();
        bottomTabBar.setTabSelectedListener(new BottomTabBar.OnTabSelectedListener() {

            @Override
            public void onTabPreSelected(int index) {
            }

            @Override
            public void onTabSelected(int index) {
                // Moves the pager to the tapped tab without a smooth scroll. This works because
                // tab index and pager index refer to the same entry of tabDataList.
                ActWebviewActivity.this.setCurrentItem(index, false);
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gets the decor view so the window creates it before the base onCreate runs.
        Window window = getWindow();
        if (window != null) {
            window.getDecorView();
        }
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(getWindow());
        ViewConfiguration vc = ViewConfiguration.get(this);
        scaledTouchSlop = vc.getScaledTouchSlop();

        Bundle args = getArguments();
        multiTabDatahelper = new MultiTabConfigHelper(args);
        if (multiTabDatahelper.isMultiTab()) {
            // Only in multi-tab mode is the tab bar looked up and shown; in the other modes
            // bottomTabBar stays null.
            bottomTabBar = findViewById(R.id.activity_webview_tab_bar);
            bottomTabBar.setVisibility(View.VISIBLE);
            if (multiTabDatahelper.isScrollHideTabBar()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getViewPager().getLayoutParams();
                // Drops the pager's RelativeLayout ABOVE rule so it is not laid out above another
                // view, which lets the tab bar slide away over the content.
                layoutParams.removeRule(RelativeLayout.ABOVE);
                getViewPager().setLayoutParams(layoutParams);
            }
            multiTabDatahelper.setBottomTabBarStyle(bottomTabBar);
            // Items are added to the bar and to tabDataList from the same list, so tab i and page
            // i match. Both steps finish before selectTab chooses the default index.
            initTabBarView(multiTabDatahelper.getTabList());
            tabDataList.addAll(multiTabDatahelper.getTabList());
            bottomTabBar.selectTab(multiTabDatahelper.getDefaultSelectTabIndex());
            isRequestMultiTabData = true;

            boolean is64bitCPU = false;
            // Process.is64Bit is available from API 23. Older versions fall back to reflection
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                is64bitCPU = Process.is64Bit();
            } else {
                // 通过art目录判断当前手机是32位还是64位CPU, 根据cpu决定缓存多少fragment
                try {
                    ClassLoader classLoader = getClassLoader();
                    // Calls the class loader's hidden findLibrary("art") and treats a path that
                    // contains "lib64" as a 64-bit process. Any reflection failure is logged and
                    // leaves is64bitCPU false.
                    Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", new Class[]{String.class});
                    findLibraryMethod.setAccessible(true);
                    Object libraryPath = findLibraryMethod.invoke(classLoader, "art");
                    if (libraryPath != null) {
                        is64bitCPU = ((String) libraryPath).contains("lib64");
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e("is64bitCPU", e);
                }
            }
            if (is64bitCPU) {
                // Only on 64-bit does the pager keep 5 item views cached; otherwise the base class
                // default applies.
                setItemViewCacheSize(5);
            }
        } else if (multiTabDatahelper.isTopBar()) {
            // The top-bar config and page key are written into the launch args themselves, and the
            // single TopbarWebviewFragment page receives them there.
            args.putSerializable("top_bar_config", multiTabDatahelper.getCurrentJsonObject());
            args.putString("page_key", multiTabDatahelper.getCurrentPageKeyConfig());
            TabbarItemBean tabbarItem = new TabbarItemBean();
            tabbarItem.fragmentClass = TopbarWebviewFragment.class;
            tabbarItem.args = args;
            tabDataList.add(tabbarItem);
            // There is one page at position 0, so no tab bar is needed.
            setCurrentItem(0, false);
        } else { // single tab
            //如果不是多tab则采用Fragment单独加载
            TabbarItemBean tabbarItem = new TabbarItemBean();
            tabbarItem.fragmentClass = ActWebviewFragment.class;
            tabbarItem.args = args;
            tabDataList.add(tabbarItem);
            setCurrentItem(0, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRequestMultiTabData) {
            // Runs after the base teardown, and only for activities that were opened in multi-tab
            // mode.
            PreloadConfigManager.getInstance().requestDataFromMtop();
        }
    }

    @Override
    public void onGotoDataReset(Bundle args) {
        Fragment itemFragment = getCurrentFragment();
        // Fragments that do not implement OnGotoDataReset ignore the reset.
        if (itemFragment instanceof OnGotoDataReset) {
            ((OnGotoDataReset) itemFragment).onGotoDataReset(args);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        Fragment itemFragment = getCurrentFragment();
        if (itemFragment instanceof BaseWebviewFragment) {
            ret = ((BaseWebviewFragment) itemFragment).onKeyDown(keyCode, event);
        }
        // The web fragment gets the key first, for example to navigate back in page history; the
        // activity's default handling runs only when the fragment returns false.
        return ret ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPoplayerEvent(String eventName, String params) {
        // WebView fragments get the event fired into their page. Other fragments receive it only
        // if they implement OnPoplayerEvent.
        Fragment itemFragment = getCurrentFragment();
        if (itemFragment instanceof BaseWebviewFragment) {
            TripWebview webView = ((BaseWebviewFragment) itemFragment).getWebView();
            if (webView != null) {
                webView.fireEvent(eventName, params);
            }
        } else if (itemFragment instanceof OnPoplayerEvent) {
            ((OnPoplayerEvent) itemFragment).onPoplayerEvent(eventName, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Slides the tab bar back to translationY 0 over 200 ms; it is posted by onScrollChanged.
     */
    private Runnable showTabBarRunnable = new Runnable() {
        @Override
        public void run() {
            bottomTabBar.animate().translationY(0).setDuration(200).start();
        }
    };

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (multiTabDatahelper.isScrollHideTabBar()) {
            // Hides only when the vertical change is larger than the horizontal one, for example
            // dx 2 and dy 10 hides the bar while dx 10 and dy 2 does not.
            if (!isAnimateRunning && (Math.abs(l - oldl) < Math.abs(t - oldt))) {
                isAnimateRunning = true;
                // Moving the bar down by its own height puts it fully below its resting place over
                // 200 ms.
                bottomTabBar.animate().translationY(bottomTabBar.getHeight()).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimateRunning = false;
                    }
                }).start();
            }
            // 定时显示
            mSafeHandler.removeCallbacks(showTabBarRunnable);
            // Removing and then re-posting debounces the show runnable, so the bar returns 1 s
            // after the last scroll event and not after the first.
            mSafeHandler.postDelayed(showTabBarRunnable, 1000L);
        }
    }
}

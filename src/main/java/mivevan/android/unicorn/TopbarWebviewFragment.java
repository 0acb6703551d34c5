/*
 * onCreateView first fills two parallel lists, tab arguments and tab titles, from the fragment
 * arguments. It then stacks a NavgationbarView over a ViewPager2 whose adapter builds one
 * TabWebviewFragment per argument bundle. Selecting a page stores its index and copies its title,
 * when it has one, into the title bar. Nested pages reach that bar through getTitlebar and pass
 * scroll offsets to onScrollChanged, which fades it; both need onCreateView to have run.
 */
package mivevan.android.unicorn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.navbar.NavgationbarView;
import mivevan.android.unicorn.adapter.TitleBarImpl;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.CacheKeyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page with a title bar on top and the pages of "top_bar_config" (its "items", each with a
 * "url" and a "text") below it, one TabWebviewFragment per item. The item whose URL maps to this
 * page's key (under "page_key") is shown first and gets this fragment's arguments; the others get
 * only their URL. The nested pages use this title bar and report their scrolls here.
 */
public class TopbarWebviewFragment extends Fragment {

    /**
     * Null until onCreateView runs; onScrollChanged returns early while it is.
     */
    private NavgationbarView mHeaderView;
    private ITitleBar mTitleBar;
    private ViewPager2 mViewPager;
    /**
     * Same length and order as mTabTitles: entry i of each describes tab i.
     */
    private final List<Bundle> mTabArgs = new ArrayList<>();
    private final List<String> mTabTitles = new ArrayList<>();
    /**
     * Set by buildTabs to the matching item and by each page selection; buildTabs never resets it,
     * so a rebuilt view with no match keeps the last selected tab.
     */
    private int mSelectedIndex = 0;

    public TopbarWebviewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the adapter is set, since getItemCount reads mTabArgs.
        buildTabs();

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        mHeaderView = new NavgationbarView(inflater.getContext());
        root.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleBar = new TitleBarImpl(mHeaderView);

        mViewPager = new ViewPager2(inflater.getContext());
        mViewPager.setId(View.generateViewId());
        // Zero height with weight 1 gives the pager all the space below the bar.
        root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                TabWebviewFragment fragment = new TabWebviewFragment();
                fragment.setArguments(mTabArgs.get(position));
                return fragment;
            }

            @Override
            public int getItemCount() {
                return mTabArgs.size();
            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mSelectedIndex = position;
                // The fallback tab's title is null, so selecting it leaves the current title in
                // place.
                if (position < mTabTitles.size() && !TextUtils.isEmpty(mTabTitles.get(position))) {
                    mTitleBar.setTitle(mTabTitles.get(position));
                }
            }
        });
        // Jumps without animation to the tab chosen in buildTabs.
        mViewPager.setCurrentItem(mSelectedIndex, false);
        return root;
    }

    private void buildTabs() {
        mTabArgs.clear();
        mTabTitles.clear();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Object config = args.getSerializable("top_bar_config");
        String pageKey = args.getString("page_key");
        String pageUrl = args.getString("url");
        // Without a URL there is no key to match, so no item is chosen and mSelectedIndex keeps
        // its value.
        String cacheKey = pageUrl != null ? CacheKeyHelper.getKey(pageKey, pageUrl, false) : null;
        JSONArray items = config instanceof JSONObject ? ((JSONObject) config).getJSONArray("items") : null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                // Null items get no tab, so tab indices can differ from item indices;
                // mSelectedIndex uses the tab index.
                if (item == null) {
                    continue;
                }
                String url = item.getString("url");
                Bundle tabArgs;
                // Keys, not raw URLs, are compared. Each match overwrites mSelectedIndex, so with
                // items a, b, c where b and c match, tab 2 is shown first.
                if (cacheKey != null && url != null && TextUtils.equals(cacheKey, CacheKeyHelper.getKey(pageKey, url, false))) {
                    mSelectedIndex = mTabArgs.size();
                    tabArgs = new Bundle(args);
                } else {
                    tabArgs = new Bundle();
                    tabArgs.putString("url", url);
                }
                mTabArgs.add(tabArgs);
                mTabTitles.add(item.getString("text"));
            }
        }
        // Without items the page itself is the only tab.
        if (mTabArgs.isEmpty()) {
            // Its title is null, which onPageSelected skips.
            mTabArgs.add(new Bundle(args));
            mTabTitles.add(null);
        }
    }

    public ITitleBar getTitlebar() {
        return mTitleBar;
    }

    /**
     * Scrolls of the nested page: the title bar turns opaque over the first two bar heights.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mHeaderView == null) {
            return;
        }
        int titleBarHeight = mHeaderView.getNavationBarHeight();
        if (titleBarHeight <= 0) {
            return;
        }
        if (t < 0) {
            t = 0;
        } else if (t >= titleBarHeight * 2) {
            t = titleBarHeight * 2;
        }
        // Example: bar height 50 gives a range of 100; t = 30 sets 0.3, t = 250 is clamped to 100
        // and sets 1.0, and a negative t sets 0.
        mHeaderView.setTitleBarRangeOffset((float) t / (titleBarHeight * 2));
    }
}

/*
 * Hosts the inspector screen: five tabs (parameters, bridge, network, URC, settings), each backed
 * by a fragment in a ViewPager. onCreate resolves the DebugHelper from the hashCode argument and
 * finishes at once when logging is disabled or no helper is found. Otherwise it builds the
 * fragments, titles the header with the current environment label, and links the TabLayout and
 * ViewPager so each follows the other. Every fragment receives the same argument Bundle and looks
 * up the same helper from it.
 */
package mivevan.android.h5inspector.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mivevan.android.environment.EnvConstant;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.R;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.page.BaseActivity;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class H5DebugMainActivity extends BaseActivity {
    protected ViewPager mViewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    protected NavgationbarView mHeaderView;

    /**
     * PRECAST, DAILY, MOCK, RELEASE_BETA and RELEASE each get a display label; any other constant
     * yields an empty string.
     */
    private String getEnvInfo() {
        String envInfo = "";
        EnvConstant constant = UniApi.getEnv().getEnvConstant();
        if (constant == EnvConstant.PRECAST) {
            envInfo = "预发";
        } else if (constant == EnvConstant.DAILY) {
            envInfo = "日常";
        } else if (constant == EnvConstant.MOCK) {
            envInfo = "MOCK";
        } else if (constant == EnvConstant.RELEASE_BETA) {
            envInfo = "Beta";
        } else if (constant == EnvConstant.RELEASE) {
            envInfo = "线上";
        }
        return envInfo;
    }

    /**
     * Order matters: pages are matched to tabs by position. The order is page info, bridge,
     * resource, manifest, settings, which must match the tabs added in onCreate.
     */
    private void initFragment() {
        Bundle args = getArguments();
        Fragment fi = new H5DebugPageInfoFragment();
        // The same Bundle instance is shared by all five fragments.
        fi.setArguments(args);
        fragmentList.add(fi);

        fi = new H5DebugBridgeInfoFragment();
        fi.setArguments(args);
        fragmentList.add(fi);

        fi = new H5DebugResourceInfoFragment();
        fi.setArguments(args);
        fragmentList.add(fi);

        fi = new H5DebugManifestFragment();
        fi.setArguments(args);
        fragmentList.add(fi);

        fi = new H5DebugSettingsFragment();
        fi.setArguments(args);
        fragmentList.add(fi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        final int hashCode = args.getInt("hashCode");
        final DebugHelper helper = ZenvelixInspectorManager
                .getInstance().findByHashCode(hashCode);

        // This check runs before setContentView, so a rejected launch never inflates the layout.
        if (!ZenvelixInspectorManager.isLogEnabled()
                || helper == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_h5_debug_main);
        // fragmentList must be filled before the pager adapter is created further down.
        initFragment();
        mHeaderView = findViewById(R.id.headerView);
        mHeaderView.setTitle("诊断助手", getEnvInfo());
        mHeaderView.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        final TabLayout tabLayout = findViewById(R.id.h5_debug_tabl_layout);
        // Tab order matches fragmentList, so a new tab needs a fragment at the same index.
        tabLayout.addTab(tabLayout.newTab().setText("参数"));
        tabLayout.addTab(tabLayout.newTab().setText("桥"));
        tabLayout.addTab(tabLayout.newTab().setText("网络"));
        tabLayout.addTab(tabLayout.newTab().setText("URC"));
        tabLayout.addTab(tabLayout.newTab().setText("设置"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // mViewPager is assigned only further down, so this guard skips tab events that
                // arrive before then. Passing false switches pages without a smooth scroll.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mViewPager = findViewById(R.id.h5_debug_view_pager);
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes. Selecting the tab calls
                // onTabSelected, which sets the pager to the page it is already on.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public String getPageName() {
        // No page name or page code is reported for this activity through TrackParams.
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    /**
     * Serves pages straight from the list it is given, by index; its count is the list size.
     */
    public static class MyFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }
}

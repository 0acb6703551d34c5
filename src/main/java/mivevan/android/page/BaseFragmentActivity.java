/*
 * Hosts a set of fragments in a full-screen ViewPager2 whose pages come from the subclass's
 * createItemFragment and getItemCount, with swiping off so pages change only through
 * setCurrentItem. onCreate registers recursive fragment lifecycle callbacks before the pager is
 * built, so the first page's creation is already observed. A created fragment that has a url
 * starts a user scene, and the resulting page sign is stored in its arguments; later pause, resume
 * and destroy events report disappear, appear and destroy against that sign. mPreFragment, shared
 * by the callbacks, the adapter and onFragmentChange, holds the last resumed tracked fragment and
 * drives the navigation type. The page-tracking getters answer from the current fragment, looked
 * up by the "f" plus position tag.
 */
package mivevan.android.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import mivevan.android.tracker.page.TrackFragment;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackSkip;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.TripUserSceneNavType;
import mivevan.android.userscenes.TripUserScenePageContainerType;
import mivevan.android.userscenes.TripUserScenesManager;

import java.lang.reflect.Field;

public abstract class BaseFragmentActivity extends BaseActivity implements TrackFragment, TrackSkip {
    private static final String TAG = "BaseFragmentActivity";
    protected ViewPager2 mViewPager;
    protected FragmentManager mFragmentManager;
    /**
     * Last resumed fragment that implements TrackParams and does not skip tracking; compared
     * against in pause and resume to pick the navigation type, and cleared in onDestroy.
     */
    protected Fragment mPreFragment;

    private FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        // Sign of the scene most recently started by any fragment; onFragmentPaused compares a
        // fragment's own sign with it to choose between Back and Background.
        String lastPageSign = "";

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            Bundle arguments = f.getArguments();

            if (arguments != null) {
                String spmCnt = arguments.getString("spm");
                String url = null;
                if (arguments.containsKey("url")) {
                    url = arguments.getString("url");
                }
                // The fragment's own values replace those from the arguments even when they are
                // null.
                if (f instanceof TrackUrlParams) {
                    TrackUrlParams trackParams = (TrackUrlParams) f;
                    url = trackParams.getPageUrl();
                    spmCnt = trackParams.getPageSpmCnt();
                }

                // Only start a scene when none is registered for this url yet
                if (url != null && TripUserScenesManager.getInstance().findScene(url, null, null) == null) {
                    final String pageSign = TripUserScenesManager.getInstance().triggerNavStart(url, url, spmCnt);
                    if (pageSign != null) {
                        lastPageSign = pageSign;
                        arguments.putString("_fli_page_sign", pageSign);

                        // The container type comes from the simple name of the class or its direct
                        // superclass, checked case-sensitively: a class named HomeWebviewFragment
                        // extending BaseFlutterFragment counts as Flutter, because Flutter is
                        // tested first, and a name containing "WebView" stays Native.
                        TripUserScenePageContainerType containerType = TripUserScenePageContainerType.Native;
                        String fragmentName = f.getClass().getSimpleName();
                        String superClass = fragmentName;
                        if (f.getClass().getSuperclass() != null) {
                            superClass = f.getClass().getSuperclass().getSimpleName();
                        }
                        if (fragmentName.contains("Flutter") || superClass.contains("Flutter")) {
                            containerType = TripUserScenePageContainerType.Flutter;
                        } else if (fragmentName.contains("Webview") || superClass.contains("Webview")) {
                            containerType = TripUserScenePageContainerType.H5;
                        }

                        // f.hashCode() is the instance key that the destroy, appear and disappear
                        // reports repeat.
                        TripUserScenesManager.getInstance().triggerPageCreated(url, pageSign, f.hashCode(), arguments, containerType);
                    }
                }
            }

        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDestroyed(fm, f);
            Bundle arguments = f.getArguments();
            // Only fragments that received a page sign in onFragmentCreated are reported.
            if (arguments != null && arguments.containsKey("_fli_page_sign")) {
                String url = arguments.getString("url");
                if (f instanceof TrackUrlParams) {
                    TrackUrlParams trackParams = (TrackUrlParams) f;
                    url = trackParams.getPageUrl();
                }
                String pageSign = arguments.getString("_fli_page_sign");
                TripUserScenesManager.getInstance().triggerPageDestroyed(url, pageSign, f.hashCode());
            }
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            UniApi.getLogger().d(TAG, String.format("onFragmentPaused: %s", f));
            Bundle arguments = f.getArguments();
            if (arguments != null && arguments.containsKey("_fli_page_sign")) {
                String url = arguments.getString("url");
                if (f instanceof TrackUrlParams) {
                    TrackUrlParams trackParams = (TrackUrlParams) f;
                    url = trackParams.getPageUrl();
                }
                String pageSign = arguments.getString("_fli_page_sign");

                // If the paused fragment is not the last tracked one, this is Enter. If it is, but
                // a newer scene has since replaced lastPageSign, this is Back. Otherwise, for
                // example when the app goes to the background, it is Background.
                TripUserSceneNavType navType = TripUserSceneNavType.None;
                if (mPreFragment != f) {
                    navType = TripUserSceneNavType.Enter;
                } else {
                    if (!pageSign.equals(lastPageSign)) {
                        navType = TripUserSceneNavType.Back;
                    } else {
                        navType = TripUserSceneNavType.Background;
                    }
                }
                TripUserScenesManager.getInstance().triggerPageDisappear(url, pageSign, f.hashCode(), navType);
            }

            // The scene report above still happens for skipped fragments; only the tracker's page
            // leave is suppressed.
            if (f instanceof TrackSkip && ((TrackSkip) f).skipTrack()) {
                return;
            }
            if (f instanceof TrackParams) {
                UniApi.getTracker().trackPageLeave(BaseFragmentActivity.this);
            }
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            UniApi.getLogger().d(TAG, String.format("onFragmentResumed: %s", f));

            Bundle arguments = f.getArguments();
            if (arguments != null && arguments.containsKey("_fli_page_sign")) {
                String url = arguments.getString("url");
                if (f instanceof TrackUrlParams) {
                    TrackUrlParams trackParams = (TrackUrlParams) f;
                    url = trackParams.getPageUrl();
                }
                String pageSign = arguments.getString("_fli_page_sign");

                TripUserSceneNavType navType = TripUserSceneNavType.None;
                // "_fli_resume" in the arguments marks the first resume: that one is Enter and
                // sets the flag to 1. Later resumes are Back when another tracked fragment was
                // current, or Foreground when it is the same one.
                if (arguments.getInt("_fli_resume", 0) == 0) {
                    navType = TripUserSceneNavType.Enter;
                    arguments.putInt("_fli_resume", 1);
                } else {
                    if (mPreFragment != f) {
                        navType = TripUserSceneNavType.Back;
                    } else {
                        navType = TripUserSceneNavType.Foreground;
                    }
                }
                TripUserScenesManager.getInstance().triggerPageAppear(url, pageSign, f.hashCode(), navType);
            }

            if (f instanceof TrackSkip && ((TrackSkip) f).skipTrack()) {
                return;
            }
            if (f instanceof TrackParams) {
                // onFragmentChange runs before mPreFragment is overwritten, so it receives the
                // previous fragment as src.
                if (mPreFragment != f) {
                    onFragmentChange(mPreFragment, f);
                }
                mPreFragment = f;
                TrackParams trackParams = (TrackParams) f;
                String pageName = trackParams.getPageName();
                UniApi.getTracker().trackPageEnter(BaseFragmentActivity.this, pageName, f.getArguments());

                // The spm value is pushed only when it is non-empty, so the tracker keeps its
                // previous one otherwise.
                String pageSpmCnt = trackParams.getPageSpmCnt();
                if (!TextUtils.isEmpty(pageSpmCnt)) {
                    UniApi.getTracker().updatePageSpmCnt(BaseFragmentActivity.this, pageSpmCnt);
                }
            }
        }
    };

    /**
     * Called by the pager adapter when a position first needs a fragment; the result must not be
     * null, since createFragment is NonNull.
     */
    protected abstract Fragment createItemFragment(int index);

    protected abstract int getItemCount();

    /**
     * Looks the pager up by R.id.main_vp, so an override of initContentView must still provide a
     * ViewPager2 with that id; otherwise mViewPager is null and initViewPager fails with a
     * NullPointerException.
     */
    protected ViewPager2 getViewPager() {
        return findViewById(R.id.main_vp);
    }

    protected void initContentView() {
        ViewPager2 viewPager2 = new ViewPager2(this);
        viewPager2.setId(R.id.main_vp);
        viewPager2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(viewPager2);
    }

    /**
     * The adapter delegates page creation and count to the subclass; the page-change callback only
     * logs.
     */
    protected void initViewPager() {
        mViewPager = getViewPager();
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Fragment fragment = createItemFragment(position);
                UniApi.getLogger().d(TAG, String.format("createFragment: %d, %s", position, fragment));

                // The tracker hears about creation only once some tracked fragment has been
                // resumed, so the first page created has no predecessor reported.
                if (mPreFragment != null) {
                    UniApi.getTracker().fragmentCreated(mPreFragment, fragment);
                }
                return fragment;
            }

            @Override
            public int getItemCount() {
                return BaseFragmentActivity.this.getItemCount();
            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                // mFragmentManager is set in onCreate before initViewPager runs, so it is not null
                // here.
                Fragment fragment = mFragmentManager.findFragmentByTag("f" + position);
                UniApi.getLogger().d(TAG, String.format("onPageSelected: %d, %s", position, fragment));
            }
        });
        mViewPager.setUserInputEnabled(false);
    }

    @Override
    public Fragment getCurrentFragment() {
        if (mFragmentManager == null || mViewPager == null) {
            return null;
        }
        return mFragmentManager.findFragmentByTag("f" + mViewPager.getCurrentItem());
    }

    @Override
    public String getPageName() {
        if (getCurrentFragment() instanceof TrackParams) {
            return ((TrackParams) getCurrentFragment()).getPageName();
        }
        return null;
    }

    @Override
    public Bundle getPageParams() {
        if (getCurrentFragment() != null) {
            return getCurrentFragment().getArguments();
        } else {
            return super.getPageParams();
        }
    }

    @Override
    public String getPageSpmCnt() {
        if (getCurrentFragment() instanceof TrackParams) {
            return ((TrackParams) getCurrentFragment()).getPageSpmCnt();
        }
        return null;
    }

    @Override
    public String getPageUrl() {
        if (getCurrentFragment() instanceof TrackUrlParams) {
            return ((TrackUrlParams) getCurrentFragment()).getPageUrl();
        }
        return super.getPageUrl();
    }

    @Override
    public boolean skipTrack() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager and the callbacks must be in place before initViewPager, because the adapter
        // and onPageSelected read mFragmentManager.
        UniApi.getTracker().pageSkip(this);
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
        initContentView();
        initViewPager();
    }

    /**
     * Subclasses may override this; by default the tracker is told only when there was a previous
     * fragment and it differs from the new one.
     */
    protected void onFragmentChange(Fragment src, Fragment dst) {
        if (src != null && src != dst) {
            UniApi.getTracker().fragmentChanged(src, dst);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPreFragment is cleared so the finished activity no longer holds a fragment.
        mFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        mPreFragment = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setCurrentItem(final int item, final boolean smoothScroll) {
        // The change is queued on the pager's message queue instead of being applied at once;
        // calling this before initViewPager throws a NullPointerException.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(item, smoothScroll);
            }
        });
    }

    /**
     * Sets the item view cache size of the ViewPager2's internal RecyclerView via reflection.
     *
     * @param itemViewCacheSize Number of ItemView to cache
     */
    public void setItemViewCacheSize(int itemViewCacheSize) {
        // Fails loudly before initViewPager. Any failure to read the private mRecyclerView field
        // is only logged, and the cache size stays unchanged.
        if (mViewPager == null) throw new RuntimeException("mViewPager == null");
        try {
            Field mRecyclerView = ViewPager2.class.getDeclaredField("mRecyclerView");
            mRecyclerView.setAccessible(true);
            ((RecyclerView) mRecyclerView.get(mViewPager)).setItemViewCacheSize(itemViewCacheSize);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
        }
    }

    /**
     * Creates a fragment of the given class with the given arguments and records the navigation time.
     */
    public Fragment instantiate(Class<? extends Fragment> clz, Bundle args) {
        try {
            // newInstance needs a public no-argument constructor. Instantiation and access errors
            // are rethrown, and any other exception is logged and returns null.
            Fragment fragment = clz.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            // The fragment's class loader lets the Bundle unmarshal the fragment's own Parcelable
            // types. A non-null args Bundle from the caller is modified in place.
            args.setClassLoader(fragment.getClass().getClassLoader());
            args.putLong("_fli_nav_time", System.currentTimeMillis());
            fragment.setArguments(args);
            return fragment;
        } catch (java.lang.InstantiationException e) {
            throw new AndroidRuntimeException("Unable to instantiate fragment : make sure class name exists, is public, and has an"
                    + " empty constructor that is public", e);
        } catch (IllegalAccessException e) {
            throw new AndroidRuntimeException("Unable to instantiate fragment : make sure class name exists, is public, and has an"
                    + " empty constructor that is public", e);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
            return null;
        }
    }

    /**
     * The view addFragment puts fragments into: the content view, unless a subclass names a
     * container of its own layout.
     */
    public int getContainerId() {
        return android.R.id.content;
    }

    /**
     * Adds a fragment of the given class, made by instantiate with the given arguments, into
     * getContainerId(). Without a tag it takes the current page's tag, so getCurrentFragment
     * finds it.
     */
    public void addFragment(Class<? extends Fragment> clz, Bundle args, String tag) {
        Fragment fragment = instantiate(clz, args);
        // A null result from instantiate is dropped without any error.
        if (fragment == null) {
            return;
        }
        // commit is asynchronous, so the fragment exists only after the transaction runs. At that
        // point the lifecycle callbacks may start a scene for it if its arguments carry a "url".
        mFragmentManager.beginTransaction()
                .add(getContainerId(), fragment, tag != null ? tag : "f" + mViewPager.getCurrentItem())
                .commit();
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent intent) {
        // Dialog results follow the same path as activity results, so they reach the current
        // fragment.
        onActivityResult(requestCode, resultCode, intent);
    }
}

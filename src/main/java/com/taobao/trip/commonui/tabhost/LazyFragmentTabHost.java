/*
 * Shows one fragment per tab, creating each tab's fragment only when that tab is first selected
 * and afterwards hiding and showing it instead of recreating it. addTabs records the tab specs,
 * builds a row of TabButton indicators and loads only the first tab; addLazyTab later resolves a
 * tab's class, possibly through a bundle class loader, and registers the framework tab. Any
 * selection (button check, click or setSelectTab) goes through setCurrentTabByTag to onTabChanged,
 * which commits the single transaction built by doTabChanged. setup(Context, FragmentManager, int,
 * int) must run before tabs are added, because it supplies the fragment manager, indicator
 * container and button list. mCustomeTabSpecs and mInTabWidgets are filled in the same order, so
 * one index names the same tab in both.
 */
package com.taobao.trip.commonui.tabhost;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.taobao.trip.common.api.BundleInstaller;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.tabhost.views.OnCheckedListener;
import com.taobao.trip.commonui.tabhost.views.TabButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A special variant of {@link TabHost} used to create lazy hide/show behavior for
 * different views associated with each tab.
 */
@SuppressWarnings("deprecation")
public class LazyFragmentTabHost extends TabHost implements View.OnClickListener, TabHost.OnTabChangeListener, OnCheckedListener {

	private static final String TAG = LazyFragmentTabHost.class.getSimpleName();

	/**
	 * Set in setup; used to build dummy tab views and to instantiate fragments.
	 */
	private Context mContext;
	/**
	 * Registered specs in insertion order; position i is the tab whose button is
	 * mInTabWidgets.get(i) and is the index given to OnBeforeCheckListener.
	 */
	private List<CustomTabSpec>	mCustomeTabSpecs = new ArrayList<CustomTabSpec>(4);
	private FragmentManager mFragmentManager;
	/**
	 * Frame id for fragments: first read from the inflatedId attribute (0 when absent), then
	 * replaced by the contentId passed to setup.
	 */
	private int mContainerId;
	/**
	 * Tab whose fragment is currently shown; doTabChanged skips a switch to this same object and
	 * hides its fragment when another tab is chosen.
	 */
	private TabInfo mLastTab;
	private LinearLayout mCustomTabWidget;
	/**
	 * Either built in initFragmentTabHost or looked up by ensureContent; fragments are added to it
	 * by id.
	 */
	private FrameLayout mRealTabContent;
	/**
	 * Only TabButtons go in here, never the center view, so indices match mCustomeTabSpecs;
	 * created in setup, so it is null before then.
	 */
	private List<View> mInTabWidgets;
	/**
	 * True between onAttachedToWindow and onDetachedFromWindow; onTabChanged runs fragment
	 * transactions only while true, and addTab detaches stale fragments only while true.
	 */
	private boolean mAttached;
	/**
	 * External listener stored by the overridden setter, while the superclass slot keeps pointing
	 * at this host.
	 */
	private OnTabChangeListener mOnTabChangeListener;
	private OnTabHasChangedListener mOnTabHasChangedListener;
	private LoadTabClassCallback mLoadTabClassCallback;
	private OnBeforeCheckListener mOnBeforeCheckListener;
	/**
	 * 上一次点击的tab index
	 */
	private int mLastTabIndex = -1; //上一次点击的tab索引值

	private int mType = 0;
	/**
	 * Buttons keyed by spec tag so tabs can be restyled by tag; a repeated tag replaces the
	 * earlier entry.
	 */
	private Map<String,TabButton> mIndicatorViewMap = new HashMap<String,TabButton>();

	//中间凸起的TAB
	private View mCenterTab = null;

	public LazyFragmentTabHost(Context context) {
		super(context, null);
		initFragmentTabHost(context, null);
	}

	/**
	 * When inflated from XML, attrs may carry inflatedId, which becomes the first container id.
	 */
	public LazyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFragmentTabHost(context, attrs);
	}

	public void setType(int type){
		mType = type;
		Log.d(TAG, String.valueOf(mType));
	}

	/**
	 * Replaces the bundle on both the spec and its TabInfo; a fragment that already exists keeps
	 * the arguments it was created with. Throws IndexOutOfBoundsException for a bad index.
	 */
	public void updateTabInfoBundle(int index, Bundle bundle){
		mCustomeTabSpecs.get(index).bundle = bundle;
		mCustomeTabSpecs.get(index).tabInfo.args = bundle;
	}
	
	public void setLoadTabClassCallback(LoadTabClassCallback callback){
		mLoadTabClassCallback = callback;
	}


	public void setOnBeforeCheck(OnBeforeCheckListener listener){
		mOnBeforeCheckListener = listener;
	}

	/**
	 * Index is -1 when the button is not in mInTabWidgets. Returning false means the before-check
	 * listener refused the check or the tab's class could not be loaded, and nothing switched.
	 */
	@Override public boolean checked(TabButton v) {
		// -1 when v is not one of the tab buttons; the before-check listener still sees that -1.
		int index = mInTabWidgets.indexOf(v);

		if (mOnBeforeCheckListener != null && mOnBeforeCheckListener.isInterrupted(index)){
			return false;
		}

		// With index -1 this block is skipped, the other buttons are still unchecked and
		// setSelectTabNoAnimation ignores the index, yet true is returned.
		if (index >= 0 && index < mInTabWidgets.size()){
			CustomTabSpec spec = mCustomeTabSpecs.get(index);
			// Loads the tab's class on first use; when loading fails clazz stays null and the
			// switch is refused.
			addLazyTab(spec);
			if (spec.clazz == null){
				return false;
			}
		}

		// Clears every other button so only v stays checked; views that are not TabButtons are
		// skipped.
		for (View tabView : mInTabWidgets) {
			if (tabView == v){
				continue;
			}
			if (tabView instanceof TabButton){
				((TabButton)tabView).setChecked(false);
			}
		}

		// Unlike setSelectTab, this path leaves button states alone, since the loop above already
		// cleared them.
		setSelectTabNoAnimation(index);
		return true;
	}

	@Override public void unChecked(TabButton v) {
	}

	/**
	 * Only reaches the fragment's onTabReClick when this button is the last selected tab.
	 */
	@Override public void reClicked(TabButton v) {
		int index = mInTabWidgets.indexOf(v);
		checkReClickTab(index);
	}

	public CustomTabSpec newCustomTabSpec(String tag) {
		return new CustomTabSpec(tag);
	}

	/**
	 * Still used internally by addLazyTab to create the framework tab that backs each lazy tab.
	 */
	@Deprecated
	@Override public TabSpec newTabSpec(String tag) {
		return super.newTabSpec(tag);
	}

	private void initFragmentTabHost(Context context, AttributeSet attrs) {
		// Reads android:inflatedId; index 0 of the returned array is that single attribute.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.inflatedId }, 0, 0);
		mContainerId = a.getResourceId(0, 0);
		a.recycle();

		// Routes framework tab changes to onTabChanged; the public setOnTabChangedListener
		// override never replaces this.
		super.setOnTabChangedListener(this);

		View tabs = findViewById(android.R.id.tabs);

		// Builds a vertical container with a hidden framework TabWidget, a zero-size tabcontent
		// frame and a weighted real content frame below it.
		if (tabs == null){
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			addView(container, lp);

			TabWidget tabWidget = new TabWidget(context);
			// Kept hidden because the visible indicators are the TabButtons in mCustomTabWidget.
			tabWidget.setVisibility(GONE);
			tabWidget.setId(android.R.id.tabs);
			tabWidget.setOrientation(TabWidget.HORIZONTAL);
			LinearLayout.LayoutParams tabWidgetlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			container.addView(tabWidget, tabWidgetlp);

			FrameLayout content = new FrameLayout(context);
			content.setId(android.R.id.tabcontent);
			// TabHost.setup needs a tabcontent view; the dummy tab views go here at zero size
			// while fragments live in mRealTabContent.
			LinearLayout.LayoutParams contentLayout = new LinearLayout.LayoutParams(0,0,0.0f);
			container.addView(content, contentLayout);

			mRealTabContent = new FrameLayout(context);
			mRealTabContent.setId(mContainerId);
			// Height 0 with weight 1 makes the fragment frame take all remaining height.
			LinearLayout.LayoutParams realTabContentLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0, 1.0f);
			container.addView(mRealTabContent, realTabContentLayout);
		}

	}

	@Override
	@Deprecated
	public void setup() {
		// The framework-only setup cannot provide the FragmentManager and container this host
		// needs, so it is refused.
		throw new IllegalStateException(
				"Must call setup() that takes a Context and FragmentManager");
	}

	public void setup(Context context, FragmentManager fragmentManager,
			int contentId, int tabWidgetId) {
		// The superclass setup looks up the tabs and tabcontent children and must run before any
		// tab is added.
		super.setup();
		mContext = context;
		mFragmentManager = fragmentManager;
		mContainerId = contentId;
		// Looks up mRealTabContent only when initFragmentTabHost did not build it, then its id is
		// forced to contentId.
		ensureContent();
		mRealTabContent.setId(contentId);
		// Cast to LinearLayout; a view of another type under tabWidgetId throws
		// ClassCastException.
		mCustomTabWidget = (LinearLayout) findViewById(tabWidgetId);
		mInTabWidgets = new ArrayList<View>();

		// Gives the host an id when it has none, so its saved view state has an id to be stored
		// under.
		if (getId() == View.NO_ID) {
			setId(android.R.id.tabhost);
		}
	}

	private void ensureContent() {
		if (mRealTabContent == null) {
			// Throws IllegalStateException when no view carries mContainerId.
			mRealTabContent = findViewById(mContainerId);
			if (mRealTabContent == null) {
				throw new IllegalStateException("No tab content FrameLayout found for id "
						+ mContainerId);
			}
		}
	}

	@Override
	public void setOnTabChangedListener(
			OnTabChangeListener listener) {
		mOnTabChangeListener = listener;
	}
	
	public void setOnTabHasChangedListener(OnTabHasChangedListener listener) {
		mOnTabHasChangedListener = listener;
	}

	public void addTab(TabSpec tabSpec, CustomTabSpec customTabSpec, Class<?> clss,
			Bundle args) {
		// The framework needs a view per tab; the fragment is shown separately, so an empty
		// placeholder is enough.
		tabSpec.setContent(new DummyTabFactory(mContext));
		TabInfo info = customTabSpec.tabInfo;
		if (mAttached) {
			// If we are already attached to the window, then check to make
			// sure this tab's fragment is inactive if it exists.  This shouldn't
			// normally happen.

			if (info.fragment != null &&!info.fragment.isDetached()) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.detach(info.fragment);
				ft.commitAllowingStateLoss();
			}
		}
		// The framework selects the first tab it receives, which reaches onTabChanged.
		addTab(tabSpec);

	}

	/**
	 * A single icon becomes only the unchecked drawable; without it the checked and unchecked pair
	 * are used.
	 */
	private void addTabView(CustomTabSpec customTabSpec){
		TabButton tab = new TabButton(mCustomTabWidget.getContext());
		tab.setLabelText(customTabSpec.getLabel());
		tab.setCheckedLabel(customTabSpec.getCheckedLabel());
		if (customTabSpec.getLabelColor() != null){
			tab.setLabelTextColor(customTabSpec.getLabelColor());
		}

		if (customTabSpec.getIcon() != null){
			tab.setUnCheckedDrawable(customTabSpec.getIcon());
		}else{
			tab.setUnCheckedDrawable(customTabSpec.mUnCheckedIcon);
			tab.setCheckedDrawable(customTabSpec.mCheckedIcon);
		}
		tab.setOnCheckedListener(this);
		// The first button starts checked, matching the first tab that addTabs loads eagerly.
		if (mInTabWidgets.size() == 0){
			tab.setChecked(true);
		}
		mIndicatorViewMap.put(customTabSpec.getTag(), tab);
		mCustomTabWidget.addView(tab,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		mInTabWidgets.add(tab);
	}

	/**
	 * First pass stores specs and TabInfo records, second pass adds buttons; with delayCenterTab
	 * the center view goes before the middle button, e.g. count 5 gives delayIndex 2 and order b0
	 * b1 C b2 b3 b4, and count 4 gives b0 b1 C b2 b3.
	 */
	public void addTabs(List<CustomTabSpec> customTabSpecs, boolean delayCenterTab){

		int count = customTabSpecs.size();

		for (int i = 0; i < count; i++){
			CustomTabSpec spec = customTabSpecs.get(i);
			spec.setTabInfo(new TabInfo(spec.getTag(), spec.host, spec.clazz, spec.bundle));
			mCustomeTabSpecs.add(spec);
		}

		int delayIndex = count/2;

		for (int i=0; i<count; i++) {

			if (delayCenterTab) {
				if (i == delayIndex) {
					View tabView = inflate(getContext(), R.layout.trip_home_tabwidget_center_indicator, null);
					// The center view is added to the layout but not to mInTabWidgets, so tab
					// indices stay aligned with the specs.
					mCustomTabWidget.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
					mCenterTab = tabView;
				}
			}

			CustomTabSpec customTabSpecObj = mCustomeTabSpecs.get(i);
			customTabSpecObj.setTabInfo(new TabInfo(customTabSpecObj.getTag(), customTabSpecObj.host, customTabSpecObj.clazz , customTabSpecObj.bundle));

			addTabView(customTabSpecObj);
		}

		if (count > 0){
			// Only the first tab is loaded now; every other tab loads when first selected.
			addLazyTab(mCustomeTabSpecs.get(0));
		}
	}

	public View getCenterTab(){
		return mCenterTab;
	}

	/**
	 * Does nothing when addTabs did not create a center view.
	 */
	public void setCenterTabVisable(boolean visable){
		if (mCenterTab == null){
			return;
		}

		if (visable){
			mCenterTab.setVisibility(VISIBLE);
		}else {
			mCenterTab.setVisibility(GONE);
		}
	}

	/**
	 * Restyles the buttons whose tags match; unknown tags are ignored and a label is replaced only
	 * when non-empty. Background precedence is drawable, then parsed color string, then none.
	 */
	public void setCustomTabSpec(List<CustomTabSpec> customTabSpecs, Drawable backgroundDrawable, String backgroundColor){

		if (customTabSpecs == null || customTabSpecs.size() == 0 ){
			return;
		}

		Iterator<CustomTabSpec> iterator = customTabSpecs.iterator();
		while (iterator.hasNext()){
			CustomTabSpec customTabSpec = iterator.next();
			TabButton tab = mIndicatorViewMap.get(customTabSpec.getTag());
			if (tab != null){
				if (!TextUtils.isEmpty(customTabSpec.getLabel())){
					tab.setLabelText(customTabSpec.getLabel());
					tab.setCheckedLabel(customTabSpec.getCheckedLabel());
				}

				if (customTabSpec.getLabelColor() != null){
					tab.setLabelTextColor(customTabSpec.getLabelColor());
				}

				if (customTabSpec.getIcon() != null){
					tab.setUnCheckedDrawable(customTabSpec.getIcon());
				}else{
					tab.setUnCheckedDrawable(customTabSpec.mUnCheckedIcon);
					tab.setCheckedDrawable(customTabSpec.mCheckedIcon);
				}
			}
		}
		
		if (mCustomTabWidget != null){
			if (backgroundDrawable != null){
				// setBackground needs API 16; older releases use the deprecated setter.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					mCustomTabWidget.setBackground(backgroundDrawable);
				}else{
					mCustomTabWidget.setBackgroundDrawable(backgroundDrawable);
				}
			}else if (!TextUtils.isEmpty(backgroundColor)){
				try {
					// Color.parseColor throws IllegalArgumentException on an unrecognized string;
					// it is logged and the background left as it was.
					int color = Color.parseColor(backgroundColor);
					mCustomTabWidget.setBackgroundColor(color);
				}catch (Exception e){
					TLog.w(TAG, e.getMessage());
				}
			}else{
				// With neither drawable nor color, any earlier background is removed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					mCustomTabWidget.setBackground(null);
				}else{
					mCustomTabWidget.setBackgroundDrawable(null);
				}
			}

		}

	}
	
	/**
	 * Same as setCustomTabSpec for one tab, but only label text and color change; icons and
	 * background are untouched.
	 */
	public void setTargetTabSpec(CustomTabSpec customTabSpec){
		if (customTabSpec == null || TextUtils.isEmpty(customTabSpec.getTag())){
			return;
		}

		TabButton tab = mIndicatorViewMap.get(customTabSpec.getTag());
		if (tab != null){
			if (!TextUtils.isEmpty(customTabSpec.getLabel())){
				tab.setLabelText(customTabSpec.getLabel());
				tab.setCheckedLabel(customTabSpec.getCheckedLabel());
			}

			if (customTabSpec.getLabelColor() != null){
				tab.setLabelTextColor(customTabSpec.getLabelColor());
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Re-links each TabInfo to the fragment the manager holds under its tag (null when none),
		// detaches active fragments of other tabs and records the current one as mLastTab so
		// doTabChanged does not add it again.
		String currentTabTag = getCurrentTabTag();

		// Hide all tabs (the current tab will later be reshown once a tab has
		// been added).
		FragmentTransaction ft = null;
		for (int i=0; i<mCustomeTabSpecs.size(); i++) {
			TabInfo tabInfo = mCustomeTabSpecs.get(i).tabInfo;
			tabInfo.fragment = mFragmentManager.findFragmentByTag(tabInfo.tag);
			if (tabInfo != null && tabInfo.fragment != null &&!tabInfo.fragment.isDetached()) {
				if (tabInfo.tag.equals(currentTabTag)) {
					// The fragment for this tab is already attached and
					// belongs to the current tab.
					mLastTab = tabInfo;
				} else {
					// The fragment for this tab is currently active; detach
					// it so we can show the tab that should be selected.
					if (ft == null) {
						ft = mFragmentManager.beginTransaction();
					}
					ft.detach(tabInfo.fragment);
				}
			}
		}

		// Set the currently active tab.
		mAttached = true;
		ft = doTabChanged(currentTabTag, ft);
		if (ft != null) {
			ft.commitAllowingStateLoss();
			// Runs the commit at once so the current fragment is in place when attach returns.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Order: external listener, then the fragment switch, then the has-changed listener, which
		// sees the switch already committed.
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				// commitAllowingStateLoss does not throw after state is saved, but such a switch
				// may be lost on restore.
				ft.commitAllowingStateLoss();
			}
		}
		if (mOnTabHasChangedListener != null){
			mOnTabHasChangedListener.onHasTabChanged(tabId);
		}
	}

	/**
	 * Null when the current tag matches no spec or the tab's fragment has not been created yet.
	 */
	public Fragment getCurrentTabFragment() {
		String currentTabTag = getCurrentTabTag();
		for (CustomTabSpec spec : mCustomeTabSpecs) {
			if (TextUtils.equals(currentTabTag, spec.getTag())) {
				return spec.tabInfo.fragment;
			}
		}
		return null;
	}

	/**
	 * 重置Tab参数（取消以前的参数）
	 * @param tab
	 * @param args
	 */
	public void resetTabData(String tab, Bundle args) {
		// Replaces the whole bundle of the first spec with this tag; does nothing when no tag
		// matches.
		for (CustomTabSpec spec : mCustomeTabSpecs) {
			if (TextUtils.equals(tab, spec.getTag())) {//找到指定的Tab，设置参数
				spec.setBundle(args);
				spec.tabInfo.args = args;
				break;
			}
		}
	}

	/**
	 * 更新Tab参数（在以前的参数上面更新，不改变非本次重置的老参数）
	 *
	 * @param tab
	 * @param args
	 */
	public void updateTabData(String tab, Bundle args) {
		// An empty or null update changes nothing.
		if (args==null || args.isEmpty()){
			return ;
		}
		for (CustomTabSpec spec : mCustomeTabSpecs) {
			if (TextUtils.equals(tab, spec.getTag())) {//找到指定的Tab，设置参数
				Bundle tabArgs = spec.getBundle();
				if(tabArgs==null){
					tabArgs = new Bundle();
				}
				// Merges into the existing bundle in place, e.g. {a:1,b:2} plus {b:3,c:4} gives
				// {a:1,b:3,c:4}.
				tabArgs.putAll(args);//覆盖彼此相同的字段，原有不一样的字段继续保留
				spec.setBundle(tabArgs);
				spec.tabInfo.args = tabArgs;
				break;
			}
		}
	}

	/**
	 * Finds the tab by tag, hides the previous fragment and adds, attaches or shows the new one in
	 * one transaction, which is created only when needed and returned for the caller to commit.
	 */
	private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {

		TabInfo newTab = null;
		int newTabIndex = -1;
		for (int i=0; i<mCustomeTabSpecs.size(); i++) {
			TabInfo info = mCustomeTabSpecs.get(i).tabInfo;

			if (TextUtils.equals(info.tag, tabId)){
				newTab = info;
				newTabIndex = i;
				break;
			}

		}

		// An unknown tag or the already current tab leaves the transaction unchanged.
		if (newTab == null) {
			return ft;
		}
		if (mLastTab == newTab) {
			return ft;
		}

		if (ft == null) {
			ft = mFragmentManager.beginTransaction();
		}

		if (mLastTab != null && mLastTab.fragment != null) {
			// Hiding does not change the fragment's lifecycle state, so onPause is called directly
			// on the previous fragment.
			mLastTab.fragment.onPause();
			ft.hide(mLastTab.fragment);
		}

		if (newTab != null) {
			if (newTab.fragment == null) {
				if (newTab.clss == null){
					// With no class loaded yet, the method returns without recording a new current
					// tab.
					return ft;
				}
				newTab.fragment = instantiate(mContext,
						newTab.clss, newTab.args);
				// instantiate returns null on unexpected errors, so nothing is added.
				if (newTab.fragment == null){
					return ft;
				}
				if(newTab.fragment instanceof TripBaseFragment){
					((TripBaseFragment)newTab.fragment).setHostPage(newTab.host);
				}
				// Added under the tab's tag so onAttachedToWindow and findFragmentByTag can find
				// it again.
				ft.add(mContainerId, newTab.fragment, newTab.tag);
				if (newTab.fragment instanceof OnTabClickedListener) {
					((OnTabClickedListener) newTab.fragment).onTabSelected();
				}
			} else {
				// A detached fragment, or one whose view is gone, is re-attached; otherwise it is
				// only shown.
				if (newTab.fragment.isDetached() || newTab.fragment.getView() == null) {
					ft.attach(newTab.fragment);
				} else {
					ft.show(newTab.fragment);
				}
				if(newTab.fragment instanceof TripBaseFragment){
					((TripBaseFragment)newTab.fragment).onPageResume();
				}
				if (newTab.fragment instanceof OnTabClickedListener) {
					((OnTabClickedListener) newTab.fragment).onTabSelected();
				}
			}
			// The current index and tab are recorded only once a fragment has actually been
			// placed.
			mLastTabIndex = newTabIndex;
			mLastTab = newTab;
		}

		return ft;
	}

	@Override
	public void onClick(View v) {

		int index = mInTabWidgets.indexOf(v);

		// The re-click check must come before setSelectTab, while mLastTabIndex still holds the
		// previous index.
		checkReClickTab(index);
		setSelectTab(index);

	}
	public interface OnBeforeCheckListener{
		/**
		 * Returning true blocks the check; checkedIndex is -1 for a button not in the list.
		 */
		boolean isInterrupted(int checkedIndex);
	}

	public interface OnTabHasChangedListener{
		/**
		 * Called after onTabChanged has committed the fragment switch.
		 */
		void onHasTabChanged(String currentTabId);
		
	}

	/**
	 * 当前 tab 被再次点击时，通知对应 fragment 的 onTabReClick
	 */
	private void checkReClickTab(int index) {
		// A repeated click is detected by matching the last tab index that doTabChanged recorded.
		if (index == mLastTabIndex) {
			String tag = getCurrentTabTag();
			if (!TextUtils.isEmpty(tag)) {
				// The lookup casts to TripBaseFragment, so a fragment of another type under this
				// tag throws ClassCastException.
				TripBaseFragment fragment = findFragmentByTag(tag);
				if (fragment instanceof OnTabClickedListener) {
					((OnTabClickedListener) fragment).onTabReClick();
				}

			}

		}
	}


	/**
	 * 调用者触发 tab 切换，例如外部需要切换指定的tab
	 * @param index
	 */
	public void setSelectTab(int index){

		// Out-of-range indices and tabs whose class cannot be loaded are ignored, with no button
		// state changed.
		int size = mInTabWidgets.size();

		if (index < 0 || index >= size){
			return;
		}
		CustomTabSpec spec = mCustomeTabSpecs.get(index);
		addLazyTab(spec);
		if (spec.clazz == null){
			return;
		}
		View preTabButton = null;

		if (mLastTabIndex != -1){
			preTabButton = mInTabWidgets.get(mLastTabIndex);
			if (preTabButton instanceof TabButton){
				((TabButton)preTabButton).setChecked(false);
			}
		}else{
			// No switch recorded yet means the first button, checked by addTabView, is the one to
			// clear.
			preTabButton = mInTabWidgets.get(0);
			if (preTabButton instanceof TabButton){
				((TabButton)preTabButton).setChecked(false);
			}
		}

		View nextIndicatorView = mInTabWidgets.get(index);
		if (nextIndicatorView instanceof TabButton){
			((TabButton)nextIndicatorView).setChecked(true);
		}

		String tabTag = spec.getTag();
		// Triggers onTabChanged through the framework, which performs the fragment switch.
		setCurrentTabByTag(tabTag);
	}

    /**
     * Same switch as setSelectTab without touching button states; used after a TabButton check.
     */
    private void setSelectTabNoAnimation(int index){
		int size = mInTabWidgets.size();
		if (index < 0 || index >= size){
			return;
		}
		CustomTabSpec spec = mCustomeTabSpecs.get(index);
        addLazyTab(spec);
		String tabTag = spec.getTag();
		setCurrentTabByTag(tabTag);
	}

	/**
	 * 加载需要的 fragment
	 * @param spec
     */
	public void addLazyTab(CustomTabSpec spec){
		// Runs only while the class is unresolved; once clazz is set the call does nothing.
		if (spec.clazz == null){
            // 获取class，包括 Bundle
			try {
				String appName = spec.appName;
				// A tab whose appName is not homeBundleName has its dependency on that bundle
				// installed, timed and reported when no class loader exists yet.
				ClassLoader classLoader = BundleInstaller.getInstance().getBundleClassLoader(appName);
				long start = 0;
				if (classLoader == null){
					//最简单的做法是，缺啥装啥。
					if (!TextUtils.equals(appName, homeBundleName)) {
						start  = SystemClock.elapsedRealtime();
						BundleInstaller.getInstance().installDependency(homeBundleName, appName);
						classLoader = BundleInstaller.getInstance().getBundleClassLoader(appName);
						long timeConsume = SystemClock.elapsedRealtime() - start;

						if(tabPerformanceCommiter == null){
							tabPerformanceCommiter = new TabPerformanceCommiter();
						}
						tabPerformanceCommiter.commitTabLoadPerformace(spec.appName, classLoader != null,  timeConsume);

					}
				}else {
					// With a loader already present, the dependency is still installed but not
					// timed.
					if (!TextUtils.equals(appName, homeBundleName)) {
						BundleInstaller.getInstance().installDependency(homeBundleName, appName);
					}

				}
				if (mLoadTabClassCallback != null){
					// The callback sees the class name and the loader (possibly null) before
					// loading.
					mLoadTabClassCallback.onLoad(spec.className, classLoader);
				}
				spec.appName = appName;
				TLog.d(TAG, "load Class Name:" + spec.className);
				TLog.d(TAG, "class loader:" + classLoader);

				// Without a bundle loader the class comes from this class's loader via
				// Class.forName.
				if(classLoader != null){
					spec.clazz = classLoader.loadClass(spec.className);
				}else{
					spec.clazz = Class.forName(spec.className);
				}
			} catch (Throwable e) {
				TLog.e("LazyFragmentTabHost",e);
			}
			spec.tabInfo.clss = spec.clazz;

			if (spec.clazz != null){
				// An existing fragment means the tab already exists and its class was replaced, so
				// the old fragment is removed and the tab reloaded.
				if (spec.tabInfo.fragment != null){
					mFragmentManager.beginTransaction().remove(spec.tabInfo.fragment).commitAllowingStateLoss();
					spec.tabInfo.fragment = null;
					// A new TabInfo differs from mLastTab, so doTabChanged treats the tab as new
					// and instantiates the replacement class.
					spec.tabInfo = new TabInfo(spec.getTag(),spec.host, spec.clazz, spec.tabInfo.args);
					this.onTabChanged(spec.getTag());
				}else {
					// First load: registers the framework tab, which until now did not exist for
					// this spec.
					TabSpec tabSpec = newTabSpec(spec.getTag());
					tabSpec.setIndicator(spec.getLabel(), spec.getIcon());
					addTab(tabSpec, spec, spec.clazz, spec.bundle);
				}
			}
		}

	}

	/**
	 * Tabs whose mapped class name is non-empty and different get the new name and a cleared
	 * class, so the next addLazyTab reloads them.
	 */
	public void updateTabPageClass(Map<String,String>tabPageClassMap){
		if(tabPageClassMap != null && mCustomeTabSpecs != null && mCustomeTabSpecs.size() > 0){

			for(int i = 0; i < mCustomeTabSpecs.size(); i++){
				CustomTabSpec spec = mCustomeTabSpecs.get(i);
				if(spec != null){
					String newClassName = tabPageClassMap.get(spec.getTag());
					if(!TextUtils.isEmpty(newClassName) && !TextUtils.equals(newClassName, spec.className)){
						spec.setTabClassName(newClassName);
						spec.setTabClass(null);
					}
				}
			}

		}
	}

	public TripBaseFragment findFragmentByTag(String tag){

		// Null when the manager holds no fragment under tag; a fragment of another type throws
		// ClassCastException.
		return (TripBaseFragment) mFragmentManager.findFragmentByTag(tag);

	}

	/**
	 * Returns null for an index outside the button list.
	 */
	public View getCustomTabWidgetChildView(int index){
		int size = mInTabWidgets.size();
		if (index < 0 || index >= size){
			return null;
		}
		return mInTabWidgets.get(index);
	}

	public View getIndicatorViewByTag(String tag){
		if (TextUtils.isEmpty(tag)){
			return null;
		}

		return mIndicatorViewMap.get(tag);
	}
	/**
	 * Callback invoked before a tab class is loaded, with the class loader that will be used.
	 */
	public static interface LoadTabClassCallback{
		void onLoad(String className,ClassLoader classLoader);
	}

	/**
	 * Caches the Class per name, creates it through its public no-arg constructor and always sets
	 * arguments, an empty bundle when args is null. The non-Fragment AndroidRuntimeException falls
	 * into the final catch, so that case returns null.
	 */
	public Fragment instantiate(Context context, Class<?> clss, Bundle args){

		try {
			Fragment f;
			{
				String name = clss.getName();

				Class<?> opcls = sClassMap.get(name);
				if (opcls == null) {
					// Class not found in the cache, see if it's real, and try to add it
					Class<?> clazz = clss;
					if (!Fragment.class.isAssignableFrom(clazz)) {
						throw new AndroidRuntimeException("Trying to instantiate a class " + name
								+ " that is not a Fragment", new ClassCastException());
					}
					sClassMap.put(name, clazz);
					opcls = clazz;
				}
				f = (Fragment) opcls.newInstance();
			}
			if (args != null) {
				// The bundle uses the fragment's own class loader so values from a bundle class
				// loader can be unmarshalled.
				args.setClassLoader(f.getClass().getClassLoader());
				f.setArguments(args);
			} else {
				Bundle bundle = new Bundle();
				bundle.setClassLoader(f.getClass().getClassLoader());
				f.setArguments(bundle);
			}
			return f;
		} catch (InstantiationException e) {
			throw new AndroidRuntimeException("Unable to instantiate fragment "
					+ ": make sure class name exists, is public, and has an"
					+ " empty constructor that is public", e);
		} catch (IllegalAccessException e) {
			throw new AndroidRuntimeException("Unable to instantiate fragment "
					+ ": make sure class name exists, is public, and has an"
					+ " empty constructor that is public", e);
		}catch (Exception e){
			Log.w("StackTrace",e);
			return null;
		}
	}
	/**
	 * Builder for one tab: label, icons and colors for its button, plus host, appName and
	 * className used to load its fragment class lazily.
	 */
	public static class CustomTabSpec {
		private String pageName;
		private String host;
		private String appName;

		private CharSequence mLabel;
		private CharSequence mCheckedLabel;
		private Drawable mIcon;
		private Drawable mCheckedIcon;
		private Drawable mUnCheckedIcon;
		private ColorStateList mLabelColor;
		private Bundle bundle;
		private boolean inTab = true;
		private String mTag;

		private Class clazz;
		private TabInfo tabInfo;
		private String className;// used to load clazz when it is null

		public CustomTabSpec(String tag) {
			mTag = tag;
		}
		/**
		 * mIcon set here takes precedence: when non-null, addTabView uses it as the unchecked
		 * drawable and ignores the checked/unchecked pair.
		 */
		public CustomTabSpec setIndicator(CharSequence label, Drawable icon) {
			mLabel = label;
			mIcon = icon;
			return this;
		}

		public CustomTabSpec setIndicator(CharSequence collapseLabel, CharSequence expandLabel) {
			mLabel = collapseLabel;
			mCheckedLabel = expandLabel;
			return this;
		}

		public CustomTabSpec setIndicator(CharSequence label, Drawable checkedIcon, Drawable unCheckedIcon) {
			mLabel = label;
			mCheckedIcon = checkedIcon;
			mUnCheckedIcon = unCheckedIcon;
			return this;
		}


		public CustomTabSpec setIndicator(CharSequence collapseLabel, CharSequence expandLabel, Drawable checkedIcon, Drawable unCheckedIcon) {
			mLabel = collapseLabel;
			mCheckedIcon = checkedIcon;
			mUnCheckedIcon = unCheckedIcon;
			mCheckedLabel = expandLabel;
			return this;
		}


		public CustomTabSpec setIndicator(CharSequence label, ColorStateList labelColor, Drawable icon) {
			mLabel = label;
			mIcon = icon;
			mLabelColor = labelColor;
			return this;
		}

		public CustomTabSpec setTabInfo(TabInfo tabInfo) {
			this.tabInfo = tabInfo;
			return this;
		}

		public CustomTabSpec setHost(String host) {
			this.host = host;
			return this;
		}

		public CustomTabSpec setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public CustomTabSpec setPageName(String pageName) {
			this.pageName = pageName;
			return this;
		}

		public CustomTabSpec setTabClassName(String className) {
			this.className = className;
			return this;
		}

		public CustomTabSpec setTabClass(Class clazz) {
			this.clazz = clazz;
			return this;
		}

		public CustomTabSpec setBundle(Bundle bundle) {
			this.bundle = bundle;
			return this;
		}

		public Class getTabClass() {
			return clazz;
		}

		public Bundle getBundle() {
			return  bundle;
		}

		public CustomTabSpec setInTab(boolean isInTab) {
			this.inTab = isInTab;
			return this;
		}

		public boolean getInTab() {
			return inTab;
		}

		public String getTag() {
			return mTag;
		}

		public CharSequence getLabel() {
			return mLabel;
		}

		public CharSequence getCheckedLabel() {
			// An empty checked label falls back to the plain label.
			if(TextUtils.isEmpty(mCheckedLabel)) {
				return getLabel();
			} else {
				return mCheckedLabel;
			}
		}

		public Drawable getIcon() {
			return mIcon;
		}

		public ColorStateList getLabelColor() {
			return mLabelColor;
		}
	}
	/**
	 * Runtime record for one tab; fragment stays null until the tab is first shown, and host is
	 * passed to TripBaseFragment instances.
	 */
	public final static class TabInfo {
		private String tag;
		private String host;
		private Class<?> clss;
		private Bundle args;
		private Fragment fragment;

		public TabInfo(String _tag, String _host, Class<?> _class, Bundle _args) {
			tag = _tag;
			host = _host;
			clss = _class;
			args = _args;
		}
	}
	/**
	 * This is a dummy TabContentFactory that merely creates a new View to
	 * satisfy the requirement of a TabContentFactory having to return something.
	 * Our tab content is that of the fragment, not the view, so after creating
	 * the view we can stick something else in to return.  It would
	 * be nice if this weren't needed.
	 */
	public static class DummyTabFactory implements TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Shared by every host in the process; instantiate reuses the first Class stored for a name.
	 */
	private static final ArrayMap<String, Class<?>> sClassMap = new ArrayMap<String, Class<?>>();

	/**
	 * A tab whose appName equals this needs no dependency install.
	 */
	private String homeBundleName = "com.taobao.trip.home";
	/**
	 * Created on the first timed dependency install.
	 */
	private TabPerformanceCommiter tabPerformanceCommiter = null;
}

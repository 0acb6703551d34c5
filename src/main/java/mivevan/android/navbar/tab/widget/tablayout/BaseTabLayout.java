/*
 * Tabs are created with newTab, given a view or text, then added with addTab. addTab appends the
 * tab's container to the strip and gives the tab its position. selectTab keeps one position as
 * selected and sets the selected state of each container to match. setupWithViewPager rebuilds the
 * tabs from a pager's adapter and links the two: a click on a tab moves the pager, and a page
 * change selects the matching tab. setTabMode rebuilds the layout params of every tab that already
 * exists.
 */
package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways. The tabs sit in one horizontal strip, the first child of
 * this view; each tab has its own container view in the strip, holding the tab's custom view.
 * In MODE_FIXED the tabs share the width equally, in MODE_SCROLLABLE each takes its own width.
 */
public class BaseTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /**
     * The tab containers sit in the strip in the same order as the tabs list, so a tab's index in
     * the strip equals its position.
     */
    private final LinearLayout tabStrip;
    /**
     * The index of each tab in this list equals Tab.position, which addTab assigns.
     */
    private final List<Tab> tabs = new ArrayList<Tab>();
    private int tabMode = MODE_SCROLLABLE;
    /**
     * -1 means no tab is selected. While it stays -1, addTab selects each newly added tab.
     */
    private int selectedPosition = -1;
    private int indicatorHeight;
    @ColorInt
    private int indicatorColor;
    /**
     * The pager and listener from the last setupWithViewPager call are kept so the listener can be
     * removed when the layout is bound again.
     */
    private ViewPager boundViewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public BaseTabLayout(Context context) {
        this(context, null);
    }

    public BaseTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER_VERTICAL);
        // The strip's width is WRAP_CONTENT, so it can grow wider than this view and be scrolled.
        // Its height fills the layout.
        super.addView(tabStrip, 0, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static class Tab {
        private final BaseTabLayout parent;
        private final FrameLayout view;
        private View customView;
        private View contentView;
        private Object tag;
        private CharSequence text;
        /**
         * The position stays -1 until addTab runs, and selectTab ignores a tab whose position is
         * -1.
         */
        private int position = -1;

        Tab(BaseTabLayout parent) {
            this.parent = parent;
            this.view = new FrameLayout(parent.getContext());
            // A click selects this tab. setupWithViewPager replaces this listener with one that
            // moves the pager instead.
            this.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public View getView() {
            return view;
        }

        @Nullable
        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(@Nullable View customView) {
            // Clearing the container first means it holds at most one child. Passing null leaves
            // the container empty.
            view.removeAllViews();
            this.customView = customView;
            if (customView != null) {
                // A view can have only one parent, so it is detached from its old parent first.
                // Otherwise addView would throw IllegalStateException.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            return this;
        }

        /**
         * The view inside the custom view that holds the tab's content.
         */
        public Tab setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            // When there is no custom view yet, a centred TextView is created to show the text.
            // When the custom view is not a TextView, the text is only stored.
            if (customView == null) {
                TextView textView = new TextView(view.getContext());
                textView.setGravity(Gravity.CENTER);
                setCustomView(textView);
            }
            if (customView instanceof TextView) {
                ((TextView) customView).setText(text);
            }
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent.getSelectedTabPosition() == position;
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        // The position is the list size before the add, so the third tab added gets position 2.
        tab.position = tabs.size();
        tabs.add(tab);
        tabStrip.addView(tab.view, createTabLayoutParams());
        // As a result, the first tab added after an empty state becomes selected without any call
        // to selectTab.
        if (selectedPosition < 0) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        tabStrip.removeAllViews();
        // Resetting to -1 lets the next addTab select its tab again.
        selectedPosition = -1;
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams lp;
        if (tabMode == MODE_FIXED) {
            // A width of 0 with weight 1 splits the strip's width equally. For example, three tabs
            // in 900 px get 300 px each.
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return lp;
    }

    @Nullable
    public Tab getTabAt(int index) {
        // An out-of-range index gives null instead of throwing, so callers check the result for
        // null.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    public void selectTab(Tab tab) {
        if (tab == null || tab.position < 0) {
            return;
        }
        selectedPosition = tab.position;
        // Every container is updated, and only the one at the selected position gets true.
        // setSelected also reaches the container's children, so a custom view can change its look
        // through selector states.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == selectedPosition);
        }
    }

    public int getTabMode() {
        return tabMode;
    }

    public void setTabMode(int mode) {
        if (tabMode == mode) {
            return;
        }
        tabMode = mode;
        // fillViewport stretches the strip to the view's width, so the weights have room to share
        // out. In scrollable mode the strip keeps the width of its content.
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : tabs) {
            // The params are set when a tab is added, so tabs that already exist must be given
            // params for the new mode here.
            tab.view.setLayoutParams(createTabLayoutParams());
        }
        requestLayout();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        this.indicatorHeight = height;
        invalidate();
    }

    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public int getSelectedTabIndicatorHeight() {
        return indicatorHeight;
    }

    public int getSelectedTabIndicatorColor() {
        return indicatorColor;
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    /**
     * Builds one tab per page, titled with the adapter's page title, and keeps the selection in
     * step with the pager.
     */
    public void setupWithViewPager(@Nullable final ViewPager viewPager, boolean autoRefresh) {
        // The old tabs are cleared and the old pager is unhooked first, so binding again never
        // leaves two listeners feeding the selection.
        removeAllTabs();
        if (boundViewPager != null && pageChangeListener != null) {
            boundViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        boundViewPager = null;
        pageChangeListener = null;
        // With a null pager or a pager without an adapter, the layout ends up empty and unbound.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            Tab tab = newTab().setText(adapter.getPageTitle(i));
            // Because of addTab's auto-select, tab 0 is selected during this loop. The selection
            // is corrected after the loop.
            addTab(tab);
            // This replaces the listener that selects the tab. A click only moves the pager, and
            // the selection follows through onPageSelected.
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        // The pager may already be past page 0. For example, if the current item is 2, the third
        // tab is selected.
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
        // Swipes and setCurrentItem calls on the pager move the selection through this listener.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null) {
                    selectTab(tab);
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        boundViewPager = viewPager;
    }
}

/*
 * Provides a horizontally scrolling tab bar that follows a ViewPager. setupWithViewPager builds
 * one tab per adapter page through holders when the adapter implements ITabBase, and registers
 * this layout as the pager's page listener. Each onPageScrolled call stores the position, offset
 * and pixels and finds the left, centre and right x of the tab content being left and of the one
 * being approached. It drives the AnimatedIndicatorInterface by setting those values and a play
 * time tied to the offset, then scrolls the bar so the moving tab stays centred. The indicator is
 * created on the first onLayout from indicatorType and picks up the cached colour and height;
 * until then the indicator setters only cache their values.
 */
package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.merchant.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.base.AnimatedIndicatorType;
import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.base.tab.ITabDiy;
import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.tab.widget.tablayout.indicators.ZenvelixDefIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineFadeIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineMoveIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.PointFadeIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.PointMoveIndicator;
import mivevan.android.uikit.OnSingleClickListener;

/**
 * 沉浸式 TabLayout， 有以下特性：
 * 1.页面滚动过程中 indicator 是实时变化的。可提供多种 indicator 效果 see {@link AnimatedIndicatorType}
 * 2.支持 Tab 绑定自定义数据{@link ITabBase}
 */
public class ZenvelixTabLayout extends BaseTabLayout implements ViewPager.OnPageChangeListener {
    private LinearLayout tabStrip;
    private AnimatedIndicatorType indicatorType;

    private boolean centerAlign;
    private int indicatorHeight;
    @ColorInt
    private int indicatorColor;
    /**
     * 当前实际展示的 position
     */
    private int currentPosition;
    /**
     * position reported by the last onPageScrolled call
     */
    private int scrollPosition;
    /**
     * 上次滚动到的 x
     */
    private int lastScrollX;
    /**
     * positionOffset and scrollPixels keep the last onPageScrolled values so onLayout can replay
     * them after sizes change.
     */
    private float positionOffset;
    private int scrollPixels;
    /**
     * Null until the first onLayout creates it or setAnimatedIndicator is called.
     */
    private AnimatedIndicatorInterface animatedIndicator;

    private ITabClickListener tabClickListener;
    private ViewPager boundPager;

    public ZenvelixTabLayout(Context context) {
        this(context, null);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast relies on the base layout keeping a LinearLayout of tab views as its first
        // child; every x lookup and scroll computation reads tab views from this strip.
        tabStrip = (LinearLayout) super.getChildAt(0);

        // Reads indicator height, colour, centre alignment and indicator type by index; with no
        // attributes the defaults are 3dp, black, no centring and ordinal 0. An ordinal outside
        // AnimatedIndicatorType.values() throws here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixTabLayout);
        indicatorHeight = typedArray.getDimensionPixelSize(3, UiUtils.dip2px(3.0f));
        indicatorColor = typedArray.getColor(2, Color.BLACK);
        centerAlign = typedArray.getBoolean(1, false);
        int typeOrdinal = typedArray.getInt(0, 0);
        indicatorType = AnimatedIndicatorType.values()[typeOrdinal];
        typedArray.recycle();

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setTabClickListener(ITabClickListener listener) {
        tabClickListener = listener;
    }

    public void setCenterAlign(boolean centerAlign) {
        this.centerAlign = centerAlign;
        requestLayout();
    }

    @Override
    public void setSelectedTabIndicatorHeight(int indicatorHeight) {
        // Cached so an indicator created later in onLayout receives it through
        // setAnimatedIndicator; a redraw is requested only once an indicator exists.
        this.indicatorHeight = indicatorHeight;
        if (animatedIndicator != null) {
            animatedIndicator.setSelectedTabIndicatorHeight(indicatorHeight);
            invalidate();
        }
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int indicatorColor) {
        this.indicatorColor = indicatorColor;
        if (animatedIndicator != null) {
            animatedIndicator.setSelectedTabIndicatorColor(indicatorColor);
            invalidate();
        }
    }

    public float getChildXCenter(int index) {
        float centerX = 0;

        View tabView = tabStrip.getChildAt(index);
        if (tabView != null) {
            // Uses the full tab cell width; an index with no tab view gives 0.
            centerX = tabView.getX() + tabView.getWidth() / 2;
        }
        return centerX;
    }

    public float getChildXLeft(int index) {
        float x = 0;
        View tabView = tabStrip.getChildAt(index);
        if (tabView != null) {
            // The gap is half of the cell width left over beyond its content: a cell 120 wide at x
            // 40 with content 80 wide gives a gap of 20, a left of 60 and, in getChildXRight, a
            // right of 140. If the content width is 0, left and right both collapse to the cell
            // centre.
            float gapW = (tabView.getWidth() - getTabViewWidth(index)) / 2f;
            x = tabView.getX() + gapW;
        }
        return x;
    }

    public float getChildXRight(int index) {
        float x = 0;
        View tabView = tabStrip.getChildAt(index);
        if (tabView != null) {
            float gapW = (tabView.getWidth() - getTabViewWidth(index)) / 2f;
            x = tabView.getX() + tabView.getWidth() - gapW;
        }
        return x;
    }

    /**
     * 获取tab内容的宽度
     */
    public float getTabViewWidth(int index) {
        float tabViewWidth = 0;
        Tab tab = getTabAt(index);
        if (tab != null) {
            // Tab mode 1 measures the tab's own view and any other mode measures the custom view;
            // a missing tab or view gives 0.
            View view = getTabMode() == 1 ? tab.getView() : tab.getCustomView();
            if (view != null) {
                tabViewWidth = view.getWidth();
            }
        }
        return tabViewWidth;
    }

    public void notifyAllTabData() {
        // Rebinds each tab holder's data into its view; tabs without a holder are skipped.
        int tabCount = getTabCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                Tab tabAt = getTabAt(i);
                ZenvelixBaseTabHolder tabHolder = ZenvelixBaseTabHolder.getTabHolder(tabAt);
                if (tabHolder != null) {
                    tabHolder.bindData();
                }
            }
        }
    }

    private void scrollToCurrentTab() {
        if (getTabCount() <= 0) {
            return;
        }
        View scrollingTab = tabStrip.getChildAt(scrollPosition);
        if (scrollingTab == null) {
            return;
        }
        //locate the tab's center point at the tab bar center point.(when scrollPosition tab and scrollPosition + 1 tab's width is different , the more hide width is ,the more left offset is)
        View nextTab = tabStrip.getChildAt(scrollPosition + 1);
        int scrollX;
        if (nextTab == null) {
            // With no next tab the target x is simply the view's width.
            scrollX = getWidth();
        } else {
            int selectedWidth = nextTab.getWidth();
            // The target starts at the scrolling tab's left edge, moved on by the offset times the
            // next tab's width: a left of 200, a next width of 100 and an offset of 0.5 give 250.
            scrollX = scrollingTab.getLeft() + (int) (positionOffset * selectedWidth);

            // Past the first tab, or with any offset, the bar shifts so the approached point sits
            // at mid-width: with width 400, no left padding and a next tab 100 wide, 250 becomes
            // 250 - 200 + 50 = 100. At position 0 with no offset the bar stays at its start.
            if (currentPosition > 0 || (int) (positionOffset * selectedWidth) > 0) {
                //animate scroll
                scrollX = scrollX - (getWidth() / 2 - getPaddingLeft()) + (nextTab.getRight() - nextTab.getLeft()) / 2;
            }

        }

        // Skips scrollTo when the target has not changed, because onPageScrolled, onLayout and the
        // idle callback can all call this with the same state.
        if (scrollX != lastScrollX) {
            lastScrollX = scrollX;
            scrollTo(scrollX, 0);
        }
    }

    protected ZenvelixBaseTabHolder createHolder(ITabBase tabModule, Tab tab, final int tabIndex) {
        // Text models get a text holder and ITabDiy models get a holder whose view comes from the
        // model; any other model yields null, and setupWithViewPager then adds no tab for that
        // page. Subclasses override this to add more holder kinds.
        ZenvelixBaseTabHolder tabHolder = null;
        if (tabModule instanceof ITabText) {
            ZenvelixTabTextHolder holder = new ZenvelixTabTextHolder(getContext(), tab, tabIndex);
            tabHolder = holder;
            holder.setTabData((ITabText) tabModule);
        } else if (tabModule instanceof ITabDiy) {
            tabHolder = new ZenvelixBaseTabHolder(getContext(), tab, tabIndex) {
                private View customView;

                @Override
                public void bindData() {
                    ((ITabDiy) tabModule).bindData(getTabView(), getTabIndex());
                }

                @Override
                public View getTabView() {
                    // The custom view is fetched once per holder and cached, so the view that is
                    // bound and the view that gets the click listener during setup are the same
                    // object.
                    if (customView == null) {
                        customView = ((ITabDiy) tabModule).getCustomView(getTabIndex());
                    }

                    return customView;
                }
            };
        }
        return tabHolder;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draw our tab indicator...
        if (animatedIndicator != null) {
            // Drawn before super.draw, so tab content paints on top of the indicator.
            animatedIndicator.draw(canvas);
        }
        super.draw(canvas);
    }


    @Override
    public final void setupWithViewPager(@Nullable final ViewPager pager, boolean autoRefresh) {
        // Unregisters from the previous pager first, so after a switch only the new pager reports
        // scrolls. A null pager only unbinds and keeps the current tabs.
        if (boundPager != null) {
            boundPager.removeOnPageChangeListener(this);
        }
        boundPager = pager;
        if (pager != null) {
            removeAllTabs();
            // Removing before adding keeps this listener from being registered twice when the same
            // pager is set again.
            pager.removeOnPageChangeListener(this);
            pager.addOnPageChangeListener(this);
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null) {
                int adapterCount = adapter.getCount();
                if (adapterCount > 0) {
                    ITabBase tabBase = null;
                    if (adapter instanceof ITabBase) {
                        tabBase = (ITabBase) adapter;
                    }
                    if (tabBase == null) {
                        // An adapter that is not an ITabBase leaves the bar empty, and this early
                        // return also skips the indicator reset below.
                        return;
                    }
                    for (int i = 0; i < adapterCount; i++) {
                        final Tab tab = newTab();

                        final int tabIndex = i;
                        // Add the tab view
                        ZenvelixBaseTabHolder tabHolder = createHolder(tabBase, tab, i);
                        if (tabHolder != null) {
                            // A page whose holder has no view gets no tab and no click listener.
                            if (tabHolder.getTabView() != null) {
                                tabHolder.bindData();
                                tabHolder.getTabView().setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        // The click listener consumes the click by returning true;
                                        // otherwise the pager jumps to the tab's page without a
                                        // smooth scroll.
                                        boolean itemConsumed = false;
                                        if (tabClickListener != null) {
                                            itemConsumed = tabClickListener.onTabItemClick(tabIndex, tab);
                                        }

                                        if (!itemConsumed) {
                                            pager.setCurrentItem(tabIndex, false);
                                        }
                                    }
                                });
                                addTab(tab);
                            }
                        }
                    }
                }
            }

            //重置 indicator 状态
            if (animatedIndicator != null) {
                animatedIndicator.onTabCreated();
            }
        }
    }

    @Override
    public final void setupWithViewPager(@Nullable ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    public final void setViewPager(@Nullable ViewPager pager) {
        setupWithViewPager(pager, true);
    }

    public AnimatedIndicatorInterface getAnimatedIndicator() {
        return animatedIndicator;
    }

    public void setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicator) {
        // Pushes the cached colour and height, so values set before the indicator existed still
        // take effect.
        this.animatedIndicator = animatedIndicator;
        animatedIndicator.setSelectedTabIndicatorColor(indicatorColor);
        animatedIndicator.setSelectedTabIndicatorHeight(indicatorHeight);
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Pads the strip so the first and last tab centres can reach the view's middle. A width of
        // 400 with a first tab of 100 gives a start padding of 150. A strip with no tab yet is left
        // as it is.
        if (centerAlign && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            ViewCompat.setPaddingRelative(
                    getChildAt(0),
                    getWidth() / 2
                            - ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth() / 2,
                    0,
                    getWidth() / 2
                            - ((ViewGroup) getChildAt(0)).getChildAt(
                            ((ViewGroup) getChildAt(0)).getChildCount() - 1
                    ).getWidth() / 2,
                    0);

        }
        // The indicator is created here because its positions come from laid-out tab views; a type
        // matching no case falls back to ZenvelixDefIndicator.
        if (animatedIndicator == null) {
            switch (indicatorType) {
                case POINT_MOVE:
                    setAnimatedIndicator(new PointMoveIndicator(this));
                    break;
                case LINE_MOVE:
                    setAnimatedIndicator(new LineMoveIndicator(this));
                    break;
                case POINT_FADE:
                    setAnimatedIndicator(new PointFadeIndicator(this));
                    break;
                case LINE_FADE:
                    setAnimatedIndicator(new LineFadeIndicator(this));
                    break;
                default:
                    setAnimatedIndicator(new ZenvelixDefIndicator(this));
            }

        }

        // Replays the last scroll state so the indicator and scroll position match the new tab
        // sizes; before any scroll this is position 0 with offset 0.
        onPageScrolled(scrollPosition, positionOffset, scrollPixels);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.scrollPosition = position;
        this.positionOffset = positionOffset;
        this.scrollPixels = positionOffsetPixels;
        // ViewPager reports the page at the left of the viewport, so next to a settled
        // currentPosition the expected values are that page or the one before it; any other value,
        // such as a jump, makes position the new currentPosition.
        if (position > currentPosition || position + 1 < currentPosition) {
            //reset current position when scroll state's begin
            currentPosition = position;
        }
        // With currentPosition 2, position 1 and offset 0.25, the view is three quarters of the
        // way back, so the indicator runs from tab 2 toward tab 1 with a play time of 0.75 of the
        // duration.
        if (position != currentPosition) {
            //scrolling towards the previous page
            int startLeft = (int) getChildXLeft(currentPosition);
            int startCenter = (int) getChildXCenter(currentPosition);
            int startRight = (int) getChildXRight(currentPosition);

            int endLeft = (int) getChildXLeft(position);
            int endCenter = (int) getChildXCenter(position);
            int endRight = (int) getChildXRight(position);

            if (animatedIndicator != null) {
                animatedIndicator.setIntValues(
                        startLeft, endLeft,
                        startCenter, endCenter,
                        startRight, endRight);

                // getDuration is cast to int before multiplying, and the product is cut to whole
                // milliseconds.
                animatedIndicator.setCurrentPlayTime((long) ((1 - positionOffset) * (int) animatedIndicator.getDuration()));
            }

        } else {

            int startLeft = (int) getChildXLeft(currentPosition);
            int startCenter = (int) getChildXCenter(currentPosition);
            int startRight = (int) getChildXRight(currentPosition);

            int endLeft;
            int endCenter;
            int endRight;
            // The last tab has no next tab, so start and end match and the indicator stays where
            // it is.
            if (tabStrip.getChildAt(position + 1) != null) {
                endLeft = (int) getChildXLeft(position + 1);
                endCenter = (int) getChildXCenter(position + 1);
                endRight = (int) getChildXRight(position + 1);
            } else {
                endLeft = (int) getChildXLeft(position);
                endCenter = (int) getChildXCenter(position);
                endRight = (int) getChildXRight(position);
            }

            if (animatedIndicator != null) {
                animatedIndicator.setIntValues(
                        startLeft, endLeft,
                        startCenter, endCenter,
                        startRight, endRight);
                // Going forward, the play time grows with the offset: an offset of 0.4 sets 40
                // percent of the duration.
                animatedIndicator.setCurrentPlayTime((long) (positionOffset * (int) animatedIndicator.getDuration()));
            }


        }

        // Once a scroll rests exactly on a page, that page becomes the tab the indicator animates
        // from.
        if (positionOffset == 0f) {
            currentPosition = position;
        }
        scrollToCurrentTab();
    }

    @Override

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When the pager comes to rest, the bar is scrolled once more from the stored state.
            scrollToCurrentTab();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selection can update currentPosition before the scroll settles, so later onPageScrolled
        // calls compare against the newly selected page.
        currentPosition = position;
    }
}

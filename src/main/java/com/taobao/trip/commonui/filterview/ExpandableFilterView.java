/*
 * Presents a tree of filter options supplied by an ExpandableFilterAdapter. Top-level entries fill
 * a tab list, and two item panels take turns, with slide animations, to show the children of
 * whichever node is open, so the user can drill down into groups and back up. Every node is an
 * ExpandableItemInfo whose sub items are fetched from the adapter lazily and cached in the node; a
 * leaf counts as chosen when its currCheck differs from its defCheck. Choosing or clearing a leaf
 * goes through checkSubItem or uncheckSubItem, which keep three things in step: a chip button in
 * the selected-items strip, the position lists in each ancestor's check record, and the change
 * count on the top-level node that drives the tab indicator and the clear button. Header, tab,
 * item and chip taps are reported to an OnFilterListener, and a data-set change on the adapter
 * wipes all cached state and rebuilds from the checked tab.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Acts as the click listener for the header buttons, the item-click listener for the tab list and
 * both panel lists, and the scroll listener for the tab list, whose scroll callbacks do nothing.
 */
public class ExpandableFilterView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Bound to the main looper; used for the reset posted by setAdapter and for the scroll that
     * follows a newly added chip.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private HorizontalScrollView selectedScrollView;

    /**
     * Holds one button per entry of selectedItems at the same index; addSelectedItem and
     * removeSelectedItem keep the two aligned, and a chip click maps its button back to its item
     * through that index.
     */
    TrimLeftAnimationLayout selectedLayout;

    private ListView tabListView;

    private ViewGroup leftPanel;

    private ViewGroup rightPanel;

    /**
     * Whichever of leftPanel and rightPanel is showing; each drill-down or back step flips it to
     * the other panel, and getCurrentListView reads the list stored in its tag.
     */
    private ViewGroup currentPanel;

    /**
     * Its data set caches the top-level nodes by tab position; updateClearButton, the clear action
     * and confirm all read that cache, so only tabs fetched so far take part.
     */
    private TabFilterAdapter tabAdapter;

    private ExpandableFilterAdapter adapter;

    /**
     * Items that currently own a chip, compared through ExpandableItemInfo.equals, so contains and
     * indexOf match by level, multi flag, position and text rather than by identity.
     */
    private Vector<ExpandableItemInfo> selectedItems = new Vector<>();

    private View clearButton;

    private OnFilterListener filterListener;


    public ExpandableFilterView(Context context) {
        this(context, null);
    }

    public ExpandableFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableFilterAdapter getAdapter() {
        return adapter;
    }

    /**
     * Inflates the header and content layouts and caches the header's parts and each panel's list
     * in view tags keyed by their ids, so later code reaches them with getTag instead of searching
     * the tree. Both panel lists send item clicks back to this view and each gets its own
     * ItemFilterAdapter; the left panel starts as the current one and the first tab is checked
     * before any adapter exists.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        View topPanel = inflate(getContext(), R.layout.expandable_fiterview_header, null);
        topPanel.findViewById(R.id.cancel_button).setOnClickListener(this);
        topPanel.findViewById(R.id.confirm_button).setOnClickListener(this);
        clearButton = topPanel.findViewById(R.id.clear_button);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(this);
        View contentPanel = inflate(getContext(), R.layout.expandable_fiterview_content, null);
        selectedScrollView = contentPanel.findViewById(R.id.filter_selected_scroll_view);
        selectedLayout = selectedScrollView.findViewById(R.id.filter_seleted_layout);
        tabListView = contentPanel.findViewById(R.id.tab_list_view);
        tabListView.setOnScrollListener(this);
        leftPanel = contentPanel.findViewById(R.id.left_panel);
        rightPanel = contentPanel.findViewById(R.id.right_panel);
        View leftPanelHeaderView = leftPanel.findViewById(R.id.header_view_container);
        View rightPanelHeaderView = rightPanel.findViewById(R.id.header_view_container);
        // The back icon, title and arrow are stored on the header itself so bindHeaderView can
        // reach them for either panel without lookups.
        leftPanelHeaderView.setTag(R.id.filter_backButton, leftPanelHeaderView.findViewById(R.id.filter_backButton));
        leftPanelHeaderView.setTag(R.id.filter_tagTextView, leftPanelHeaderView.findViewById(R.id.filter_tagTextView));
        leftPanelHeaderView.setTag(R.id.filter_img_arrow, leftPanelHeaderView.findViewById(R.id.filter_img_arrow));
        rightPanelHeaderView.setTag(R.id.filter_backButton, rightPanelHeaderView.findViewById(R.id.filter_backButton));
        rightPanelHeaderView.setTag(R.id.filter_tagTextView, rightPanelHeaderView.findViewById(R.id.filter_tagTextView));
        rightPanelHeaderView.setTag(R.id.filter_img_arrow, rightPanelHeaderView.findViewById(R.id.filter_img_arrow));
        leftPanel.setTag(R.id.header_view_container, leftPanelHeaderView);
        rightPanel.setTag(R.id.header_view_container, rightPanelHeaderView);
        ListView leftPanelItemListVew = leftPanel.findViewById(R.id.item_list_view);
        // the right panel's list view has its own id but is stored under the same tag key
        ListView rightPanelItemListVew = rightPanel.findViewById(2131363589);
        leftPanel.setTag(R.id.item_list_view, leftPanelItemListVew);
        rightPanel.setTag(R.id.item_list_view, rightPanelItemListVew);
        currentPanel = leftPanel;
        tabListView.setOnItemClickListener(this);
        leftPanelItemListVew.setOnItemClickListener(this);
        rightPanelItemListVew.setOnItemClickListener(this);
        tabAdapter = new TabFilterAdapter(getContext(), R.layout.expandable_selector_tab_item_layout);
        tabListView.setAdapter(tabAdapter);
        tabListView.setItemChecked(0, true);
        // Each item adapter gets two row resources; ItemFilterAdapter.getViewResource picks index
        // 0 for leaves and index 1 for groups.
        leftPanelItemListVew.setAdapter(new ItemFilterAdapter(getContext(), R.layout.expandable_selector_item_item_checked, 2131559096));
        rightPanelItemListVew.setAdapter(new ItemFilterAdapter(getContext(), R.layout.expandable_selector_item_item_checked, 2131559096));
        addView(topPanel);
        addView(contentPanel);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clear restores every cached top-level node whose change count is above zero to its
        // defaults, which also removes its chips and check records, then forces the count to zero
        // and redraws the tab list and the open panel.
        if(viewId == R.id.clear_button) {
            SparseArray<ExpandableItemInfo> items = tabAdapter.getDataSet();
            int count = items.size();
            for(int i=0 ; i<count ; i++) {
                ExpandableItemInfo info = items.get(items.keyAt(i));
                if(info.changeCount > 0) {
                    applyDefaultChecks(info.getSubItems(), info.level);
                    info.changeCount = 0;
                }
            }
            tabAdapter.notifyDataSetInvalidated();
            ((ItemFilterAdapter) getCurrentListView().getAdapter()).loadAllItem();
            ((ItemFilterAdapter) getCurrentListView().getAdapter()).notifyDataSetChanged();
            clearButton.setEnabled(false);
            if(filterListener != null) {
                filterListener.onClearButtonClick();
            }
        } else if(viewId == R.id.cancel_button) {
            if(filterListener != null) {
                filterListener.onCancle();
            }
        } else if(viewId == R.id.confirm_button) {
            if(filterListener != null) {
                // Confirm hands over the cache of top-level nodes fetched so far, keyed by tab
                // position.
                filterListener.onConfim(tabAdapter.getDataSet());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent == tabListView) {
            setTabItemSelected(position);
        } else {
            // Panel rows are recognised by the id of the list's direct parent, which must be one
            // of the two panels; a click from any other list is ignored.
            int parentViewId = ((ViewGroup)parent.getParent()).getId();
            if(parentViewId == R.id.left_panel || parentViewId == R.id.right_panel) {
                setSubTabSelected(position);
            }
        }
    }

    /**
     * Callbacks for user actions: onItemSelectedClickListener receives the node after a tab or
     * panel row tap, onHeaderItemClick follows a chip tap, onClearButtonClick follows the reset,
     * and onConfim receives the cached top-level nodes.
     */
    public static interface OnFilterListener {
        void onItemSelectedClickListener(ExpandableItemInfo item);

        void onHeaderItemClick();

        void onClearButtonClick();

        void onConfim(SparseArray<ExpandableItemInfo> dataSet);

        void onCancle();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Full height of the selected-chip strip, 45dp in pixels; the show and hide animations move
     * the strip's layout height between 0 and this value.
     */
    int fHeight = UIUtils.dip2px(getContext(), 45f);

    /**
     * Any change reported by the adapter is handled as invalidation: all cached nodes, list
     * choices, chips and the strip height are discarded, and the previously checked tab is
     * reopened (tab 0 if none was checked), which fetches fresh top-level nodes on demand.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onInvalidated();
        }

        @Override
        public void onInvalidated() {
            // Read before clearChoices, which resets the checked position to none.
            int selector = tabListView.getCheckedItemPosition();
            tabListView.clearChoices();
            ListView leftlistView = (ListView) leftPanel.getTag(R.id.item_list_view);
            ListView rightlistView = (ListView) rightPanel.getTag(R.id.item_list_view);
            leftlistView.clearChoices();
            rightlistView.clearChoices();
            tabAdapter.getDataSet().clear();
            ((ItemFilterAdapter) leftlistView.getAdapter()).setParent(null);
            ((ItemFilterAdapter) rightlistView.getAdapter()).setParent(null);
            ((ItemFilterAdapter) leftlistView.getAdapter()).getDataSet().clear();
            ((ItemFilterAdapter) rightlistView.getAdapter()).getDataSet().clear();
            selectedItems.clear();
            selectedLayout.removeAllViews();
            // Height 0 rather than GONE, so the next chip added sees getHeight() == 0 and runs
            // showSelectedLayout.
            selectedLayout.getLayoutParams().height = 0;
            selectedLayout.requestLayout();
            selectedScrollView.scrollTo(0, 0);
            if(selector < 0) {
                selector = 0;
            }
            setTabItemSelected(selector);
            tabAdapter.notifyDataSetInvalidated();
            ((ItemFilterAdapter) getCurrentListView().getAdapter()).notifyDataSetInvalidated();
            updateClearButton();
        }
    };

    /**
     * Only a group node is reset; passing a leaf does nothing. Every leaf beneath it that differs
     * from its default loses its chip and record and gets currCheck set back to defCheck.
     */
    public void setDefaultCheck(ExpandableItemInfo info) {
        if(info.isSubItems) {
            resetToDefault(info.getSubItems());
        }
    }

    /**
     * Fetches the whole subtree of one tab at once, so chips and check records exist for preset
     * choices in branches the user never opened; tabAdapter fetches and caches the tab node if it
     * is missing.
     */
    public void forceLoad(int selector) {
        ExpandableItemInfo info = this.tabAdapter.getItem(selector);
        loadSubItemsRecursive(info);
        updateClearButton();
    }
    /**
     * The observer moves from the old adapter to the new one, so only the attached adapter can
     * reset this view. The reset is posted rather than run here, so it happens on a later turn of
     * the main loop after the caller returns; passing null only detaches and leaves current lists
     * and chips as they are.
     */
    public void setAdapter(ExpandableFilterAdapter adapter) {
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if(adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tabListView.setItemChecked(0, true);
                    dataSetObserver.onInvalidated();
                }
            });
        }
    }

    /**
     * Shows a tab's direct children in whichever panel is current. The choice mode follows the
     * tab's multi flag, clearChoices runs before loadAllItem so the check marks set there survive,
     * and the header ends up hidden because bindHeaderView hides it for level 0 nodes.
     */
    public void setTabItemSelected(int selector) {
        tabListView.setItemChecked(selector, true);
        ItemFilterAdapter itemAdapter = (ItemFilterAdapter) getCurrentListView().getAdapter();
        itemAdapter.getDataSet().clear();
        ExpandableItemInfo info = ((TabFilterAdapter)tabListView.getAdapter()).getItem(selector);
        itemAdapter.setParent(info);
        if(info.multi) {
            getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        getCurrentListView().clearChoices();
        itemAdapter.loadAllItem();
        itemAdapter.notifyDataSetInvalidated();
        View headerView = (View) currentPanel.getTag(R.id.header_view_container);
        bindHeaderView(info, headerView);
        if(filterListener != null) {
            filterListener.onItemSelectedClickListener(info);
        }
    }

    /**
     * Depth-first: loads the node's children, which also syncs their records and chips, then
     * descends into each child that is a group. A child that is the node itself is skipped so a
     * self-reference cannot recurse forever.
     */
    private void loadSubItemsRecursive(ExpandableItemInfo info) {
        loadSubItems(info);
        SparseArray<ExpandableItemInfo> subItems = info.getSubItems();
        if(subItems != null && subItems.size() > 0) {
            subItems = info.getSubItems();
            for(int i=0 ; i<subItems.size() ; i++) {
                ExpandableItemInfo subInfo = subItems.get(subItems.keyAt(i));
                if(subInfo == info) {
                    continue;
                }
                if(subInfo.isSubItems) {
                    loadSubItemsRecursive(subInfo);
                }
            }
        }
    }

    /**
     * Handles a tap on a panel row. A group opens in the other panel with its own header and
     * choice mode. A leaf is toggled, and when it sits deeper than the tab's direct children the
     * view also slides back to the tab's list: with tab (level 0), group (level 1) and leaf (level
     * 2), tapping the leaf toggles it and returns to the tab's children, while a level 1 leaf
     * stays where it is.
     */
    public void setSubTabSelected(int position) {
        ExpandableItemInfo info = ((ItemFilterAdapter) getCurrentListView().getAdapter()).getItem(position);
        if(info == null)
            return;
        if(info.isSubItems) {
            // Captured before currentPanel flips, so the end callback hides the panel that slid
            // out and not the one sliding in.
            final View previousPanel = currentPanel;
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.filter_left_panel_dispare);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    previousPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            previousPanel.startAnimation(anim);
            // The two panels alternate: the next level always goes into the panel that is not
            // showing.
            if(R.id.left_panel == currentPanel.getId()) {
                currentPanel = rightPanel;
            } else {
                currentPanel = leftPanel;
            }
            View headerView = (View) currentPanel.getTag(R.id.header_view_container);
            bindHeaderView(info, headerView);
            View nextPanel = currentPanel;
            nextPanel.setVisibility(View.VISIBLE);
            nextPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_right_panel_appear));
            // Cleared before loadAllItem, which sets the check marks of the new rows from
            // currCheck.
            getCurrentListView().clearChoices();
            ItemFilterAdapter itemAdapter = (ItemFilterAdapter) getCurrentListView().getAdapter();
            itemAdapter.setParent(info);
            itemAdapter.getDataSet().clear();
            if(info.multi) {
                getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            itemAdapter.loadAllItem();
            itemAdapter.notifyDataSetInvalidated();
        } else {
            toggleItem(info);
            ((ItemFilterAdapter) getCurrentListView().getAdapter()).loadAllItem();
            if(info.level > 1) {
                final View previousPanel = currentPanel;
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.filter_right_panel_dispare);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        previousPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                previousPanel.startAnimation(anim);
                if(R.id.left_panel == currentPanel.getId()) {
                    currentPanel = rightPanel;
                } else {
                    currentPanel = leftPanel;
                }
                View nextPanel = currentPanel;
                nextPanel.setVisibility(View.VISIBLE);
                nextPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_left_panel_appear));
                getCurrentListView().clearChoices();
                ExpandableItemInfo parent = info.parentInfo;
                // Climbs to the level 0 ancestor, the tab node, whose children are shown next.
                while(parent.level > 0) {
                    parent = parent.parentInfo;
                }
                View headerView = (View) currentPanel.getTag(R.id.header_view_container);
                bindHeaderView(parent, headerView);
                ItemFilterAdapter itemAdapter = (ItemFilterAdapter) getCurrentListView().getAdapter();
                itemAdapter.setParent(parent);
                itemAdapter.getDataSet().clear();
                if(parent.multi) {
                    getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                } else {
                    getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
                itemAdapter.loadAllItem();
                itemAdapter.notifyDataSetInvalidated();
            }
        }
        if(filterListener != null) {
            filterListener.onItemSelectedClickListener(info);
        }
    }

    /**
     * Adds or replaces the chip for one child of parentItem; clear items and items that already
     * own a chip are skipped. Under a single-choice parent, the existing chip whose item shares
     * the same top-level node is reused, its text and selectedItems entry changing to the new
     * item. Otherwise a new button is appended. The last argument is checkSubItem's noAnimation
     * flag passed on, and true starts the entry animation and a scroll to the strip's end.
     */
    private synchronized void addSelectedItem(ExpandableItemInfo parentItem, int position, boolean animation) {
        // Positions are SparseArray keys, which loadSubItems sets to the row index.
        ExpandableItemInfo info = parentItem.getSubItems().get(position);
        if(info != null && !info.clearItem) {
            if(!selectedItems.contains(info)) {
                ExpandableItemInfo topParent = getRootInfo(parentItem);
                int index = -1;
                if(!parentItem.multi) {
                    for(int i = 0 ; i < selectedItems.size() ; i++) {
                        ExpandableItemInfo selected = selectedItems.get(i);
                        if(topParent.equals(getRootInfo(selected))) {
                            index = i;
                            break;
                        }
                    }
                }
                Button button = null;
                if(index != -1 || selectedItems.contains(info)) {
                    button = (Button) selectedLayout.getChildAt(index);
                    button.setText(parentItem.getSubItems().get(position).text);
                    selectedItems.set(index, info);
                } else {
                    Log.d("FilterView" , "index == -1");
                }
                if(button == null && !selectedItems.contains(info)) {
                    button = new Button(getContext());
                    // Before the first layout getWidth() is 0, so the screen width less 5dp is
                    // used instead; each chip is a quarter of that width, e.g. 1080px gives 270px
                    // chips.
                    int contentWidth = getWidth();
                    if(contentWidth <= 0) {
                        contentWidth = getResources().getDisplayMetrics().widthPixels- UIUtils.dip2px(getContext(), 5f);
                    }
                    int edge = contentWidth / 4;
                    button.setLayoutParams(new RelativeLayout.LayoutParams(edge, UIUtils.dip2px(getContext() , 30)));
                    button.setTextColor(getResources().getColor(R.color.expandable_select_item_text_color));
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    button.setText(parentItem.getSubItems().get(position).text);
                    button.setOnClickListener(chipClickListener);
                    button.setSingleLine(true);
                    button.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    button.setBackgroundResource(R.drawable.expandable_selected_item_backgroud);
                    button.setVisibility(VISIBLE);
                    selectedItems.add(info);
                    // The new item was just appended, so its index is the last one and the button
                    // goes to the end of the strip.
                    selectedLayout.pushView(selectedItems.indexOf(info), button);
                    // The strip is expanded when this is its first chip or when a reset left it at
                    // height 0.
                    if(selectedLayout.getChildCount() == 1 || selectedLayout.getHeight() == 0) {
                        showSelectedLayout();
                    }
                    if(animation) {
                        // entry animation of the new selected-item button
                        Animation anim = AnimationUtils.loadAnimation(getContext(), 2130772090);
                        button.startAnimation(anim);
                        // Posted so the scroll is computed on a later main-loop turn, once the new
                        // button is laid out; strip width minus visible width is the offset of the
                        // far right end.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int tempScrollWidth = selectedLayout.getWidth() - selectedScrollView.getWidth();
                                selectedScrollView.smoothScrollTo(tempScrollWidth, 0);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Walks a subtree restoring each differing node to its default: currCheck is set back and
     * uncheckSubItem removes its chip and record, doing nothing for groups. currentLevel is the
     * level of the nodes' parent, 0 on the first call from onClick and 1 or more in recursion, so
     * clear items directly under a tab are reset while deeper clear items are skipped.
     */
    private void applyDefaultChecks(SparseArray<ExpandableItemInfo> infos, int currentLevel) {
        int length = infos.size();
        for(int i=0 ; i<length ; i++) {
            int position = infos.keyAt(i);
            ExpandableItemInfo info = infos.get(position);
            if(currentLevel > 0 && info.clearItem) {
                continue;
            }
            if(info.defCheck != info.currCheck) {
                info.currCheck = info.defCheck;
                uncheckSubItem(info.parentInfo, position, true);
            }
            if(info.isSubItems) {
                applyDefaultChecks(info.getSubItems(), info.level);
            }
        }
    }

    /**
     * Flips one leaf and keeps its siblings consistent with the parent's choice rule, then
     * refreshes the tab list and the clear button. A clear item resets the whole top-level
     * subtree. Under a single-choice parent the tapped leaf and the last recorded sibling both
     * flip, and tapping the recorded one again changes nothing. Under a multi-choice parent only
     * the tapped leaf flips, and a clear item at key 0 is adjusted as shown below.
     */
    private void toggleItem(ExpandableItemInfo info) {
        int pos = info.position;
        if(info.clearItem) {
            // Resets every leaf under the tab node, not only this parent's children.
            setDefaultCheck(getRootInfo(info.parentInfo));
            getCurrentListView().clearChoices();
            tabAdapter.notifyDataSetInvalidated();
            ((ItemFilterAdapter) getCurrentListView().getAdapter()).loadAllItem();
        } else if(!info.parentInfo.multi) {
            int recordPosition = -1;
            // The last record is the sibling chosen before this tap, or -1 when no sibling differs
            // from its default.
            ArrayList<Integer> records = info.parentInfo.getCheckRecord();
            if(!records.isEmpty()) {
                recordPosition = records.get(records.size()-1);
            }
            if(pos == recordPosition) {

            } else {
                if(pos != recordPosition) {
                    // Example with records [2] and a tap on position 4: item 4 flips, now differs
                    // from its default and is checked, giving records [2, 4] and taking over item
                    // 2's chip; item 2 then flips back to its default and is unchecked, leaving
                    // records [4] and one chip.
                    info.currCheck = !info.currCheck;
                    if(info.currCheck == info.defCheck) {
                        uncheckSubItem(info.parentInfo, info.position, true);
                    } else if(info.currCheck != info.defCheck) {
                        checkSubItem(info.parentInfo, info.position, true);
                    }
                }
                if(recordPosition != -1) {
                    // subItems is keyed by position, so the recorded value fetches the sibling
                    // directly.
                    ExpandableItemInfo subInfo = info.parentInfo.subItems.get(recordPosition);
                    subInfo.currCheck = !subInfo.currCheck;
                    if(subInfo.currCheck == subInfo.defCheck) {
                        uncheckSubItem(subInfo.parentInfo, subInfo.position, true);
                    } else if(subInfo.currCheck != subInfo.defCheck) {
                        checkSubItem(subInfo.parentInfo, subInfo.position, true);
                    }
                }
            }
        } else {
            info.currCheck = !info.currCheck;
            if(info.currCheck == info.defCheck) {
                uncheckSubItem(info.parentInfo, pos, true);
            } else {
                checkSubItem(info.parentInfo, pos, true);
            }
            // Example with a clear item at key 0 whose default is checked: tapping A checks A, and
            // the still-checked clear item is flipped off and recorded, giving records [A, 0].
            // Tapping A again unchecks it, leaving records [0]; with one record left the clear
            // item is flipped back to its default and its record removed, leaving the record
            // empty. Clear items never get chips.
            ExpandableItemInfo clearItem = info.parentInfo.getSubItems().get(0);
            if(clearItem.clearItem && clearItem.currCheck) {
                clearItem.currCheck = false;
                checkSubItem(info.parentInfo, clearItem.position, true);
            }
            if(info.parentInfo.getCheckRecord().size() <= 1) {
                if(clearItem.clearItem && clearItem.defCheck && !clearItem.currCheck) {
                    clearItem.currCheck = true;
                    uncheckSubItem(info.parentInfo, clearItem.position, true);
                }
            }
        }
        tabAdapter.notifyDataSetInvalidated();
        updateClearButton();
    }

    /**
     * Adapter for a panel's rows: parentInfo is the node whose children are listed, and mDataSet
     * mirrors that node's subItems with the same keys, while the row count comes from the filter
     * adapter.
     */
    protected class ItemFilterAdapter extends AbsExpandableSelectorAdapter<ExpandableItemInfo>{

        private ExpandableItemInfo parentInfo;

        public ItemFilterAdapter(final Context c, final int ... resources) {
            super(c, resources);
        }

        /**
         * Rebuilds the rows from parentInfo's children, falling back to the checked tab when no
         * parent is set. loadSubItems runs first so the children exist and their records match
         * currCheck; then each child's check mark is set at its index i in the current panel's
         * list.
         */
        public void loadAllItem() {
            mDataSet.clear();

            if(parentInfo == null) {
                int selector = tabListView.getCheckedItemPosition();
                parentInfo = tabAdapter.getItem(selector);
            }
            loadSubItems(parentInfo);
            if(parentInfo != null && (parentInfo != null && parentInfo.getSubItems() != null) && parentInfo.getSubItems().size() > 0) {
                SparseArray<ExpandableItemInfo> items = parentInfo.getSubItems();
                int size = items.size();
                for(int i = 0; i < size; ++i) {
                    int key = items.keyAt(i);
                    ExpandableItemInfo info = items.get(key);
                    ListView gv = (ListView) currentPanel.getTag(R.id.item_list_view);
                    gv.setItemChecked(i, info.currCheck);
                    mDataSet.put(key, info);
                }
            }
            updateClearButton();
        }

        public void setParent(ExpandableItemInfo parentInfo) {
            this.parentInfo = parentInfo;
        }

        public ExpandableItemInfo getParent() {
            return parentInfo;
        }

        /**
         * A nested node's count comes straight from the filter adapter; for a tab node or no node
         * the checked tab is used, and when no tab is checked tab 0 is checked first. Returns 0
         * until an adapter is attached.
         */
        @Override
        public int getCount() {
            if(adapter == null)
                return 0;
            int count = 0;
            if(parentInfo != null && parentInfo.level != 0) {
                count = ExpandableFilterView.this.getItemCount(parentInfo);
            } else {
                int selector = tabListView.getCheckedItemPosition();
                if(selector < 0) {
                    tabListView.setItemChecked(0, true);
                    selector = 0;
                }
                count = ExpandableFilterView.this.getItemCount(tabAdapter.getItem(selector));
            }
            return count;
        }

        @Override
        public ExpandableItemInfo getItem(int position) {
            return super.getItem(position);
        }

        /**
         * Groups and null items are type 1, leaves type 0; getViewResource uses the type as an
         * index into the constructor's resources, so the checked-item layout passed first serves
         * leaves and the second resource serves groups.
         */
        @Override
        public int getItemViewType(int position) {
            ExpandableItemInfo item = getItem(position);
            if(item != null) {
                return item.isSubItems ? 1 : 0;
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getViewResource(int position) {
            return mResource[getItemViewType(position)];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpandableItemInfo info = getItem(position);
            View view = super.getView(position, convertView, parent);
            if(info == null)
                return view;
            TextView textView = view.findViewById(R.id.filter_tagTextView);
            textView.setText(info.text);
            int type = getItemViewType(position);
            switch(type) {
                case 1:
                    view.findViewById(R.id.filter_backButton).setVisibility(View.GONE);
                    view.findViewById(R.id.filter_img_arrow).setVisibility(View.VISIBLE);
                    SparseArray<ExpandableItemInfo> subItems = info.getSubItems();
                    // Children are loaded here when missing so the check records read below exist
                    // even for groups never opened.
                    if(subItems == null || subItems.size() == 0) {
                        loadSubItems(info);
                    }
                    // For a group with picks, the title follows the last recorded position down
                    // the tree until it reaches a leaf, then shows group(leaf); e.g. Price with
                    // records [2] and child 2 a leaf titled 100-200 renders as Price(100-200).
                    // With no picks, a fixed suffix is appended if the group has children.
                    if(info.getCheckRecord().size() > 0) {
                        String contentTitle = null;
                        ExpandableItemInfo temp = info;
                        while(contentTitle == null) {
                            if(!temp.getCheckRecord().isEmpty()) {
                                int subPosition = temp.getCheckRecord().get(temp.getCheckRecord().size() - 1);
                                temp = temp.getSubItems().get(subPosition);
                                if(!temp.isSubItems) {
                                    contentTitle = temp.text;
                                }
                            }
                        }
                        contentTitle = info.text + "(" + contentTitle + ")";
                        textView.setText(contentTitle);
                    } else if(info.getSubItems().size() > 0) {
                        String contentTitle = info.text + "(不限)";
                        textView.setText(contentTitle);
                    }
                    break;
                case 0:
                    // A leaf's enabled state comes from the filter adapter for this parent and
                    // row, and its check box drawable follows the list's choice mode, one drawable
                    // for multiple choice and another for single.
                    boolean disable = adapter.isDisableItem(parentInfo, position);
                    view.setEnabled(!disable);
                    textView.setEnabled(!disable);
                    view.setFocusable(disable);
                    int choiceMode = ((ListView)parent).getChoiceMode();
                    CheckBox cb = view.findViewById(android.R.id.checkbox);
                    if(choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                        cb.setButtonDrawable(R.drawable.filter_item_multi);
                    } else if(choiceMode == ListView.CHOICE_MODE_SINGLE) {
                        cb.setButtonDrawable(R.drawable.expandable_selector_item_item_selector);
                    }
                    break;
            }
            return view;
        }
    }

    /**
     * Returns 0 until an adapter is attached, otherwise the filter adapter's count for the node.
     */
    private int getItemCount(ExpandableItemInfo info) {
        if(adapter == null) {
            return 0;
        }
        return adapter.getItemCount(info);
    }

    /**
     * Tapping a chip undoes its pick, the chip's index in the strip being its item's index in
     * selectedItems. Under a multi-choice parent the item is toggled off; under a single-choice
     * parent the parent's clear item is toggled if it has one, resetting the whole top-level
     * subtree, otherwise the item itself is toggled. The current panel is then reloaded so its
     * check marks follow.
     */
    private View.OnClickListener chipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = selectedLayout.indexOfChild(v);
            if(index >= 0) {
                if(selectedItems.size() > index) {
                    ExpandableItemInfo info = selectedItems.get(index);
                    if(info == null)
                        return;
                    ExpandableItemInfo parent = info.parentInfo;
                    if(parent.multi) {
                        toggleItem(info);
                    } else {
                        SparseArray<ExpandableItemInfo> subItems = parent.getSubItems();
                        for(int i = 0; i < subItems.size(); ++i) {
                            ExpandableItemInfo sub = subItems.get(subItems.keyAt(i));
                            if(sub.clearItem) {
                                toggleItem(sub);
                                return;
                            }
                        }
                        toggleItem(info);
                    }
                    ((ItemFilterAdapter)getCurrentListView().getAdapter()).loadAllItem();

                }
                // Fires for any chip found in the strip, even when selectedItems has no entry at
                // that index.
                if(filterListener != null) {
                    filterListener.onHeaderItemClick();
                }
            }
        }
    };

    /**
     * On first use fetches a node's children from the filter adapter, keys 0 to count-1, setting
     * each child's position, level (parent level plus one) and parent link; on every call syncs
     * records and chips without animation: a child whose currCheck differs from defCheck is
     * checked, otherwise unchecked. Example: 3 children with child 1 preset away from its default
     * give the parent records [1] and one chip.
     */
    private void loadSubItems(ExpandableItemInfo info) {
        ArrayList<Integer> records = info.getCheckRecord();
        int count = adapter == null ? 0 : adapter.getItemCount(info);
        if(info.subItems == null || info.subItems.size() == 0) {
            for(int i=0 ; i<count ; i++) {
                ExpandableItemInfo subInfo = adapter.getItem(info ,i);
                info.subItems.put(i, subInfo);
                // A child that is the parent object itself is stored but neither re-linked nor
                // synced.
                if(subInfo != info) {
                    subInfo.position = i;
                    subInfo.level = info.level+1;
                    subInfo.parentInfo = info;
                    if(subInfo.defCheck != subInfo.currCheck) {
                        checkSubItem(info, i, false);
                    } else {
                        uncheckSubItem(info, i, false);
                    }
                }
            }
        } else {
            for(int i=0 ; i<info.subItems.size() ; i++) {
                int subPosition = info.subItems.keyAt(i);
                ExpandableItemInfo subInfo = info.subItems.get(subPosition);
                if(subInfo.defCheck != subInfo.currCheck) {
                    checkSubItem(info, subPosition, false);
                } else {
                    uncheckSubItem(info, subPosition, false);
                }
            }
        }
    }

    private ListView getCurrentListView() {
        return (ListView) currentPanel.getTag(R.id.item_list_view);
    }

    /**
     * Grows the strip from 0 to fHeight over 300ms by setting its layout height each frame. A
     * running animation is cancelled first, the height starts at 1 so the strip is laid out
     * visible, onAnimationStart drops it to 0 and onAnimationEnd pins it to exactly fHeight. With
     * fHeight 135px, interpolated time 0.5 gives 67px.
     */
    private void showSelectedLayout() {
        if(selectedLayout.getAnimation() != null) {
            selectedLayout.getAnimation().cancel();
        }
        selectedLayout.setVisibility(VISIBLE);
        ViewGroup.LayoutParams params = selectedLayout.getLayoutParams();
        params.height = 1;
        selectedLayout.setLayoutParams(params);
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                selectedLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = selectedLayout.getLayoutParams();
                int height = (int)(fHeight * interpolatedTime);
                if(height > fHeight)
                    height = fHeight;
                params.height = height;
                selectedLayout.setLayoutParams(params);
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewGroup.LayoutParams params = selectedLayout.getLayoutParams();
                params.height = 0;
                selectedLayout.setLayoutParams(params);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup.LayoutParams params = selectedLayout.getLayoutParams();
                params.height = fHeight;
                selectedLayout.setLayoutParams(params);
                // Cleared only if no newer animation has replaced this one on the strip.
                if(selectedLayout.getAnimation() == animation) {
                    selectedLayout.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        selectedLayout.startAnimation(animation);
    }

    /**
     * Marks one leaf as chosen: chip first, then record, which raises the top-level change count
     * and records this parent in its own ancestors. Groups are ignored.
     */
    private synchronized void checkSubItem(ExpandableItemInfo parent, int position, boolean noAnimation) {
        ExpandableItemInfo subItem = parent.getSubItems().get(position);
        if(subItem.isSubItems)
            return;
        addSelectedItem(parent, position, noAnimation);
        parent.record(position);
    }

    /**
     * Reverse of checkSubItem: removes the chip, then the record, which lowers the change count
     * and drops the parent from its ancestors' records once its own record is empty. Groups are
     * ignored.
     */
    private synchronized void uncheckSubItem(ExpandableItemInfo parent, int position, boolean noAnimation) {
        ExpandableItemInfo subItem = parent.getSubItems().get(position);
        if(subItem.isSubItems)
            return;
        removeSelectedItem(parent, position, noAnimation);
        parent.removeCheckRecord(position);
    }

    /**
     * Removes the chip at the item's selectedItems index, keeping strip and list aligned. When the
     * last chip goes, the strip shrinks from fHeight to 0 over 300ms and ends GONE. An item
     * without a chip, such as a clear item or a single-choice pick whose chip passed to a sibling,
     * leaves the strip unchanged.
     */
    private synchronized void removeSelectedItem(ExpandableItemInfo parent, int position, boolean noAnimation) {
        Log.d("Log" , String.valueOf(noAnimation));
        ExpandableItemInfo info = parent.getSubItems().get(position);
        if(info != null && !info.clearItem) {
            if(selectedItems.contains(info)) {
                int index = selectedItems.indexOf(info);
                View view = selectedLayout.getChildAt(index);
                selectedItems.remove(index);
                selectedLayout.popupView(view);
                if(selectedLayout.getChildCount() == 0) {
                    if(selectedLayout.getAnimation() != null) {
                        selectedLayout.clearAnimation();
                    }
                    final Animation animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            super.applyTransformation(interpolatedTime, t);
                            ViewGroup.LayoutParams params = selectedLayout.getLayoutParams();
                            int height = (int)(fHeight - fHeight*interpolatedTime);
                            if(height < 0)
                                height = 0;
                            params.height = height;
                            selectedLayout.setLayoutParams(params);
                        }
                    };
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            selectedLayout.setVisibility(GONE);
                            ViewGroup.LayoutParams params = selectedLayout.getLayoutParams();
                            params.height = 0;
                            selectedLayout.setLayoutParams(params);
                            if(selectedLayout.getAnimation() == animation) {
                                selectedLayout.clearAnimation();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation.setDuration(300);
                    selectedLayout.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Hides the header for null or level 0 nodes. Otherwise shows the node's text with the back
     * icon; a click slides back to the parent's children in the other panel and rebinds that
     * panel's header to the parent, so each tap climbs one level until the tab, whose header is
     * hidden.
     */
    private void bindHeaderView(ExpandableItemInfo info, View view) {
        if(info == null || info.level == 0) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        final ImageView ig = (ImageView) view.getTag(R.id.filter_backButton);
        ImageView arrow = (ImageView) view.getTag(R.id.filter_img_arrow);
        TextView tv = (TextView) view.getTag(R.id.filter_tagTextView);
        ig.setVisibility(VISIBLE);
        arrow.setVisibility(GONE);
        tv.setText(info.text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View previousPanel = currentPanel;
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.filter_right_panel_dispare);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        previousPanel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                previousPanel.startAnimation(anim);
                if(R.id.left_panel == currentPanel.getId()) {
                    currentPanel = rightPanel;
                } else {
                    currentPanel = leftPanel;
                }
                View header = (View) currentPanel.getTag(R.id.header_view_container);
                bindHeaderView(info.parentInfo, header);
                View nextPanel = currentPanel;
                nextPanel.setVisibility(View.VISIBLE);
                nextPanel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.filter_left_panel_appear));
                getCurrentListView().clearChoices();
                ItemFilterAdapter itemAdapter = (ItemFilterAdapter) getCurrentListView().getAdapter();
                itemAdapter.setParent(info.parentInfo);
                itemAdapter.getDataSet().clear();
                if(info.parentInfo.multi) {
                    getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                } else {
                    getCurrentListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
                itemAdapter.loadAllItem();
                itemAdapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Enables the clear button when any cached top-level node has a change count above zero,
     * disables it otherwise; with no cached nodes the button keeps its state.
     */
    private void updateClearButton() {
        SparseArray<ExpandableItemInfo> selectors = tabAdapter.getDataSet();
        int count = selectors.size();
        for(int i = 0 ; i < count ; i++) {
            ExpandableItemInfo info = selectors.get(selectors.keyAt(i));
            if(info.changeCount > 0) {
                clearButton.setEnabled(true);
                break;
            }
            clearButton.setEnabled(false);
        }
    }

    /**
     * Recursive reset used by setDefaultCheck: every differing leaf, clear items included, is
     * unchecked before currCheck is restored, so its chip and records go with it.
     */
    private void resetToDefault(SparseArray<ExpandableItemInfo> subItems) {
        for(int i=0 ; i<subItems.size() ; i++) {
            ExpandableItemInfo subItem = subItems.get(subItems.keyAt(i));
            if(subItem.isSubItems) {
                resetToDefault(subItem.getSubItems());
            } else {
                if(subItem.currCheck != subItem.defCheck) {
                    uncheckSubItem(subItem.parentInfo, subItem.position, true);
                }
                subItem.currCheck = subItem.defCheck;
            }
        }
    }

    /**
     * Follows parentInfo links to the topmost node; null returns null and a node without a parent
     * returns itself.
     */
    private ExpandableItemInfo getRootInfo(ExpandableItemInfo item) {
        while(item != null) {
            ExpandableItemInfo parent = item.parentInfo;
            if(parent != null) {
                item = parent;
            } else {
                break;
            }
        }
        return item;
    }

    protected int mLastPosition = 0;

    public void setOnFilterListener(OnFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Adapter for the tab list; its data set is the cache of level 0 nodes that the rest of the
     * view reads.
     */
    protected class TabFilterAdapter extends AbsExpandableSelectorAdapter<ExpandableItemInfo> {

        public TabFilterAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * A missing tab node is fetched from the filter adapter with a null parent, stamped with
         * its position and level 0 and cached, so later lookups return the same object with its
         * records and counts.
         */
        @Override
        public ExpandableItemInfo getItem(int position) {
            ExpandableItemInfo info = super.getItem(position);
            if(info == null) {
                info = adapter.getItem(null, position);
                info.position = position;
                info.level = 0;
                getDataSet().put(position, info);
            }
            return info;
        }

        /**
         * Besides returning the tab count, fixes the list height: fewer than 6 tabs still reserve
         * 6 rows of 44dp, so 3 tabs give 264dp, while 6 or more use wrap content. The layout
         * params are set only when the height changes.
         */
        @Override
        public int getCount() {
            if(adapter == null) {
                return 0;
            } else {
                int count = adapter.getItemCount(null);
                ViewGroup.LayoutParams params=tabListView.getLayoutParams();
                int height = LayoutParams.WRAP_CONTENT;
                if(count < 6) {
                    height = UIUtils.dip2px(mContext, 44)* 6;
                }
                if(params.height != height) {
                    params.height = height;
                    tabListView.setLayoutParams(params);
                }
                return count;
            }
        }

        /**
         * New rows get a fixed 44dp height, matching the height reserved in getCount. The
         * indicator is checked when the tab's change count is above zero, the title is marked
         * selected for the checked tab, and each bind refreshes the clear button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if(convertView == null) {
                view = super.getView(position, convertView, parent);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(mContext, 44)));
            } else {
                view = super.getView(position, convertView, parent);
            }
            TextView textView = view.findViewById(R.id.filter_tagTextView);
            ExpandableItemInfo info = getItem(position);
            textView.setText(info.text);
            CompoundButton iv = view.findViewById(R.id.filter_changeCountView);
            if(info.changeCount > 0) {
                iv.setChecked(true);
            } else {
                iv.setChecked(false);
            }
            if(position == tabListView.getCheckedItemPosition()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            updateClearButton();
            return view;
        }
    }

    /**
     * One node of the filter tree. The view sets level and position when loading it, position
     * being its key in the parent's subItems; currCheck against defCheck says whether a leaf is
     * chosen, checkRecord lists positions of children that are chosen or contain a choice, and
     * changeCount is updated only on the topmost node.
     */
    public static final class ExpandableItemInfo {

        public int level;

        public int position;

        public final int icon;

        public final String text;

        public final boolean multi;

        public final boolean defCheck;

        public boolean currCheck;

        public ExpandableItemInfo parentInfo;

        /**
         * True for group nodes, which are opened rather than toggled and are ignored by
         * checkSubItem and uncheckSubItem.
         */
        public boolean isSubItems;

        /**
         * On a top-level node, the number of record entries added across its subtree minus those
         * removed; the clear action also forces it to zero.
         */
        public int changeCount;

        public ArrayList<Integer> checkRecord;

        /**
         * Marks a leaf whose tap resets its top-level subtree to defaults; it never gets a chip.
         */
        public boolean clearItem;

        public Object data;

        /**
         * Icon is fixed at -1; level, position and parent are left for loadSubItems or
         * TabFilterAdapter to set.
         */
        public ExpandableItemInfo(String text, boolean multi, boolean isSubItems, boolean defCheck, boolean currCheck, boolean clear, Object data) {
            this.icon = -1;
            this.text = text;
            this.multi = multi;
            this.isSubItems = isSubItems;
            this.defCheck = defCheck;
            this.currCheck = currCheck;
            this.clearItem = clear;
            this.data = data;
        }

        /**
         * Builds a group node whose default and current check are both false.
         */
        public ExpandableItemInfo(int icon, String text, boolean multi, Object data) {
            defCheck = currCheck = false;
            this.isSubItems = true;
            this.icon = icon;
            this.text = text;
            this.multi = multi;
            this.data = data;
        }

        public SparseArray<ExpandableItemInfo> subItems = new SparseArray<>();

        public SparseArray<ExpandableItemInfo> getSubItems() {
            return subItems;
        }

        /**
         * Adds count to the topmost ancestor's change count; all nodes of one tree share that
         * single counter.
         */
        public void change(int count) {
            if(count == 0)
                return;
            ExpandableItemInfo info = this;
            while(info.parentInfo != null) {
                info = info.parentInfo;
            }
            info.changeCount += count;
        }

        public void recover(int count) {
            if(count == 0)
                return ;
            ExpandableItemInfo info = this;
            while(info.parentInfo != null) {
                info = info.parentInfo;
            }
            info.changeCount -= count;
        }

        public synchronized ArrayList<Integer> getCheckRecord() {
            if(checkRecord == null) {
                checkRecord = new ArrayList<>();
            }
            return checkRecord;
        }

        /**
         * Appends position to this node's record. Example: leaf 3 under a group at position 1
         * under a tab: the group's record becomes [3] and the tab's count 1; the group then adds 1
         * to the tab's record, count 2. A second leaf 5 makes the group [3, 5] and the count 3,
         * while the tab's record keeps its single entry.
         */
        public void record(int position) {
            addCheckRecord(getCheckRecord().size(), position);
        }

        /**
         * A position already recorded is ignored, so the change count rises once per distinct
         * entry.
         */
        private void addCheckRecord(int index, int position) {
            if(!getCheckRecord().contains(position)) {
                getCheckRecord().add(index, position);
                change(1);
                if(parentInfo != null && !getCheckRecord().isEmpty()) {
                    parentInfo.addCheckRecord(parentInfo.getCheckRecord().size(), this.position);
                }
            }
        }

        /**
         * Removes the position if present and lowers the count; once this record is empty, this
         * node's position is removed from the parent's record in turn.
         */
        private void removeCheckRecord(int position) {
            if(getCheckRecord().contains(position)) {
                // Boxed so ArrayList.remove(Object) removes the value rather than the element at
                // that index; with record [5, 0] and position 0 the 0 is removed, not the 5.
                getCheckRecord().remove(Integer.valueOf(position));
                recover(1);
                if(parentInfo != null && getCheckRecord().isEmpty()) {
                    parentInfo.removeCheckRecord(Integer.valueOf(this.position));
                }
            }
        }

        /**
         * Built from the same fields as equals; 1231 and 1237 are the values Boolean.hashCode uses
         * for true and false.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + level;
            result = prime * result + (multi ? 1231 : 1237);
            result = prime * result + position;
            result = prime * result + ((text == null) ? 0 : text.hashCode());
            return result;
        }

        /**
         * Two nodes are equal when level, multi flag, position and text match, whatever their
         * parents or check state; selectedItems relies on this for contains and indexOf.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ExpandableItemInfo other = (ExpandableItemInfo) obj;
            if (level != other.level)
                return false;
            if (multi != other.multi)
                return false;
            if (position != other.position)
                return false;
            if (text == null) {
                if (other.text != null)
                    return false;
            } else if (!text.equals(other.text))
                return false;
            return true;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ExpandableItemInfo [level=");
            builder.append(level);
            builder.append(", position=");
            builder.append(position);
            builder.append(", icon=");
            builder.append(icon);
            builder.append(", text=");
            builder.append(text);
            builder.append(", multi=");
            builder.append(multi);
            builder.append(", defCheck=");
            builder.append(defCheck);
            builder.append(", currCheck=");
            builder.append(currCheck);
            builder.append(", parentInfo=");
            builder.append(parentInfo);
            builder.append(", isSubItems=");
            builder.append(isSubItems);
            builder.append(", changeCount=");
            builder.append(changeCount);
            builder.append(", checkRecord=");
            builder.append(checkRecord);
            builder.append(", clearItem=");
            builder.append(clearItem);
            builder.append(", subItems=");
            builder.append(subItems);
            builder.append(", data=");
            builder.append(data);
            builder.append("]");
            return builder.toString();
        }
    }

}

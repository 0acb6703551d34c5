/*
 * Builds a two-pane filter picker: a top bar with cancel, OK and clear buttons, a list of tabs,
 * and a list of the items of the tab in view. Each TabInfo holds its default item positions and
 * its current ones, and modifiedRecord marks every tab whose current positions differ from its
 * defaults; that record drives the check mark on each tab row and whether the clear button is
 * enabled. Callers add tabs with addTab, and a tab click then runs setCurrentTabSelected, which
 * swaps the item adapter's data and choice mode and re-applies checks through updateItemChecks,
 * skipping positions the OnTabChangedListener reports as disabled. An item click goes through
 * setItemInfoChecked, which edits the current positions, updates the record and fires
 * OnItemChangedListener, while OK hands hasFilterModified and getFilterResult to OnFilterListener.
 */
package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.util.DensityPixel;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤ListView, 支持动态设置tab, <br/>
 * 在ListView实例化后就可以直接调用 {@link #addTab(TabInfo, List, Integer...)} <br/>
 * 如果要手动设置默认值的话, 使用{@link #setItemInfoChecked(int, int, boolean)}
 *
 */
public class FilterView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    private static final String TAG = "FilterView";
    /**
     * Both callbacks are driven from setItemInfoChecked: onItemChecked fires on entry for any
     * valid tab index, before the code knows whether anything will change, so it also fires for
     * no-op requests such as re-checking the already checked single-choice item.
     */
    public interface OnItemChangedListener {
        /**
         * item改变回调，手动调用
         *
         * @param tabPosition
         * @param itemPosition
         */
        void onItemChecked(int tabPosition, int itemPosition, boolean isChecked);

        /**
         * Fires inside setItemInfoChecked after a check is actually applied, and again from
         * onItemClick for every item tap, so a tap that checks an item reaches the listener twice
         * and a tap that unchecks reaches it once.
         */
        void onItemChanged(int tabPosition, int itemPosition);

    }

    /**
     * onTabChanged runs before the new tab is shown. getDisableItemList is asked again each time
     * updateItemChecks re-applies a tab's checks; the positions it returns are left unchecked,
     * drawn disabled and dropped from that tab's result.
     */
    public interface OnTabChangedListener {
        void onTabChanged(int tabPosition);
        List<Integer> getDisableItemList(int tabPosition);
    }

    /**
     * 过滤监听器
     */
    public interface OnFilterListener {
        /**
         * Called by the OK button and by resetFilterView; isModified is true when any tab differs
         * from its defaults, and result maps each tab index to its chosen item positions.
         */
        void onConfim(boolean isModified, SparseArray<List<Integer>> result);

        /**
         * Only the cancel button calls this; no selection state is rolled back before it.
         */
        void onCancle();
    }

    public interface OnFilterClearListener {
        /**
         * Called after the clear button has put every tab back to its defaults and redrawn the
         * lists.
         */
        void onClear();
    }

    /**
     * tabs and itemLists are parallel by index: addTab appends to both, so the tab at index i
     * always lists the items in itemLists at index i. mAdapterTab holds this same list object.
     */
    private List<TabInfo> tabs = new ArrayList<TabInfo>();
    private List<List<ItemInfo>> itemLists = new ArrayList<List<ItemInfo>>();

    private OnFilterListener filterListener;
    private OnItemChangedListener itemChangedListener;
    /**
     * Index of the tab whose items are shown; it changes only in setCurrentTabSelected when that
     * tab has an item list, and stays 0 until then.
     */
    private int currentTab;
    /**
     * modified之后tab item的选择
     */
    private SparseBooleanArray modifiedRecord = new SparseBooleanArray();

    /**
     * Enabled while at least one tab is modified; setItemInfoChecked and the clear paths keep it
     * in step with modifiedRecord.
     */
    private View clearButton;

    public TabFilterAdapter mAdapterTab;
    public ItemFilterAdapter mAdapterItem;
    protected ListView mListTab;
    protected ListView mListItem;
    private View tabContainer;
    private OnTabChangedListener tabChangedListener;
    private OnFilterClearListener clearListener;
    /**
     * The disabled positions fetched for the tab named by disabledItemsTab, which starts at -1 so
     * no tab matches before updateItemChecks first runs.
     */
    private List<Integer> disabledItems;
    private int disabledItemsTab = -1;
    /**
     * A colour string for Color.parseColor; while empty, disabled rows keep the normal text colour
     * and their checkbox stays visible.
     */
    private String disableColor="";
    /**
     * Besides showing or hiding the tab list, this picks which list TabFilterAdapter.getCount
     * resizes.
     */
    private boolean tabListVisible = true;

    /**
     * Written on each tab change and only logged.
     */
    private int lastPosition;

    public FilterView(Context context) {
        this(context, null);
    }

    /**
     * Assembles the view tree in order: the top button bar, an optional extra view from
     * getCustomView, then the container holding both lists, all stacked vertically in one
     * LinearLayout.
     */
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        LinearLayout vContainer = new LinearLayout(getContext());
        vContainer.setOrientation(LinearLayout.VERTICAL);

        // 顶部按钮栏
        View vTop = View.inflate(getContext(), R.layout.uikit_filter_list_top_ctl, null);
        // The three top buttons share this view's onClick, which tells them apart by id.
        vTop.findViewById(R.id.btn_cancel).setOnClickListener(this);
        vTop.findViewById(R.id.btn_ok).setOnClickListener(this);
        clearButton = vTop.findViewById(R.id.btn_clear);
        clearButton.setVisibility(VISIBLE);
        clearButton.setOnClickListener(this);
        vContainer.addView(vTop);

        // Called during construction, so an override runs before the subclass's own field
        // initializers have set anything.
        View vTopExtra = getCustomView();
        if (vTopExtra != null) {
            vContainer.addView(vTopExtra);
        }

        tabContainer = View.inflate(getContext(), R.layout.uikit_filter_list_contener1, null);
        mListTab = tabContainer.findViewById(R.id.list_title);
        mListItem = tabContainer.findViewById(R.id.list_content);
        // The tab adapter is handed the tabs list itself, so addTab only needs
        // notifyDataSetChanged for a new tab to appear.
        mAdapterTab = new TabFilterAdapter(getContext(), tabs, R.layout.uikit_filter_list_title_item);
        // The item adapter starts with no data and a count of 0; setCurrentTabSelected gives it a
        // tab's item list.
        mAdapterItem = new ItemFilterAdapter(getContext(), null, R.layout.uikit_filter_list_label_item);
        mListTab.setOnItemClickListener(this);
        mListItem.setOnItemClickListener(this);
        mListTab.setAdapter(mAdapterTab);
        mListItem.setAdapter(mAdapterItem);
        mListTab.setOnScrollListener(this);

        vContainer.addView(tabContainer);
        addView(vContainer);

        View view = View.inflate(getContext(), R.layout.uikit_filter_list_title_item, null);
        view.measure(0, 0);
    }

    protected View getCustomView() {
        return null;
    }


    public void setOnTabChangedListener(OnTabChangedListener listener) {
        tabChangedListener=listener;
    }

    /**
     * 设置tab选中状态
     */
    public void setCurrentTabSelected(int tabPosition) {
        // Switches the item list's choice mode to match the tab's multi flag and then re-applies
        // the tab's current positions; the data set is swapped only afterwards, which works
        // because checks are kept by position.
        mListTab.setItemChecked(tabPosition, true);
        if (tabPosition < tabs.size()) {
            TabInfo tabInfo = tabs.get(tabPosition);
            mListItem.clearChoices();
            if (tabInfo.multi) {
                mListItem.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else {
                mListItem.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            updateItemChecks(tabPosition, tabInfo.currPositions);

        }
        // currentTab moves only when the tab has an item list, so an index past the end leaves the
        // shown tab unchanged.
        if (tabPosition < itemLists.size()) {
            List<ItemInfo> itemLabels = itemLists.get(tabPosition);

            mAdapterItem.setDataSet(itemLabels);
            mAdapterItem.notifyDataSetInvalidated();
            // Scrolls the new item list back to its first row.
            mListItem.setSelectionFromTop(0, 0);
            currentTab = tabPosition;
        }
    }


    public void setOnFilterListListener(OnFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setOnFilterClearListener(OnFilterClearListener filterClearListener) {
        this.clearListener=filterClearListener;
    }

    public void setOnItemChangedListener(OnItemChangedListener itemChangedListener) {
        this.itemChangedListener = itemChangedListener;
    }

    /**
     * 添加tab, 马上可见
     *
     * @param tab   tab
     * @param items 侧边栏的item
     * @param ids   需要设置默认选中的item在items中的id
     */
    public void addTab(FilterView.TabInfo tab, List<ItemInfo> items, Integer... ids) {
        // A single-choice tab takes at most one default id; with none, any item checked in that
        // tab marks it modified.
        if (!tab.multi && ids.length > 1)
            throw new IllegalArgumentException("单选模式只能设置一项默认! ");
        // The tab and its items go in at the same index, and the current positions start as a
        // separate copy of the defaults, so later checks never alter defaultPositions. Example:
        // addTab(tab, items, 2) gives defaults [2] and current [2], so the tab begins unmodified.
        // The ids are not checked against the item count.
        int addIndex = tabs.size();
        tabs.add(tab);
        ArrayList<Integer> id = new ArrayList<Integer>();
        for (Integer integer : ids) {
            id.add(integer);
        }
        tab.defaultPositions = id;
        tab.currPositions = (ArrayList<Integer>) id.clone();
        itemLists.add(addIndex, items);
        // Only the tab list is refreshed; the items of a new tab appear once that tab is selected.
        mAdapterTab.notifyDataSetChanged();
    }

    /**
     * 创建TabInfo
     *
     * @param icon
     * @return
     */
    public TabInfo newTabInfo(int icon, String text, boolean isMulti) {
        return new TabInfo(icon, text, isMulti);
    }

    /**
     * 创建ItemInfo
     *
     * @param text1            ItemInfo label
     * @param checked
     * @param iconRec
     * @return
     */
    public ItemInfo newItemInfo(String text1, boolean checked, int iconRec) {
        return new ItemInfo(text1, checked,iconRec);
    }


    /**
     * 创建ItemInfo
     *
     * @param text
     * @param checked
     * @return
     */
    public ItemInfo newItemInfo(String text, boolean checked) {
        return new ItemInfo(text, checked, 0);
    }


    /**
     * 根据TabIndex,获取item
     */
    public TabInfo getTab(int tabIndex) {
        // Out-of-range indexes, including any index when there are no tabs, give null instead of
        // throwing.
        if ((tabIndex < 0) || (tabIndex > tabs.size() - 1))
            return null;
        return tabs.get(tabIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (filterListener != null) {
                filterListener.onCancle();
            }

        } else if (id == R.id.btn_ok) {
            if (filterListener != null) {
                // The modified flag is read before the result is built; neither call changes
                // state.
                boolean modified = hasFilterModified();
                SparseArray<List<Integer>> result = getFilterResult();
                filterListener.onConfim(modified, result);
            }

        } else if (id == R.id.btn_clear) {
            // Every tab returns to its defaults, then the shown tab is re-selected so the item
            // list re-applies those defaults before the record is emptied and the tab marks
            // redrawn.
            for (int i = 0; i < tabs.size(); i++) {
                resetTab(i);
            }
            setCurrentTabSelected(currentTab);
            clearButton.setEnabled(false);
            modifiedRecord.clear();
            mAdapterTab.notifyDataSetChanged();
            if(clearListener!=null){
                clearListener.onClear();
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListTab) {
            // A tap on the tab already shown does nothing, so the listener and the item list are
            // not touched.
            if (position != getCurrentTabSelected()) {
                if (tabChangedListener != null) {
                    tabChangedListener.onTabChanged(position);
                }
                setCurrentTabSelected(position);
                lastPosition = position;
                Log.d(TAG, new StringBuilder().append("mLastPosition:").append(lastPosition).toString());
            }
        } else if (parent == mListItem) {

            // The tab whose items were tapped is taken from the tab list's checked row, not from
            // currentTab.
            int checkedTabPosition = mListTab.getCheckedItemPosition();
            if (tabs.size()>0) {
                TabInfo tabInfo = tabs.get(checkedTabPosition);
                // In a multi-choice tab a tap toggles the item; in a single-choice tab it always
                // asks to check, and setItemInfoChecked ignores the request when that item is
                // already the one chosen.
                if (tabInfo.multi) {
                    int indexOf = tabInfo.currPositions.indexOf(position);
                    if (indexOf == -1) {
                        // 之前没选中
                        setItemInfoChecked(checkedTabPosition, position, true);
                    } else {
                        // 之前选中
                        setItemInfoChecked(checkedTabPosition, position, false);
                    }
                } else {
                    setItemInfoChecked(checkedTabPosition, position, true);
                }
            }
            if (itemChangedListener != null) {
                itemChangedListener.onItemChanged(mListTab.getCheckedItemPosition(), position);
            }

        }
    }

    /**
     * 获取当前选中的tab
     */
    public int getCurrentTabSelected() {
        return currentTab;
    }

    /**
     * 清除结果
     */
    public void reset() {
        // The item adapter is not notified here; the item list keeps showing old rows until
        // something calls notify.
        tabs.clear();
        // currentTab and the disabled-item state are kept as they were.
        itemLists.clear();
        modifiedRecord.clear();
        mListTab.clearChoices();
        mListItem.clearChoices();
        mAdapterTab.notifyDataSetChanged();
    }

    public int getItemCheckedCount() {
        // Relies on the adapter's stable ids, which equal positions, so this counts checked rows
        // in the item list.
        return mListItem.getCheckedItemIds().length;
    }

    public int getTabCheckedCount() {
        return mListTab.getCheckedItemIds().length;
    }

    public boolean hasFilterModified() {
        // True when any tab differs from its defaults, since the record holds only true entries.
        return modifiedRecord.size() != 0;
    }

    protected boolean hasTabItemChecked() {
        // Scans for any entry set to true and stops at the first.
        boolean modified = false;
        for (int i = 0; i < modifiedRecord.size(); i++) {
            int key = modifiedRecord.keyAt(i);
            if (modifiedRecord.get(key)) {
                modified = true;
                break;
            }
        }
        return modified;
    }

    /**
     * listview是多选模式下，<br/>
     * 得到选中项 {@link #setOnItemChangedListener(OnItemChangedListener)}。
     *
     * @param tabIndex
     * @param itemIndex
     * @param isChecked
     */
    public void setItemInfoChecked(final int tabIndex, int itemIndex, boolean isChecked) {
        // Only the upper bound is tested; the tab index must not be negative.
        if (tabIndex > tabs.size() - 1)
            return;
        if (itemChangedListener != null) {
            itemChangedListener.onItemChecked(tabIndex, itemIndex, isChecked);
        }
        TabInfo tabInfo = tabs.get(tabIndex);

        // For multi-choice, a count different from the defaults always marks the tab modified.
        // With equal counts the tab counts as unmodified when the current positions hold the same
        // items as the default positions, and its record entry is removed.
        if (tabInfo.multi) {
            // Example with defaults [1] and current [1, 4]: unchecking 4 leaves [1], the sizes
            // match and each list contains the other, so the tab's entry is deleted. Checking an
            // item already present or unchecking one that is absent returns before any state
            // changes.
            int indexOf = tabInfo.currPositions.indexOf(itemIndex);
            if (isChecked && indexOf == -1) {
                // 之前没选中
                tabInfo.currPositions.add(itemIndex);
            } else if (!isChecked && indexOf != -1) {
                // 之前选中
                tabInfo.currPositions.remove(indexOf);
            } else {
                return;
            }
            mListItem.setItemChecked(itemIndex, isChecked);
            //多选必须要拿当前的和默认的比较,不能覆盖的简单比较
            if (tabInfo.defaultPositions.size() != tabInfo.currPositions.size()) {
                modifiedRecord.put(tabIndex, true);
            } else {
                if (!tabInfo.currPositions.containsAll(tabInfo.defaultPositions)
                        || !tabInfo.defaultPositions.containsAll(tabInfo.currPositions)) {
                    modifiedRecord.put(tabIndex, true);
                }else{
                    modifiedRecord.delete(tabIndex);
                }
            }
        } else {
            // In single-choice mode only checking does anything: a different item replaces the
            // chosen one, and the tab counts as modified unless the new item equals the first
            // default. Unchecking is ignored, so a single-choice tab cannot be emptied here.
            if (isChecked) {
                if (tabInfo.currPositions.isEmpty()) {
                    tabInfo.currPositions.add(itemIndex);
                } else if (tabInfo.currPositions.get(0) != itemIndex) {
                    tabInfo.currPositions.clear();
                    tabInfo.currPositions.add(itemIndex);
                } else {
                    return;
                }
                //单选是是精准比较,可以覆盖原对象的
                if (tabInfo.defaultPositions.isEmpty()
                        || !tabInfo.defaultPositions.get(0).equals(tabInfo.currPositions.get(0))) {
                    modifiedRecord.put(tabIndex, true);
                }else{
                    modifiedRecord.delete(tabIndex);
                }
            } else {
                return;
            }
        }

        // When this tab has just gone back to its defaults, the clear button stays enabled only if
        // another tab is still modified; otherwise any modified tab enables it.
        if (!modifiedRecord.get(tabIndex)) {
            boolean modified = false;
            for (int i = 0; i < modifiedRecord.size(); i++) {
                int key = modifiedRecord.keyAt(i);
                if (modifiedRecord.get(key)) {
                    modified = true;
                    break;
                }
            }
            clearButton.setEnabled(modified);
        } else {
            clearButton.setEnabled(true);
        }

        // Redraws the tab rows so their check marks follow modifiedRecord.
        mAdapterTab.notifyDataSetChanged();
        if (isChecked && itemChangedListener != null) {
            itemChangedListener.onItemChanged(tabIndex, itemIndex);
        }
        // A tab is never left empty: unchecking the last item of a multi-choice tab re-enters here
        // and checks item 0. Example with defaults [] and current [2]: unchecking 2 leaves [], so
        // the entry is deleted, then item 0 is checked, giving [0] with the tab marked modified.
        if (tabInfo.currPositions.size() == 0) {
            setItemInfoChecked(tabIndex, 0, true);
        }
    }

    public boolean isItemChecked(int tabIndex, int itemIndex) {
        try {
            // Any bad index is caught and logged, and the answer is then false.
            return tabs.get(tabIndex).currPositions.contains(itemIndex);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return false;
    }

    public ItemInfo getItem(int tabIndex, int itemIndex) {
        ItemInfo itemInfo = null;
        try {
            // An out-of-range tab or item index is caught and logged, and null is returned.
            itemInfo = itemLists.get(tabIndex).get(itemIndex);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return itemInfo;
    }

    /**
     * 获取过滤选择结果<br/>
     * key= tabIndex<br/>
     * value= 选中的itemIndex列表, 未选择时为默认值
     */
    public SparseArray<List<Integer>> getFilterResult() {
        SparseArray<List<Integer>> result = new SparseArray<List<Integer>>();
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tabInfo = tabs.get(i);
            // An empty current list falls back to a copy of the defaults; every value is a copy,
            // so callers may edit it without touching the tab's state.
            if (tabInfo.currPositions.isEmpty()) {
                result.put(i, ((ArrayList<Integer>) tabInfo.defaultPositions.clone()));
            } else {
                // Example: tab 1 with current [0, 3], disabled [3] and disabledItemsTab 1 gives
                // result entry 1 as [0].
                ArrayList<Integer> curPositions = (ArrayList<Integer>) tabInfo.currPositions.clone();
                // The disabled list used here is the one fetched for the tab shown last, and it is
                // applied only to that tab in this loop.
                if(disabledItems!=null && i == disabledItemsTab){
                    for (Integer disabledItem : disabledItems) {
                        int i1 = curPositions.indexOf(disabledItem);
                        if(i1!=-1){
                            // disabledItem is an Integer, so this removes by value, not by index.
                            curPositions.remove(disabledItem);
                        }
                    }
                }
                result.put(i, curPositions);
            }
        }
        return result;
    }

    /**
     * 重置指定tab为默认选择
     */
    private void resetTab(int tabIndex) {
        // Only the positions are replaced; the list checks, modifiedRecord and the clear button
        // are left to the caller.
        TabInfo tabInfo = tabs.get(tabIndex);
        tabInfo.currPositions = (ArrayList<Integer>) tabInfo.defaultPositions.clone();
    }

    /**
     * Puts every tab back to its defaults and reports at once through onConfim, so isModified is
     * always false here; the item list's checks are not re-applied.
     */
    public void resetFilterView() {
        for (int i = 0; i < tabs.size(); i++) {
            resetTab(i);
        }
        clearButton.setEnabled(false);
        modifiedRecord.clear();
        mAdapterTab.notifyDataSetChanged();
        boolean isModified = hasFilterModified();

        SparseArray<List<Integer>> result = getFilterResult();
        if (filterListener != null) {
            filterListener.onConfim(isModified, result);
        }
    }

    public void setClearBtnStatus(boolean enabled) {
        clearButton.setEnabled(enabled);
    }

    /**
     * FilterView的tab中如果有默认选中情况，使用这个方法更新默认数据显示
     *
     * @param tabIndex
     */
    public void setTabDefault(int tabIndex) {
        // Resets one tab and re-applies its defaults to the item list, while that tab's entry in
        // modifiedRecord is left unchanged.
        if (tabIndex < 0 || tabIndex >= tabs.size()) {
            return;
        }
        resetTab(tabIndex);
        updateItemChecks(tabIndex, getTab(tabIndex).currPositions);
        mAdapterItem.notifyDataSetChanged();
        mAdapterTab.notifyDataSetChanged();
    }


    /**
     * 更新侧边栏选择与回调(从默认)
     *
     * @param tabIndex
     * @param currentPositions
     */
    private void updateItemChecks(final int tabIndex, List<Integer> currentPositions) {
        // The disabled list is fetched anew for this tab on every call, or cleared when no tab
        // listener is set; getFilterResult and the item adapter both read it.
        disabledItemsTab = tabIndex;
        if(tabChangedListener!=null){
            disabledItems = tabChangedListener.getDisableItemList(tabIndex);
        }else {
            disabledItems=null;
        }

        mListItem.clearChoices();
        // Disabled positions stay in currPositions; they are only left unchecked in the list.
        for (Integer pos : currentPositions) {
            if(disabledItems!=null && disabledItems.indexOf(pos)!=-1){
                continue;
            }
            mListItem.setItemChecked(pos, true);
        }
    }


    /**
     * defaultPositions and currPositions stay null until addTab fills them, so a TabInfo must be
     * added before any selection method reads it.
     */
    public static final class TabInfo implements Parcelable {
        int icon;
        ArrayList<Integer> defaultPositions;
        ArrayList<Integer> currPositions;
        final String tag;
        final boolean multi;

        public TabInfo(int iconRec, String text, boolean multi) {
            icon = iconRec;
            tag = text;
            this.multi = multi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The write order here must match the read order in createFromParcel; multi travels as
            // a one-element boolean array.
            parcel.writeInt(icon);
            parcel.writeList(defaultPositions);
            parcel.writeList(currPositions);
            parcel.writeString(tag);
            boolean[] barr = new boolean[]{multi};
            parcel.writeBooleanArray(barr);
        }

        public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
            @Override
            public TabInfo createFromParcel(Parcel parcel) {
                int icon = parcel.readInt();
                ArrayList<Integer> defPos = new ArrayList<Integer>();
                parcel.readList(defPos, defPos.getClass().getClassLoader());
                ArrayList<Integer> curPos = new ArrayList<Integer>();
                parcel.readList(curPos, defPos.getClass().getClassLoader());
                String des = parcel.readString();
                boolean[] barr = new boolean[1];
                parcel.readBooleanArray(barr);
                boolean multi = barr[0];
                TabInfo tabInfo = new TabInfo(icon, des, multi);
                tabInfo.defaultPositions = defPos;
                tabInfo.currPositions = curPos;
                return tabInfo;
            }

            @Override
            public TabInfo[] newArray(int i) {
                return new TabInfo[i];
            }
        };
    }

    /**
     * text2 is null unless the item came from a parcel; checked is stored and parcelled, but the
     * item adapter draws check marks from the list's own choice state.
     */
    public static final class ItemInfo implements Parcelable {
        public final String text1;
        final String text2;
        final boolean checked;
        final int icResId;

        ItemInfo(String text1, String text2, boolean checked, int iconResId) {
            this.text1 = text1;
            this.text2 = text2;
            this.checked = checked;
            this.icResId = iconResId;
        }

        public ItemInfo(String text1, boolean checked) {
            this(text1, null, checked, 0);
        }

        public ItemInfo(String text1, boolean checked,int iconResId) {
            this(text1, null, checked, iconResId);
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Written as text1, text2, icon id, checked, the same order createFromParcel reads
            // them.
            parcel.writeString(text1);
            parcel.writeString(text2);
            parcel.writeInt(icResId);
            parcel.writeBooleanArray(new boolean[]{checked});
        }

        public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
            @Override
            public ItemInfo createFromParcel(Parcel parcel) {
                String text1 = parcel.readString();
                String text2 = parcel.readString();
                int icResId = parcel.readInt();
                boolean[] barr = new boolean[1];
                parcel.readBooleanArray(barr);
                boolean checked = barr[0];
                return new ItemInfo(text1, text2, checked,icResId);
            }

            @Override
            public ItemInfo[] newArray(int i) {
                return new ItemInfo[i];
            }
        };
    }

    /**
     * Tab标题列表适配器
     *
     */
    public class TabFilterAdapter extends AbsSelectorAdapter<TabInfo> {
        public TabFilterAdapter(Context context, List<TabInfo> dataSet, int resource) {
            super(context, dataSet, resource);
        }

        @Override
        public int getCount() {


            // Each count query also resizes a list: with fewer than six tabs it is held at six
            // 44dp rows, with six or more it wraps its content. While the tab list is hidden the
            // item list is the one resized.
            int count = super.getCount();
            if (tabListVisible) {
                ViewGroup.LayoutParams params = mListTab.getLayoutParams();
                if (count < 6) {
                    params.height = DensityPixel.dip2px(mContext, 44f) * 6;
                } else {
                    params.height = LayoutParams.WRAP_CONTENT;
                }
                mListTab.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = mListItem.getLayoutParams();
                if (count < 6) {
                    params.height = DensityPixel.dip2px(mContext, 44f) * 6;
                } else {
                    params.height = LayoutParams.WRAP_CONTENT;
                }
                mListItem.setLayoutParams(params);
            }
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Only newly inflated rows get the 44dp height; recycled rows already carry it.
            if (convertView == null) {
                view = super.getView(position, convertView, parent);
                view.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityPixel.dip2px(mContext, 44f)));
            } else {
                view = super.getView(position, convertView, parent);
            }
            TextView textView = view.findViewById(R.id.txt_title);
            TabInfo item = mDataSet.get(position);
            textView.setText(item.tag);
            CompoundButton cb = view.findViewById(R.id.checkbox);
            // The checkbox shows whether the tab is modified, not whether it is the tab in view.
            boolean modified = modifiedRecord.get(position);
            cb.setChecked(modified);

            return view;
        }

    }

    /**
     * ListItem内容列表适配器
     */
    public class ItemFilterAdapter extends AbsSelectorAdapter<ItemInfo> {


        public ItemFilterAdapter(Context context, List<ItemInfo> dataSet, int resource) {
            super(context, dataSet, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView vText = view.findViewById(R.id.txt_title);
            ItemInfo item = mDataSet.get(position);
            vText.setText(item.text1);
            ImageView ivIcon = view.findViewById(R.id.iv_icon);
            if (item.icResId>0) {
                ivIcon.setImageResource(item.icResId);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            // Rows are recycled across positions and tabs, so each branch sets every state the
            // other may have changed: enabled flags, text colour, checkbox visibility and
            // focusability.
            if(disabledItems!=null && disabledItems.indexOf(position)!=-1){
                view.setEnabled(false);
                vText.setEnabled(false);
                view.setFocusable(true);
                if(!TextUtils.isEmpty(disableColor)){
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    vText.setTextColor(Color.parseColor(disableColor));
                    CheckBox checkBox = view.findViewById(android.R.id.checkbox);
                    checkBox.setVisibility(View.GONE);
                }
            }else {
                view.setEnabled(true);
                vText.setEnabled(true);
                vText.setTextColor(getContext().getResources().getColor(R.color.sc_light_black));
                View checkBox = view.findViewById(android.R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                view.setFocusable(false);
            }
            // The checkbox drawable is set again on every bind, because the same rows are reused
            // after a tab switch changes the choice mode.
            int mode = mListItem.getChoiceMode();
            CheckBox checkBox = view.findViewById(android.R.id.checkbox);
            if (mode == ListView.CHOICE_MODE_MULTIPLE) {
                checkBox.setButtonDrawable(R.drawable.uikit_common_multi_select);
            } else if (mode == ListView.CHOICE_MODE_SINGLE) {
                checkBox.setButtonDrawable(R.drawable.uikit_common_single_select);
            }
            return view;
        }
    }


    static class SavedState extends BaseSavedState {
        List<TabInfo> tabInfoList = new ArrayList<TabInfo>();
        List<List<ItemInfo>> itemList = new ArrayList<List<ItemInfo>>();
        SparseBooleanArray modifyRecord = new SparseBooleanArray();
        int currPosiiton;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the lists and the record in the order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            in.readList(tabInfoList, tabInfoList.getClass().getClassLoader());
            in.readList(itemList, itemList.getClass().getClassLoader());
            modifyRecord = in.readSparseBooleanArray();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeList(tabInfoList);
            out.writeList(itemList);
            out.writeSparseBooleanArray(modifyRecord);
        }

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is saved, so tabs, items and selections are not kept here
        // across recreation.
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * The tab list registers this view as its scroll listener; both callbacks do nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    /**
     * Applied when rows are next bound, not to rows already on screen.
     */
    public void setDisableItemColor(String color) {
        disableColor=color;
    }

    public void setTabListVisibility(boolean show){
        // The flag also switches which list TabFilterAdapter resizes, taking effect at the next
        // count query.
        tabListVisible = show;
        if(show) {
            mListTab.setVisibility(VISIBLE);
        }else{
            mListTab.setVisibility(GONE);
        }
    }


    /**
     * Shared base for both list adapters: getView inflates mResource for a new row and returns any
     * recycled view as it is, so subclasses fill in the row contents themselves.
     */
    public abstract class AbsSelectorAdapter<T> extends BaseAdapter {
        protected Context mContext;
        protected List<T> mDataSet;
        protected int mResource;
        protected LayoutInflater mInflater;

        public AbsSelectorAdapter(Context context, List<T> dataSet, int resource) {
            mContext = context;
            mDataSet = dataSet;
            mResource = resource;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            // A null data set counts as empty, which is the item adapter's state until a tab is
            // selected.
            return mDataSet == null ? 0 : mDataSet.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public T getItem(int position) {
            return mDataSet == null ? null : mDataSet.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            // Ids equal positions, and with hasStableIds returning true this is what
            // getCheckedItemIds reports.
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters defined in the cell's
         * layout file.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible to convert
         *                    this view to display the correct data, this method can create a new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, parent, false);
            }
            return convertView;
        }

        /**
         * Returns <code>true</code> if the items ids are stable across changes in the underlying data.
         *
         * @return True if the same id always refes to the same object
         * @see #getItemId(int)
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The new list is not announced; callers must notify the adapter, as setCurrentTabSelected
         * does.
         */
        public void setDataSet(List<T> dataSet) {
            mDataSet = dataSet;
        }
    }
}

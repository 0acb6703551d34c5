/*
 * Shows the orange entries of one group, named by the "name" intent extra, as a list where each
 * key's real value and mock value can be viewed, copied, edited or removed. initExtra wires a
 * RecyclerView to OrangeDetailAdapter, which holds a map from AtomOrangeUtils.searchValues built
 * from the group, the current keyword and the search type. The search box, the all/mock filter
 * tabs and the add and clear actions all feed the adapter, which re-queries and redraws. Changes
 * go through AtomInputDialog to AtomOrangeUtils.putMock or removeMock, and each is followed by
 * adapter.refresh so the list matches the stored mocks.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomOrange;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrangeDetailActivity extends BaseActivity implements View.OnClickListener {
    public String groupName;
    public RecyclerView recyclerView;
    public OrangeDetailAdapter adapter;
    public SearchView searchView;

    /**
     * Filter tabs, set up by isMainThread; onClick checks membership here to tell a tab click from
     * an action click. Stays null if the action area is missing from the layout.
     */
    public List<TextView> filterViews;

    /**
     * Add and clear buttons, built with the filter tabs; null under the same condition, in which
     * case onClick ignores every click.
     */
    public List<View> actionViews;

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_orange_detail;
    }

    @Override
    public void initExtra() {
        // Can be null or empty; removeKey then does nothing, and the add dialog starts with an
        // empty group field.
        groupName = getIntent().getStringExtra("name");

        recyclerView = findViewById(R.id.am);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before the search listener and the filter tabs are wired, since
        // both call into it straight away.
        adapter = new OrangeDetailAdapter(this, groupName);
        recyclerView.setAdapter(adapter);

        searchView = findViewById(R.id.an);
        // Expands the field and then drops focus, so the box opens ready to type in but without
        // focus.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returns true with no further work, because filtering already happens on every
                // text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke re-runs searchValues with the new keyword under the current
                // search type.
                adapter.setKeyword(s);
                return true;
            }
        });

        // Builds the filter tabs and action buttons; this runs after the adapter exists so their
        // clicks have a target.
        isMainThread();

        setHeader(groupName);
    }

    // Builds the action bar (add / clear mock) and the filter tabs (all / mock).
    private void isMainThread() {
        // When the layout lacks this container, both view lists stay null and the tabs and actions
        // are never created.
        View action = findViewById(R.id.N);
        if (action == null) {
            return;
        }
        LinearLayout actionContainer = findViewById(R.id.P);
        // Clearing first means a repeated call does not pile up duplicate buttons.
        actionContainer.removeAllViews();
        View addAction = AtomOrangeUtils.createAddButton(this, this);
        View clearAction = AtomOrangeUtils.createTextView(this, this, "ClearMock", "clear", true);
        actionViews = new ArrayList<>();
        actionViews.add(addAction);
        actionViews.add(clearAction);
        actionContainer.addView(addAction);
        actionContainer.addView(AtomOrangeUtils.createSpacer(this));
        actionContainer.addView(clearAction);

        action.setVisibility(View.VISIBLE);

        LinearLayout container = findViewById(R.id.O);
        container.removeAllViews();
        filterViews = new ArrayList<>();
        // The all tab is created with true and the mock tab with false, in line with the adapter
        // starting on SearchAll.
        TextView allFilter = AtomOrangeUtils.createTextView(this, this, "全部", "all", true);
        TextView mockFilter = AtomOrangeUtils.createTextView(this, this, "Mock", "mock", false);
        filterViews.add(allFilter);
        filterViews.add(mockFilter);
        container.addView(allFilter);
        container.addView(AtomOrangeUtils.createSpacer(this));
        container.addView(mockFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // contains compares by identity for plain Views, so only the exact tab instances created
        // in isMainThread match.
        if (filterViews != null && filterViews.contains(view)) {
            // Exactly one tab, the clicked one, is drawn dark and bold; every other tab is drawn
            // grey and normal, so the highlight always follows the last click.
            for (TextView v : filterViews) {
                if (view == v) {
                    v.setTextColor(Color.parseColor("#333333"));
                    v.setTypeface(null, Typeface.BOLD);
                    // The tag string set when the tab was created picks the search type; a tag
                    // that is neither "all" nor "mock" restyles the tab but leaves the filter
                    // unchanged.
                    String type = AtomOrangeUtils.getViewTag(v);
                    if ("all".equalsIgnoreCase(type)) {
                        adapter.setSearchType(AtomOrangeUtils.SearchType.SearchAll);
                    } else if ("mock".equalsIgnoreCase(type)) {
                        adapter.setSearchType(AtomOrangeUtils.SearchType.SearchMock);
                    }
                } else {
                    v.setTextColor(Color.parseColor("#999999"));
                    v.setTypeface(null, Typeface.NORMAL);
                }
            }
        } else if (actionViews != null && actionViews.contains(view)) {
            String type = AtomOrangeUtils.getViewTag(view);
            if ("add".equalsIgnoreCase(type)) {
                showAddDialog();
            } else if ("clear".equalsIgnoreCase(type)) {
                // Passes an empty key for the current group; what removeMock drops for an empty
                // key is decided by AtomOrangeUtils.
                removeKey("");
            }
        }
    }

    private void showAddDialog() {
        AtomInputDialog dialog = new AtomInputDialog(this);
        // The group field is prefilled with this page's group, while the key and value fields
        // start empty.
        dialog.showInput("新增orange配置", "取消", "确定", groupName, "", "",
                new AtomInputDialog.BtnClickListener() {
                    @Override
                    public void onConfirm(String group, String tvValue, String inputValue) {
                        // The checks run in order (group, key, value, then duplicate), and the
                        // first failure shows a toast and keeps the dialog open.
                        if (TextUtils.isEmpty(group)) {
                            showToast("请输入group信息", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(tvValue)) {
                            showToast("请输入key信息", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(inputValue)) {
                            showToast("请输入value信息", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Adding never overwrites: a key that already has a mock in that group is
                        // rejected, and the edit dialog is the way to change it.
                        if (AtomOrangeUtils.hasMock(group, tvValue)) {
                            showToast("已经存在这个KEY", Toast.LENGTH_SHORT);
                            return;
                        }
                        AtomOrangeUtils.putMock(group, tvValue, inputValue);
                        // The list is re-queried before the dialog closes, so the new mock shows
                        // up under the current keyword and filter.
                        adapter.refresh();
                        dialog.dismiss();
                    }
                });
    }

    public void showEditDialog(CharSequence tvSequence, CharSequence valueSequence,
                               CharSequence mockSequence) {
        AtomInputDialog dialog = new AtomInputDialog(this);
        // A row with no key text opens nothing.
        if (tvSequence == null || TextUtils.isEmpty(tvSequence.toString())) {
            return;
        }
        // Prefer the mock value, fall back to the real value.
        String text = "";
        // For example, mock "1" with value "0" prefills "1"; mock "" with value "0" prefills "0";
        // if both are empty the field starts empty.
        if (mockSequence != null && !TextUtils.isEmpty(mockSequence.toString())) {
            text = mockSequence.toString();
        } else if (valueSequence != null && !TextUtils.isEmpty(valueSequence.toString())) {
            text = valueSequence.toString();
        }
        dialog.showInput("修改orange配置", "取消", "确定", groupName, tvSequence.toString(), text,
                new AtomInputDialog.BtnClickListener() {
                    @Override
                    public void onConfirm(String group, String tvValue, String inputValue) {
                        if (TextUtils.isEmpty(group)) {
                            showToast("请输入group信息", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(tvValue)) {
                            showToast("请输入key信息", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (TextUtils.isEmpty(inputValue)) {
                            showToast("请输入value信息", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Unlike the add dialog there is no duplicate check, so confirming
                        // overwrites any mock stored for that group and key.
                        AtomOrangeUtils.putMock(group, tvValue, inputValue);
                        adapter.refresh();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Works on the activity's group, not the group typed in a dialog; with no group name nothing
     * is removed and the list is not refreshed.
     */
    public void removeKey(String key) {
        if (!TextUtils.isEmpty(groupName)) {
            AtomOrangeUtils.removeMock(groupName, key);
            adapter.refresh();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    public class OrangeDetailAdapter extends RecyclerView.Adapter {

        public Context context;
        public String groupName;
        /**
         * Key-to-entry map for the current query; a list position is the index of a key in this
         * map's iteration order.
         */
        public Map<String, AtomOrangeUtils.OrangeValue> values;
        public String keyword;
        public AtomOrangeUtils.SearchType searchType;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates OrangeDetailViewHolder.
            bindViewHolder((OrangeDetailViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public OrangeDetailAdapter(Context context, String groupName) {
            this.context = context;
            this.groupName = groupName;
            keyword = "";
            searchType = AtomOrangeUtils.SearchType.SearchAll;
            // The first query uses an empty keyword under SearchAll, so the list is filled before
            // any search or tab is used.
            values = AtomOrangeUtils.searchValues(groupName, keyword, searchType);

        }

        public void setSearchType(AtomOrangeUtils.SearchType searchType) {
            this.searchType = searchType;
            // Reads the activity's groupName, which holds the same string that was passed to the
            // constructor.
            values = AtomOrangeUtils.searchValues(OrangeDetailActivity.this.groupName, keyword, searchType);
            notifyDataSetChanged();
        }

        /**
         * Keeps the current keyword and search type and only reloads the data, so it is called
         * after any putMock or removeMock.
         */
        public void refresh() {
            values = AtomOrangeUtils.searchValues(OrangeDetailActivity.this.groupName, keyword, searchType);
            notifyDataSetChanged();
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
            values = AtomOrangeUtils.searchValues(OrangeDetailActivity.this.groupName, keyword, searchType);
            notifyDataSetChanged();
        }

        @NonNull
        public OrangeDetailViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.atom_layout_orange_detail_item, parent, false);
            return new OrangeDetailViewHolder(view);
        }

        public void bindViewHolder(@NonNull OrangeDetailViewHolder holder, int position) {
            try {
                // The key set is turned into an array on every bind, and its order must match the
                // one seen by getItemCount; for example, with keys {a, b}, position 1 binds "b".
                Object[] keys = values.keySet().toArray();
                // A position beyond the key count leaves the holder as it was instead of throwing.
                if (position >= 0 && keys != null && keys.length > position) {
                    Object key = keys[position];
                    holder.bind((String) key, values.get(key), position);
                }
            } catch (Throwable throwable) {
                // binding errors are ignored
            }
        }


        @Override
        public int getItemCount() {
            // Before the first query result, or if searchValues returns null, the list shows zero
            // rows.
            if (values == null || values.keySet() == null) {
                return 0;
            } else {
                return values.keySet().size();
            }
        }
    }

    public class OrangeDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView keyView;
        public View mockRow;
        public TextView mockView;
        public TextView mockLabel;
        public TextView valueView;
        public TextView valueLabel;
        public View divider;

        public OrangeDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            this.keyView = itemView.findViewById(R.id.cT);
            this.valueView = itemView.findViewById(R.id.cY);
            this.valueLabel = itemView.findViewById(R.id.cZ);
            this.mockView = itemView.findViewById(R.id.cW);
            this.mockRow = itemView.findViewById(R.id.cV);
            // Every listener reads the text currently in the views, so it acts on whatever row the
            // holder was last bound to, not on the row it was created for.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(keyView.getText(), valueView.getText(), mockView.getText());
                }
            });
            // Tapping the mock row deletes that key's mock, but only when a mock text is shown; an
            // empty mock makes the tap do nothing.
            this.mockRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mockView == null || mockView.getText() == null ||
                            TextUtils.isEmpty(mockView.getText().toString())) {
                        return;
                    }
                    removeKey(keyView.getText().toString());
                }
            });
            // Returning true consumes the long press, so the short-click edit dialog does not also
            // open.
            this.mockView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mockView == null || mockView.getText() == null) {
                        return false;
                    }
                    AtomUtil.copyToClipboard(v.getContext(), mockView.getText().toString());
                    Toast.makeText(v.getContext(), "复制Mock成功", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            this.mockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(keyView.getText(), valueView.getText(), mockView.getText());
                }
            });
            this.valueView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (valueView == null || valueView.getText() == null) {
                        return false;
                    }
                    AtomUtil.copyToClipboard(v.getContext(), valueView.getText().toString());
                    Toast.makeText(v.getContext(), "复制Value成功", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            this.valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(keyView.getText(), valueView.getText(), mockView.getText());
                }
            });
            // mockLabel and divider are looked up after the listeners are set, but bind needs
            // them, so they must stay assigned in this constructor.
            this.mockLabel = itemView.findViewById(R.id.cX);
            this.divider = itemView.findViewById(R.id.cU);
        }


        public void bind(String keyName, AtomOrangeUtils.OrangeValue oc, int position) {
            keyView.setText(keyName);
            // The value line and its label show only for a non-empty real value; otherwise the
            // text is cleared so a recycled row cannot keep an old value.
            if (oc != null && !TextUtils.isEmpty(oc.value)) {
                valueView.setText(oc.value);
                valueLabel.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.VISIBLE);
            } else {
                valueView.setText("");
                valueLabel.setVisibility(View.GONE);
                valueView.setVisibility(View.GONE);
            }
            // A null entry or empty mock hides the whole mock row, and with it the row's
            // remove-on-tap.
            if (oc == null || TextUtils.isEmpty(oc.mockValue)) {
                mockView.setText("");
                mockLabel.setVisibility(View.GONE);
                mockView.setVisibility(View.GONE);
                mockRow.setVisibility(View.GONE);
            } else {
                mockView.setText(oc.mockValue);
                mockLabel.setVisibility(View.VISIBLE);
                mockView.setVisibility(View.VISIBLE);
                mockRow.setVisibility(View.VISIBLE);
            }
            // The divider is hidden on the first row only, so separators appear between rows and
            // never above the top one.
            if (position > 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

}

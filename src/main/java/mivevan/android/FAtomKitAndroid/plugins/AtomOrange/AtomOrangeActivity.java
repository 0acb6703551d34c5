/*
 * Shows configuration groups in a searchable list and lets the user add mock values, clear them,
 * or import a batch of them. initExtra sets up the notice, the operation bar of action and filter
 * buttons, the adapter and the search box. When the launching intent carries an "id" extra, it
 * posts a request, and applyOrangeContent writes each returned key under the returned namespace
 * through AtomOrangeUtils.putMock. The adapter keeps the current query and SearchType and asks
 * AtomOrangeUtils.searchKeys again whenever either changes. Every path that writes mocks ends with
 * adapter.refresh. Tapping a row opens OrangeDetailActivity for that group.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomOrange;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.ConfigCenter;
import com.taobao.orange.OrangeConfig;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orange配置查看
 */
public class AtomOrangeActivity extends BaseActivity implements View.OnClickListener {

    public SearchView searchView;
    public RecyclerView recyclerView;
    public OrangeGroupAdapter adapter;
    /**
     * filterViews and actionViews are filled only by initOperationBar. They stay null when the
     * operation bar container is missing, and onClick checks for that.
     */
    public List<TextView> filterViews;
    public List<View> actionViews;

    /**
     * The adapter is created before the query listener and the network callback are attached,
     * because both of them call into it.
     */
    @Override
    public void initExtra() {
        setHeader("Orange配置查看");
        //添加默认提示
        if (!(OrangeConfig.a() instanceof AtomOrangeConfigMock)) {
            setDetail("您的安装包无法进行orangemock，如有需要，可联系张三解决");
        } else {
            setDetail(null);
        }
        initOperationBar();
        // Logs the JSON form of ConfigCenter.a().e() for inspection.
        Log.d("AtomOrangeActivity", JSON.toJSONString(ConfigCenter.a().e()));
        recyclerView = findViewById(R.id.ao);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new OrangeGroupAdapter(this);
        recyclerView.setAdapter(adapter);
        searchView = findViewById(R.id.ap);
        // Turning off both iconified flags keeps the field expanded. clearFocus then removes the
        // focus it would otherwise take when the page opens.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        //ime_options
        searchView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Each text change filters the list again. Submit returns true, so the event is consumed
        // with no further action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filterByQuery(newText);
                return true;
            }
        });

        // The id is sent both in the URL query and in the JSON body. A success passes the raw body
        // to applyOrangeContent, and a failure shows the error text as a toast.
        if (this.getIntent() != null) {
            String id = getIntent().getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                JSONObject params = new JSONObject();
                params.put("id", id);
                String url = "https://tools.example/api/orange/getContent?id=" + id;
                AtomUtil.postJson(url, params, new AtomUtil.NetCallback() {
                    @Override
                    public void onSuccess(String response) {
                        applyOrangeContent(response);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        showToast(errorMsg, 0);
                    }
                });
            }
        }
    }

    /**
     * Expects a body of the form {"data":{"namespace":G,"content":{k:v,...}}}. For example,
     * {"data":{"namespace":"g1","content":{"a":"1","b":"2"}}} leads to putMock("g1","a","1") and
     * putMock("g1","b","2"), then the success toast and a refresh. A parse error is caught and
     * leaves jsonObject null. That case, like a missing namespace or an empty content object,
     * writes nothing and shows the "nothing to apply" toast.
     */
    public void applyOrangeContent(String response) {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(response);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String groupName = null;
        if (jsonObject != null && jsonObject.getJSONObject("data") != null && jsonObject.getJSONObject("data").containsKey("namespace")) {
            groupName = jsonObject.getJSONObject("data").getString("namespace");
        }
        JSONObject content = null;
        if (jsonObject != null && jsonObject.getJSONObject("data") != null && jsonObject.getJSONObject("data").getJSONObject("content") != null) {
            content = jsonObject.getJSONObject("data").getJSONObject("content");
        }
        if (!TextUtils.isEmpty(groupName) && content != null && content.keySet() != null && content.keySet().size() > 0) {
            for (String key : content.keySet()) {
                // fastjson's getString turns values that are not strings, such as numbers or
                // nested objects, into text before they are stored.
                AtomOrangeUtils.putMock(groupName, key, content.getString(key));
            }
            showToast("配置已生效", 0);
            adapter.refresh();
        }else{
            showToast("没有要生效的配置", 0);
        }

    }

    /**
     * Returns early, without building anything, when the container is missing. Otherwise it builds
     * two action buttons tagged "add" and "clear" and two filter buttons tagged "all" and "mock".
     * All four use this activity as their click listener, and onClick dispatches on these tags.
     */
    private void initOperationBar() {
        View actionView = findViewById(R.id.N);
        if (actionView == null) {
            return;
        }
        LinearLayout actionContainer = findViewById(R.id.P);
        // Clearing the containers first keeps buttons from being duplicated if the bar is built
        // again.
        actionContainer.removeAllViews();
        View addView = AtomOrangeUtils.createAddButton(this, this);
        TextView clearView = AtomOrangeUtils.createTextView(this, this, "ClearMock", "clear", true);
        actionViews = new ArrayList<>();
        actionViews.add(addView);
        actionViews.add(clearView);
        actionContainer.addView(addView);
        actionContainer.addView(AtomOrangeUtils.createSpacer(this));
        actionContainer.addView(clearView);
        actionView.setVisibility(View.VISIBLE);

        LinearLayout filterContainer = findViewById(R.id.O);
        filterContainer.removeAllViews();
        filterViews = new ArrayList<>();
        TextView all = AtomOrangeUtils.createTextView(this, this, "全部", "all", true);
        TextView mockOnly = AtomOrangeUtils.createTextView(this, this, "Mock", "mock", false);
        filterViews.add(all);
        filterViews.add(mockOnly);
        filterContainer.addView(all);
        filterContainer.addView(AtomOrangeUtils.createSpacer(this));
        filterContainer.addView(mockOnly);
    }

    /**
     * Applies the current query again so that mocks changed while the page was paused, for example
     * on the detail page, show up when it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null && searchView.getQuery() != null) {
            adapter.filterByQuery(searchView.getQuery().toString());
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_orange;
    }

    /**
     * For a filter button, the tapped one becomes dark and bold, the others turn grey and normal,
     * and the tag picks the adapter's SearchType. For an action button, the tag chooses between
     * opening the add dialog and clearing.
     */
    @Override
    public void onClick(View v) {
        if (filterViews != null && filterViews.contains(v)) {
            for (TextView view : filterViews) {
                if (v == view) {
                    view.setTextColor(Color.parseColor("#333333"));
                    view.setTypeface(null, Typeface.BOLD);
                    String type = getViewTag(view);
                    if ("all".equalsIgnoreCase(type)) {
                        filterAll();
                    } else if ("mock".equalsIgnoreCase(type)) {
                        filterMock();
                    }
                } else {
                    view.setTextColor(Color.parseColor("#999999"));
                    view.setTypeface(null, Typeface.NORMAL);
                }
            }
        } else if (actionViews != null && actionViews.contains(v)) {
            String type = getViewTag(v);
            if ("add".equalsIgnoreCase(type)) {
                showAddDialog();
            } else if ("clear".equalsIgnoreCase(type)) {
                // Passes an empty group and an empty key, then reloads the list from
                // AtomOrangeUtils.
                AtomOrangeUtils.removeMock("", "");
                adapter.refresh();
            }
        }
    }

    /**
     * Returns a String tag as it is and turns any other tag into text by concatenation, so a view
     * with no tag gives "null". A null view gives "". Neither of these matches any tag that
     * onClick checks for.
     */
    public String getViewTag(View v) {
        String type = "";
        if (v != null) {
            if (v.getTag() instanceof String) {
                type = ((String) v.getTag());
            } else {
                try {
                    type = "" + v.getTag();
                } catch (Throwable e) {
                }
            }
        }
        return type;
    }

    /**
     * The fields are checked in the order group, key, value, and only the first empty one is
     * reported. The dialog stays open until all three are filled; then the mock is stored, the
     * list refreshed and the dialog dismissed.
     */
    private void showAddDialog() {
        final AtomInputDialog advDialog = new AtomInputDialog(this);
        advDialog.showInput("新增orange配置", "取消", "确定", "", "", "", new AtomInputDialog.BtnClickListener() {
            @Override
            public void onConfirm(String group, String key, String defaultValue) {
                if (TextUtils.isEmpty(group)) {
                    showToast("请输入group信息", 0);
                } else if (TextUtils.isEmpty(key)) {
                    showToast("请输入key信息", 0);
                } else if (TextUtils.isEmpty(defaultValue)) {
                    showToast("请输入value信息", 0);
                } else {
                    AtomOrangeUtils.putMock(group, key, defaultValue);
                    adapter.refresh();
                    advDialog.dismiss();
                }
            }
        });
    }

    private void filterAll() {
        adapter.setSearchType(AtomOrangeUtils.SearchType.SearchAll);
    }

    private void filterMock() {
        adapter.setSearchType(AtomOrangeUtils.SearchType.SearchMock);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    /**
     * groups maps each group name to the subtitle text shown under it. Rows are indexed by the
     * iteration order of this map's key set, both when counting and when binding.
     */
    public class OrangeGroupAdapter extends RecyclerView.Adapter {
        public String query;
        public AtomOrangeUtils.SearchType searchType;
        public Map<String, String> groups;
        public Context context;

        public OrangeGroupAdapter(Context context) {
            this.context = context;
            this.query = "";
            this.searchType = AtomOrangeUtils.SearchType.SearchAll;
            this.groups = AtomOrangeUtils.searchKeys(query, searchType);
        }

        /**
         * Each mutator recomputes groups from the query and search type together and then rebinds
         * the whole list. Changing the filter keeps the query, and changing the query keeps the
         * filter.
         */
        public void filterByQuery(String text) {
            this.query = text;
            this.groups = AtomOrangeUtils.searchKeys(text, searchType);
            this.notifyDataSetChanged();
        }

        public void refresh() {
            this.groups = AtomOrangeUtils.searchKeys(query, searchType);
            this.notifyDataSetChanged();
        }

        public void setSearchType(AtomOrangeUtils.SearchType searchType) {
            this.searchType = searchType;
            this.groups = AtomOrangeUtils.searchKeys(query, searchType);
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 创建 item view
            // 创建 view holder
            return inflateHolder(parent, viewType);
        }

        @NonNull
        public OrangeGroupViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.atom_layout_orange_item, parent, false);
            return new OrangeGroupViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((OrangeGroupViewHolder) holder, position);
        }

        public void bindHolder(@NonNull OrangeGroupViewHolder holder, int position) {
            // data binding
            try {
                // The keys array is rebuilt on every bind so that it matches the current groups
                // map. A position out of range, or any exception, leaves the row with whatever it
                // showed before.
                Object[] keys = groups.keySet().toArray();
                if (position >= 0 && keys != null && keys.length > position) {
                    String group = (String) keys[position];
                    holder.bindItem(group, groups.get(group), position);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        public int getItemCount() {
            // A null map gives an empty list rather than an error.
            if (groups != null) {
                return groups.keySet().size();
            }
            return 0;
        }

    }

    public class OrangeGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View badgeView;
        public TextView countView;
        public TextView titleView;
        public TextView subtitleView;

        public OrangeGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.dc);
            subtitleView = itemView.findViewById(R.id.dd);
            badgeView = itemView.findViewById(R.id.db);
            countView = itemView.findViewById(R.id.da);
            itemView.setOnClickListener(this);
        }

        /**
         * The badge is shown on every row except the one at position 0. The subtitle is hidden
         * when its text is empty.
         */
        public void bindItem(String title, String subTitle, int position) {
            titleView.setText(title);
            if (position > 0) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                subtitleView.setText(subTitle);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            // The count does not depend on the list's current filter: it searches the group with
            // an empty query and SearchAll. For example, three values give "3条".
            Map<String, AtomOrangeUtils.OrangeValue> groups = AtomOrangeUtils.searchValues(title, "", AtomOrangeUtils.SearchType.SearchAll);
            int size = 0;
            if (groups != null && groups.keySet() != null) {
                size = groups.keySet().size();
            }
            countView.setText(size + "条");
        }


        @Override
        public void onClick(View v) {
            // Passes the row's displayed title as the "name" extra. That title is the group key
            // that was bound to this row.
            Intent intent = new Intent();
            intent.setClass(v.getContext(), OrangeDetailActivity.class);
            intent.putExtra("name", titleView.getText());
            v.getContext().startActivity(intent);
        }
    }
}

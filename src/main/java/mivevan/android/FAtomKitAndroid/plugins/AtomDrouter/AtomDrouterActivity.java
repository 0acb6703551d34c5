/*
 * Shows the dynamic-router configuration stored through PreferencesUtil as a scrolling list with
 * two tabs, "dynamic" for packages grouped by id and "router" for plain route rules. initExtra
 * builds the list and header, and the Adapter reads the stored JSON once on construction and again
 * on each reload. The Adapter splits every rule into either a DynamicGroup or the flat ruleList.
 * Tapping a group row restarts this activity with a "bizId" extra, and that instance lists only
 * that group's pages. Each method first hands its call to $ipChange when a handler is set there,
 * and runs its own body only otherwise.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomDrouter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.plugins.AtomOrange.AtomOrangeUtils;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtomDrouterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared static hook: when it is non-null, each method below passes its arguments and a method
     * key string to it and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * The two tab views ("dynamic" and "router"), rebuilt by initTabs; onClick uses membership in
     * this list to tell a tab tap from a reload tap.
     */
    public List<TextView> tabViews;
    /**
     * Holds only the reload button; a view found here is treated as reload only if its tag is also
     * "reload".
     */
    public List<View> reloadViews;
    public RecyclerView recyclerView;
    public Adapter adapter;
    /**
     * Tag of the selected tab, either "dynamic" or "router"; the Adapter and ViewHolder read it on
     * each count and bind, so changing it needs notifyDataSetChanged to take effect.
     */
    public String tabType = "dynamic";
    /**
     * Group id being drilled into, taken from the "bizId" intent extra; null or empty means the
     * top-level screen.
     */
    public String bizId = "";
    public TextView tipView;

    static {
        ReportUtil.trackClass(-307611363);
        ReportUtil.trackClass(-1201612728);
    }

    @Override
    public int getLayoutResId() {
        IpChange patch = $ipChange;
        if (patch != null && patch instanceof IpChange) {
            return ((Number) patch.ipc$dispatch("c.()I", new Object[]{this})).intValue();
        }
        // Layout that must contain the views looked up by id in initExtra and initTabs.
        return R.layout.atom_layout_drouter;
    }

    @Override
    public void initExtra() {
        IpChange patch = $ipChange;
        if (patch != null && patch instanceof IpChange) {
            patch.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // Header title shown on the page ("司南").
        setHeader("司南");
        tipView = findViewById(R.id.K);
        recyclerView = findViewById(R.id.J);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The Adapter loads its data in its constructor, so the list has content before the first
        // layout pass.
        adapter = new Adapter(this);
        recyclerView.setAdapter(adapter);
        // getStringExtra returns null when the extra is absent; later checks use
        // TextUtils.isEmpty, which treats null and "" alike.
        bizId = getIntent().getStringExtra("bizId");
        EnvConstant envConstant = UniApi.getEnv().getEnvConstant();
        // Defaults to production ("线上"); only the four named environment constants pick another
        // label, so any other value keeps this one.
        String envName = "线上";
        if (envConstant == EnvConstant.DAILY) {
            envName = "日常";
        } else if (envConstant == EnvConstant.DAILY2) {
            envName = "日常2";
        } else if (envConstant == EnvConstant.SPEC) {
            envName = "安全生产";
        } else if (envConstant == EnvConstant.PRECAST) {
            envName = "预发";
        }
        // Tells the user the list shows the config in effect for the current environment.
        tipView.setText("以下是" + envName + "环境下正在生效的配置");
        // Runs after bizId is read, because initTabs decides visibility from it.
        initTabs();
    }

    private void initTabs() {
        IpChange patch = $ipChange;
        if (patch != null && patch instanceof IpChange) {
            patch.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // If view R.id.N is absent from the layout, no tabs or reload button are built at all.
        View v = findViewById(R.id.N);
        if (v == null) return;
        // A drill-down screen (bizId set) hides this area, so only the top-level screen shows the
        // tab and reload controls.
        if (!TextUtils.isEmpty(bizId)) v.setVisibility(View.GONE);
        else v.setVisibility(View.VISIBLE);
        LinearLayout parentView = findViewById(R.id.P);
        parentView.removeAllViews();
        // Built already in the selected style; its "reload" tag is what onClick checks.
        TextView reloadView = createTab(this, this, "重新加载", "reload", true);
        reloadViews = new ArrayList<>();
        reloadViews.add(reloadView);
        parentView.addView(AtomOrangeUtils.createSpacer(this));
        parentView.addView(reloadView);
        // parentView is reused for the second container, R.id.O, which holds the tabs.
        parentView = findViewById(R.id.O);
        parentView.removeAllViews();
        tabViews = new ArrayList<>();
        // Each tab's tag carries its tabType value, and it starts selected when it matches the
        // current tabType, so on first build "dynamic" is bold.
        TextView tabView = AtomOrangeUtils.createTextView(this, this, "动态包", "dynamic", "dynamic".equalsIgnoreCase(tabType));
        TextView tabView2 = AtomOrangeUtils.createTextView(this, this, "路由", "router", "router".equalsIgnoreCase(tabType));
        tabViews.add(tabView);
        tabViews.add(tabView2);
        parentView.addView(tabView);
        parentView.addView(AtomOrangeUtils.createSpacer(this));
        parentView.addView(tabView2);
    }

    /**
     * Builds a wrap-content text tab whose tag is the given string and whose clicks go to the
     * given listener; selected tabs use dark bold 15dp text, others grey normal text, the same two
     * looks onClick switches between.
     */
    public static TextView createTab(Context context, OnClickListener clickListener, String name, String tag, boolean selected) {
        IpChange patch = $ipChange;
        if (patch != null && patch instanceof IpChange) {
            return (TextView) patch.ipc$dispatch("a.(Landroid/content/Context;Landroid/view/View$OnClickListener;Ljava/lang/String;Ljava/lang/String;Z)Landroid/widget/TextView;",
                    new Object[]{context, clickListener, name, tag, new Boolean(selected)});
        }
        TextView textView = new TextView(context);
        textView.setText(name);
        textView.setTag(tag);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (selected) {
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTypeface(null, Typeface.NORMAL);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setOnClickListener(clickListener);
        return textView;
    }

    @Override
    public String getPageName() {
        IpChange patch = $ipChange;
        if (patch != null && patch instanceof IpChange) {
            return (String) patch.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        // No page name or spm value is reported for this screen.
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        IpChange patch = $ipChange;
        if (patch != null && patch instanceof IpChange) {
            return (String) patch.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        IpChange patch = $ipChange;
        if (patch != null && patch instanceof IpChange) {
            patch.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            return;
        }
        // Tab taps are tested first: the tapped tab turns bold and dark, every other tab turns
        // grey, and tabType takes the tapped tab's tag.
        if (tabViews != null && tabViews.contains(v)) {
            for (TextView view : tabViews) {
                if (v == view) {
                    view.setTextColor(Color.parseColor("#333333"));
                    view.setTypeface(null, Typeface.BOLD);
                    tabType = AtomOrangeUtils.getViewTag(view);
                    // Called inside the loop only for the tapped tab, so the list redraws once per
                    // tap with the new tabType.
                    adapter.notifyDataSetChanged();
                } else {
                    view.setTextColor(Color.parseColor("#999999"));
                    view.setTypeface(null, Typeface.NORMAL);
                }
            }
        } else if (reloadViews != null && reloadViews.contains(v)) {
            if ("reload".equalsIgnoreCase(AtomOrangeUtils.getViewTag(v))) {
                // Rereads the stored data into new groups and ruleList, then redraws; the current
                // tab and bizId are kept.
                adapter.loadData();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches no method name: for any name it throws InstantReloadException naming the method, its
     * hash code and this class.
     */
    public static Object ipc$super(AtomDrouterActivity instance, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity"));
        } catch (Throwable throwable) {
            // The catch sends the exception just thrown back out unchanged through rethrow$.
            throw rethrow$(throwable);
        }
    }

    /**
     * The unchecked generic cast lets any Throwable, checked ones included, leave a method that
     * does not declare it; the return type lets callers write "throw rethrow$(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Inner class so it can read the activity's tabType and bizId; what it counts and binds
     * depends on both, as getItemCount and bindHolder show.
     */
    public class Adapter extends RecyclerView.Adapter {
        public static transient volatile IpChange $ipChange;
        /**
         * Dynamic packages sorted by numeric groupId; each group's pages are sorted by numeric
         * pageIndex.
         */
        public List<DynamicGroup> groups;
        /**
         * Rules shown on the "router" tab: every item without a usable mapKeyId/ruleId pair, plus
         * items whose mapKeyId has no page index after the rule id.
         */
        public List<JSONObject> ruleList;
        public Context context;

        static {
            ReportUtil.trackClass(1718703784);
        }

        public Adapter(Context context) {
            this.context = context;
            // Data is loaded here, so counts are valid as soon as the adapter is attached.
            this.loadData();
        }

        public void loadData() {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                patch.ipc$dispatch("a.()V", new Object[]{this});
                return;
            }
            // Fresh containers on every call, so a reload never keeps entries from the previous
            // load.
            ruleList = new ArrayList<>();
            Map<String, DynamicGroup> dataMap = new HashMap<>();
            try {
                // The stored data is used only when it is a fastjson JSONObject; anything else
                // leaves both lists empty.
                Object obj = PreferencesUtil.instance.getData();
                if (obj instanceof JSONObject) {
                    JSONObject rootJson = (JSONObject) obj;
                    for (String key : rootJson.keySet()) {
                        // Each top-level key is expected to hold an array; keys with missing or
                        // empty arrays are skipped, and the items of all remaining arrays are
                        // merged.
                        if (rootJson.getJSONArray(key) == null || rootJson.getJSONArray(key).size() <= 0)
                            continue;
                        for (int i = 0; i < rootJson.getJSONArray(key).size(); i++) {
                            JSONObject rItem = rootJson.getJSONArray(key).getJSONObject(i);
                            String mapKeyId = rItem.getString("mapKeyId");
                            String ruleId = rItem.getString("ruleId");
                            // Items with a null or short mapKeyId (under 6 chars) or an empty
                            // ruleId cannot be split into group and page, so they go straight to
                            // the router list.
                            if (mapKeyId == null || mapKeyId.length() < 6 || TextUtils.isEmpty(ruleId)) {
                                ruleList.add(rItem);
                            } else {
                                // mapKeyId: 3-char group id, then "0" + ruleId + "0", then the page index
                                String groupId = mapKeyId.substring(0, 3);
                                // Example: ruleId "45" and mapKeyId "12304505" give groupId "123"
                                // and extraInfo "04505", which starts with "0450", so pageIndex
                                // becomes "5".
                                String extraInfo = mapKeyId.substring(3);
                                String pageIndex = "";
                                if (extraInfo.startsWith("0" + ruleId + "0")) {
                                    // The rule id is joined into a regex here, and the "^" anchor
                                    // removes only the leading "0"+ruleId+"0".
                                    pageIndex = extraInfo.replaceAll("^0" + ruleId + "0", "");
                                }
                                // Only a non-empty page index marks a dynamic-package page; it is
                                // written back into the item as "pageIndex" for sorting and
                                // display.
                                if (!TextUtils.isEmpty(pageIndex)) {
                                    rItem.put("pageIndex", pageIndex);
                                } else {
                                    // 路由
                                    ruleList.add(rItem);
                                    continue;
                                }
                                // The first item seen for a groupId creates the group and names
                                // it, so a later item's target never renames an existing group.
                                if (!dataMap.containsKey(groupId)) {
                                    DynamicGroup dataItem = new DynamicGroup();
                                    dataItem.groupId = groupId;
                                    String target = rItem.getString("target");
                                    if (!TextUtils.isEmpty(target)) {
                                        // Drops everything up to the last "/flu/", then everything
                                        // from the next "/" on; e.g. target "x/y/flu/home/detail"
                                        // gives "home". If target has no "/flu/", only the second
                                        // step applies.
                                        dataItem.groupName = target.replaceAll("^.+\\/flu\\/", "").replaceAll("\\/.+$", "");
                                    }
                                    dataItem.pages = new ArrayList<JSONObject>();
                                    dataMap.put(groupId, dataItem);
                                }
                                // Each page is added to its group in input order; sorting happens
                                // after the loop.
                                dataMap.get(groupId).pages.add(rItem);
                            }
                        }
                    }
                }
                // Logs the whole raw data as JSON on every load.
                Log.d("getDynamicRouterData", com.alibaba.fastjson.JSON.toJSONString(obj));
            } catch (Throwable throwable) {
            }
            // HashMap order is arbitrary, so the sort below fixes the group order.
            groups = new ArrayList<>(dataMap.values());
            // List.sort needs API 24 (N); below that, groups and pages stay unsorted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                groups.sort(new Comparator() {
                    public static transient volatile IpChange $ipChange;

                    public int compare(DynamicGroup dg1, DynamicGroup dg2) {
                        IpChange patch = $ipChange;
                        if (patch != null && patch instanceof IpChange) {
                            return ((Number) patch.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity$DynamicGroup;Lfliggyx/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity$DynamicGroup;)I",
                                    new Object[]{this, dg1, dg2})).intValue();
                        }
                        // A groupId that does not parse as an int counts as 0, so such groups sort
                        // before positive ids; e.g. "010" vs "002" gives 10 - 2 = 8, placing "002"
                        // first.
                        int g1 = 0;
                        int g2 = 0;
                        try {
                            g1 = Integer.parseInt(dg1.groupId);
                        } catch (Throwable throwable) {
                        }
                        try {
                            g2 = Integer.parseInt(dg2.groupId);
                        } catch (Throwable throwable) {
                        }
                        return g1 - g2;
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        IpChange patch = $ipChange;
                        if (patch != null && patch instanceof IpChange) {
                            return ((Number) patch.ipc$dispatch("compare.(Ljava/lang/Object;Ljava/lang/Object;)I",
                                    new Object[]{this, o1, o2})).intValue();
                        }
                        // The raw Comparator interface passes Objects; they are cast and sent to
                        // the typed overload above.
                        return compare((DynamicGroup) o1, (DynamicGroup) o2);
                    }
                });
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // One comparator instance sorts every group's pages by ascending numeric
                // "pageIndex".
                JSONObjectComparator jc = new JSONObjectComparator("pageIndex");
                for (DynamicGroup group : groups) {
                    group.pages.sort(jc);
                }
            }
        }

        /**
         * Inflates one row layout for every item kind; bindGroup and bindRule then show or hide
         * its buttons.
         */
        @NonNull
        public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                return (ViewHolder) patch.ipc$dispatch("a.(Landroid/view/ViewGroup;I)Lfliggyx/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity$ViewHolder;",
                        new Object[]{this, parent, new Integer(viewType)});
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.atom_layout_drouter_item, parent, false);
            return new ViewHolder(view);
        }

        public void bindHolder(@NonNull ViewHolder holder, int position) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                patch.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity$ViewHolder;I)V",
                        new Object[]{this, holder, new Integer(position)});
                return;
            }
            // Three modes: dynamic tab with bizId lists that group's pages, dynamic tab without
            // bizId lists groups, and any other tab lists ruleList entries.
            if ("dynamic".equalsIgnoreCase(tabType)) {
                if (!TextUtils.isEmpty(bizId)) {
                    if (groups != null && groups.size() > 0) {
                        // Finds the group whose id matches bizId, ignoring case; position indexes
                        // into its sorted pages.
                        for (DynamicGroup group : groups) {
                            if (bizId.equalsIgnoreCase(group.groupId)) {
                                if (position >= 0 && position < group.pages.size()) {
                                    JSONObject jsonObject = group.pages.get(position);
                                    holder.bindRule(jsonObject);
                                }
                            }
                        }
                    }
                } else {
                    // Out-of-range positions are skipped, leaving the holder's previous content.
                    if (position >= 0 && position < groups.size()) {
                        DynamicGroup group = groups.get(position);
                        holder.bindGroup(group);
                    }
                }
            } else {
                if (position >= 0 && position < ruleList.size()) {
                    JSONObject jsonObject = ruleList.get(position);
                    holder.bindRule(jsonObject);
                }
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                return (RecyclerView.ViewHolder) patch.ipc$dispatch("onCreateViewHolder.(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;",
                        new Object[]{this, parent, new Integer(viewType)});
            }
            // RecyclerView calls these overrides; they forward to the typed createHolder and
            // bindHolder.
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                patch.ipc$dispatch("onBindViewHolder.(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V",
                        new Object[]{this, holder, new Integer(position)});
            } else {
                this.bindHolder((ViewHolder) holder, position);
            }
        }

        @Override
        public int getItemCount() {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                return ((Number) patch.ipc$dispatch("getItemCount.()I", new Object[]{this})).intValue();
            }
            // Must return the same counts that bindHolder indexes into, for the same three modes.
            if ("dynamic".equalsIgnoreCase(tabType)) {
                if (!TextUtils.isEmpty(bizId)) {
                    if (groups == null || groups.size() <= 0) return 0;
                    int count = 0;
                    for (DynamicGroup group : groups) {
                        if (bizId.equalsIgnoreCase(group.groupId)) {
                            // If more than one group matched, the last match's page count wins; no
                            // match gives 0.
                            count = group.pages.size();
                        }
                    }
                    return count;
                } else {
                    return groups.size();
                }
            } else {
                // A null ruleList gives 0.
                return ruleList != null ? ruleList.size() : 0;
            }
        }

        /**
         * Like the activity's ipc$super, this throws InstantReloadException for any method name.
         */
        public static Object ipc$super(Adapter instance, String methodName, Object... args) {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity$Adapter"));
        }
    }

    /**
     * One dynamic package: its id (first three chars of mapKeyId), a name taken from the first
     * page's target, and its pages sorted by pageIndex.
     */
    public class DynamicGroup {
        public static transient volatile IpChange $ipChange;
        public String groupId;
        public String groupName;
        public List<JSONObject> pages;

        static {
            ReportUtil.trackClass(-1003982393);
        }
    }

    /**
     * Orders JSONObjects by the integer value of one string key; missing or non-numeric values
     * count as 0. Example: "pageIndex" values "2" and "10" compare as 2 - 10 = -8, so "2" comes
     * first, unlike a string compare.
     */
    public class JSONObjectComparator implements Comparator {
        public static transient volatile IpChange $ipChange;
        public String sortKey;

        static {
            ReportUtil.trackClass(552498084);
            ReportUtil.trackClass(-2099169482);
        }

        public JSONObjectComparator(String sortKey) {
            this.sortKey = sortKey;
        }

        public int compareByKey(JSONObject j1, JSONObject j2) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                return ((Number) patch.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Lcom/alibaba/fastjson/JSONObject;)I",
                        new Object[]{this, j1, j2})).intValue();
            }
            int k1 = 0;
            int k2 = 0;
            try {
                k1 = Integer.parseInt(j1.getString(sortKey));
            } catch (Throwable throwable) {
            }
            try {
                k2 = Integer.parseInt(j2.getString(sortKey));
            } catch (Throwable throwable) {
            }
            return k1 - k2;
        }

        @Override
        public int compare(Object o1, Object o2) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                return ((Number) patch.ipc$dispatch("compare.(Ljava/lang/Object;Ljava/lang/Object;)I",
                        new Object[]{this, o1, o2})).intValue();
            }
            // Casts the raw arguments to JSONObject, as List.sort passes only the pages of a group
            // here.
            return this.compareByKey((JSONObject) o1, (JSONObject) o2);
        }

        @Override
        public boolean equals(Object obj) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                return ((Boolean) patch.ipc$dispatch("equals.(Ljava/lang/Object;)Z", new Object[]{this, obj})).booleanValue();
            }
            return false;
        }
    }

    /**
     * One list row: a text area plus params and copy buttons; the same holder is reused for group
     * rows and rule rows, so each bind resets what the other sets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public static transient volatile IpChange $ipChange;
        public TextView contentView;
        public TextView copyButton;
        public TextView paramsButton;

        static {
            ReportUtil.trackClass(368477880);
            ReportUtil.trackClass(-1201612728);
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Row layout ids: R.id.cp for the content text, R.id.cn for params, R.id.co for copy.
            this.contentView = itemView.findViewById(R.id.cp);
            this.paramsButton = itemView.findViewById(R.id.cn);
            this.copyButton = itemView.findViewById(R.id.co);
        }

        /**
         * Shows a group's id, name and page count, hides both buttons, and makes the whole row
         * open this group's pages.
         */
        public void bindGroup(final DynamicGroup group) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                patch.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity$DynamicGroup;)V",
                        new Object[]{this, group});
                return;
            }
            String content = "";
            // A null group leaves the row text empty, but the click listener below is still set.
            if (group != null) {
                content = "【动态包ID】" + group.groupId + "\n";
                content += "【动态包名称】" + group.groupName + "\n";
                content += "【页面个数】" + group.pages.size();
            }
            this.contentView.setText(content);
            paramsButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
            // Tapping starts a new AtomDrouterActivity with "bizId" set to this group's id; that
            // screen shows only this group's pages on the dynamic tab.
            itemView.setOnClickListener(new OnClickListener() {
                public static transient volatile IpChange $ipChange;

                public void onClick(View view) {
                    IpChange patch = $ipChange;
                    if (patch != null && patch instanceof IpChange) {
                        patch.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("bizId", group.groupId);
                    intent.setClass(view.getContext(), AtomDrouterActivity.class);
                    startActivity(intent);
                }
            });
        }

        /**
         * Shows one rule with params and copy buttons; on the dynamic tab the heading is the bizId
         * and page index, on the other tab the rule id.
         */
        public void bindRule(final JSONObject rItem) {
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                patch.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{this, rItem});
                return;
            }
            String content = "";
            // Clears any group drill-down click left on this recycled row by bindGroup.
            itemView.setOnClickListener(null);
            if (rItem != null) {
                if ("dynamic".equalsIgnoreCase(tabType)) {
                    content = "【动态包】" + bizId + " 页面：" + rItem.getString("pageIndex") + "\n";
                } else {
                    content = "【规则ID】" + rItem.getString("ruleId") + "\n";
                }
                // Source path, target path and params type are read with getString, so missing
                // keys show as "null" in the text.
                content += "【源路径】" + rItem.getString("page") + "\n";
                content += "【目标路径】" + rItem.getString("target") + "\n";
                content += "【参数类型】" + rItem.getString("paramsType");
            }
            this.contentView.setText(content);
            // Buttons that bindGroup hid are shown again here for rule rows.
            paramsButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
            paramsButton.setOnClickListener(new OnClickListener() {
                public static transient volatile IpChange $ipChange;

                public void onClick(View view) {
                    IpChange patch = $ipChange;
                    if (patch != null && patch instanceof IpChange) {
                        patch.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                        return;
                    }
                    // Opens the rule's raw "params" string in a viewer titled "规则参数".
                    AtomUtil.openDetailViewer(view.getContext(), "规则参数", rItem.getString("params"));
                }
            });

            copyButton.setOnClickListener(new OnClickListener() {
                public static transient volatile IpChange $ipChange;

                public void onClick(View view) {
                    IpChange patch = $ipChange;
                    if (patch != null && patch instanceof IpChange) {
                        patch.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                        return;
                    }
                    try {
                        // Copies exactly the text now shown in the row and confirms with a short
                        // toast; any failure is only printed.
                        AtomUtil.copyToClipboard(view.getContext(), contentView.getText().toString());
                        AtomUtil.showToast(view.getContext(), "已经复制到剪切板", Toast.LENGTH_SHORT);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }

        /**
         * Like the other ipc$super methods, this throws InstantReloadException for any method
         * name.
         */
        public static Object ipc$super(ViewHolder instance, String methodName, Object... args) {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterActivity$ViewHolder"));
        }

        @Override
        public void onClick(View v) {
            // The holder's own click handler has no body beyond the $ipChange hand-off; row clicks
            // are set in bindGroup instead.
            IpChange patch = $ipChange;
            if (patch != null && patch instanceof IpChange) {
                patch.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            }
        }
    }
}

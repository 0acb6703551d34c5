/*
 * Shows tracking events in a RecyclerView and lets the user narrow them with three event-id
 * switches (2101, 2001, 2201), an error-only switch and a text filter. The switch and filter
 * states live in the plugin's SharedPreferences. loadPrefs copies them into fields, the click
 * handlers write them back, and the registered listener keeps the fields and switch images in step
 * with later writes. refreshItem stores each incoming event in allBeans and, if it passes the
 * current filters, prepends it to shownBeans and the adapter; a filter change instead rebuilds
 * shownBeans from allBeans and reloads the adapter. releaseSP unregisters the listener that
 * loadPrefs registered.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.coorchice.library.SuperTextView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomTrackBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackRuleManager;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.utils.JsonCompareUtil;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrackPlugin;
import mivevan.android.FAtomKitAndroid.utils.AtomDashBoardUtils;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 埋点日志展示 View,提供过滤,清除等功能
 * <p>
 * 支持两种调用方式，通过布局文件xml引用和直接 new TrackLogView(this) 添加到布局中
 */
public class TrackLogView extends LinearLayout {
    // 埋点展示列表
    private RecyclerView recyclerView;

    // 控制开关,清空按钮
    private SuperTextView toggle2101View;
    /**
     * Each toggle view shows one stored boolean as an on/off switch image, and clicking it flips
     * that boolean in prefs.
     */
    private SuperTextView toggle2001View;
    private SuperTextView toggle2201View;
    private SuperTextView clearButton;
    private SuperTextView dashboardButton;
    private SuperTextView floatWindowButton;

    private SuperTextView toggleErrorView;

    // 过滤字符串输入
    private EditText filterEdit;
    private ImageView clearFilterIcon;

    /**
     * The constructor context cast to Activity; it is used for runOnUiThread, for starting
     * activities, for hiding the keyboard and for deciding which buttons appear.
     */
    private Activity activity;

    // 局部日志过滤功能,可控制埋点日志列表面板,实现按 eventId 维度过滤展示
    private SharedPreferences prefs;
    private final String key2001 = "atom_track_2001";
    private final String key2101 = "atom_track_2101";
    private final String key2201 = "atom_track_2201";
    private final String keyError = "atom_track_error";
    private final String keyFilterStr = "atom_track_filter_str";
    /**
     * allBeans keeps every event received since the last clearAllData, oldest first, whatever the
     * filters, so any rebuild can bring hidden events back. shownBeans holds the filtered subset
     * newest first, and the adapter copies it in reloadItems.
     */
    private List<AtomTrackBean> allBeans = new ArrayList<>();
    private final List<AtomTrackBean> shownBeans = new ArrayList<>();
    /**
     * Field copies of the stored switches; dispatchByFlags reads them on every event, so they must
     * match prefs, which loadPrefs and the listener ensure.
     */
    private boolean show2101 = false;
    private boolean show2201 = false;
    private boolean show2001 = false;
    private boolean showErrorOnly = false;

    private TrackAdapter adapter;

    public View rootView;

    public TrackLogView(Context context) {
        super(context);
        initView(context);
    }

    public TrackLogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TrackLogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. loadPrefs has to run
     * before any click, because the click handlers call prefs.getBoolean and prefs.edit() with no
     * null check.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        // With attachToRoot true, inflate returns this view itself, so rootView is the same object
        // as this.
        rootView = LayoutInflater.from(context).inflate(R.layout.atom_layout_track_log_view, this, true);

        filterEdit = rootView.findViewById(R.id.aB);
        clearFilterIcon = rootView.findViewById(R.id.aC);

        toggle2101View = rootView.findViewById(R.id.dt);
        toggle2001View = rootView.findViewById(R.id.ds);
        toggle2201View = rootView.findViewById(R.id.du);

        recyclerView = rootView.findViewById(R.id.dn);
        clearButton = rootView.findViewById(R.id.di);
        dashboardButton = rootView.findViewById(R.id.dq);
        floatWindowButton = rootView.findViewById(R.id.dp);
        toggleErrorView = rootView.findViewById(R.id.dz);

        //初始化 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TrackAdapter(context);
        recyclerView.setAdapter(adapter);

        loadPrefs();
        bindListeners();
    }

    /**
     * prefs is fetched and the change listener registered only when prefs is still null. A second
     * call therefore just reloads the four flags and the filter text without registering again.
     */
    private void loadPrefs() {
        if (prefs == null) {
            prefs = AtomTrackPlugin.getPrefs();
            //使用 registerOnSharedPreferenceChangeListener拿到变化值，然后使用对应的逻辑处理。
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
        show2101 = prefs.getBoolean(key2101, false);
        show2001 = prefs.getBoolean(key2001, false);
        show2201 = prefs.getBoolean(key2201, false);
        showErrorOnly = prefs.getBoolean(keyError, false);
        // filterText gets the stored filter, or "" if none is stored, so text matching starts
        // active when a filter was saved earlier; the same value is shown in the edit box below.
        filterText = prefs.getString(keyFilterStr, "");

        applyToggleDrawable(toggle2001View, show2001);
        applyToggleDrawable(toggle2101View, show2101);
        applyToggleDrawable(toggle2201View, show2201);
        applyToggleDrawable(toggleErrorView, showErrorOnly);

        filterEdit.setText(filterText);
    }

    /**
     * Empties all three lists, so nothing can be rebuilt afterwards, then resets the filter
     * through clearFilter. This runs when the plugin's switch key changes in prefs.
     */
    public void clearAllData(){
        if(adapter != null){
            allBeans.clear();
            shownBeans.clear();
            adapter.clearItems();
            clearFilter();
        }
    }

    /**
     * Stops this view's listener from receiving further preference changes; nothing in this view
     * calls it, so the owner must.
     */
    public void releaseSP(){
        if(prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    private void bindListeners() {
        // Clears only shownBeans and the adapter's items; allBeans is kept, so the next switch or
        // filter change rebuilds the cleared entries.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                adapter.clearItems();
            }
        });

        // Inside TrackLogActivity the float-window button replaces the dashboard button; anywhere
        // else the dashboard button opens that activity.
        if(activity instanceof TrackLogActivity){
            dashboardButton.setVisibility(View.GONE);
            floatWindowButton.setVisibility(View.VISIBLE);
        }else{
            dashboardButton.setVisibility(View.VISIBLE);
            floatWindowButton.setVisibility(View.GONE);
        }

        dashboardButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is set, and the extra atom_hide_dash_board=true goes to
                // the started TrackLogActivity.
                Intent intent = new Intent();
                intent.putExtra("atom_hide_dash_board", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(activity,TrackLogActivity.class);
                activity.startActivity(intent);
            }
        });
        floatWindowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard is only switched on here, never off, and the button hides itself
                // after the first use.
                if(!AtomDashBoardUtils.isDashBoardEnabled(getContext())){
                    AtomDashBoardUtils.setDashBoardEnabled(getContext(),true);
                    Toast.makeText(getContext(),"悬浮窗口已打开,关闭页面可见",Toast.LENGTH_SHORT).show();
                    floatWindowButton.setVisibility(View.GONE);
                }
            }
        });
        toggle2101View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the negation of the stored value, not of the field. saveToggle
                // then stores it, redraws the switch and rebuilds the list.
                show2101 = !prefs.getBoolean(key2101, false);
                saveToggle(toggle2101View, key2101, show2101);
            }
        });
        toggle2201View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show2201 = !prefs.getBoolean(key2201, false);
                saveToggle(toggle2201View, key2201, show2201);

            }
        });
        toggle2001View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show2001 = !prefs.getBoolean(key2001, false);
                saveToggle(toggle2001View, key2001, show2001);
            }
        });
        toggleErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorOnly = !prefs.getBoolean(keyError, false);
                saveToggle(toggleErrorView, keyError, showErrorOnly);
            }
        });

        // Only the search IME action applies the text. Any editor action hides the keyboard, and
        // returning false leaves the event to the default handling.
        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // When the track switch is off, the typed text stays in the box, but
                    // filterText and the stored filter are unchanged, so the list does not react.
                    if (AtomTrackPlugin.isTrackSwitchOn()) {
                        filterText = filterEdit.getText().toString().trim();
                        // Storing the filter fires the listener, which copies it into filterText
                        // and rebuilds the list if any events exist.
                        prefs.edit().putString(keyFilterStr, filterText).apply();
                    }
                }
                closeKeyBord(activity);
                return false;
            }
        });
        clearFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearFilter empties the text and stored filter, then refreshList rebuilds from
                // allBeans directly, whether or not the listener also reacted.
                clearFilter();
                refreshList();
            }
        });

    }

    /**
     * Skipped when filterEdit is null. Writing the empty filter to prefs notifies the listener,
     * which returns early when allBeans is empty.
     */
    private void clearFilter(){
        if(filterEdit != null) {
            filterEdit.setText("");
            filterText = "";
            prefs.edit().putString(keyFilterStr, filterText).apply();
        }
    }


    /**
     * Does nothing if prefs was never loaded. Otherwise the order is: persist the value, redraw
     * the switch, then rebuild the list with the new flag.
     */
    private void saveToggle(SuperTextView superTextView, String key, boolean enabled) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, enabled).apply();

            // 刷新 UI
            applyToggleDrawable(superTextView, enabled);
            // 刷新 list
            refreshList();
        }
    }

    /**
     * enabled picks atom_ic_switch_on, otherwise atom_ic_switch_off.
     */
    private void applyToggleDrawable(SuperTextView superTextView, boolean enabled) {
        if(!enabled) {
            superTextView.setDrawable(R.drawable.atom_ic_switch_off);
        }else{
            superTextView.setDrawable(R.drawable.atom_ic_switch_on);
        }
    }

    // 外部调用 TrackLogView 接收埋点数据接口
    public void refreshItem(AtomTrackBean bean) {
        // build all list used to filter
        allBeans.add(bean);

        // The bean is already in allBeans, so a later rebuild can show it. In error-only mode, an
        // event that passed its rule is dropped here and only failed ones go on to the event-id
        // and text checks.
        if (showErrorOnly) {
            // 只显示校验错误
            if (bean.isRulePass) {
                // ignore
            } else {
                dispatchByFlags(show2101, show2001, show2201, bean);
            }
        } else {
            // 显示所有,但从中过滤出来特定的
            dispatchByFlags(show2101, show2001, show2201, bean);
        }
    }


    // 按 2001,2101,2201 过滤展示
    private void refreshList() {
        // A null bean tells dispatchBean to rebuild the whole list from allBeans instead of adding
        // one event.
        dispatchByFlags(show2101, show2001, show2201, null);
    }

    /**
     * The eight conditions cover every combination of the three flags, so exactly one branch runs.
     * For example, 2101 on, 2001 off and 2201 on matches only the fourth pair branch: an event
     * with id 2201 is kept and one with id 2001 is not. The flags are passed as parameters but are
     * always the current fields.
     */
    private void dispatchByFlags(
            boolean show2101, boolean show2001, boolean show2201, AtomTrackBean newBean) {
        if (show2101 && !show2001 && !show2201) {
            // only 2101: pv
            dispatchBean(newBean, "2101");
        }
        if (!show2101 && show2001 && !show2201) {
            // only 2001: click
            dispatchBean(newBean, "2001");
        }
        if (!show2101 && !show2001 && show2201) {
            // only 2201:visible
            dispatchBean(newBean, "2201");
        }

        if (show2101 && show2001 && !show2201) { // 2101,2001
            dispatchBean(newBean,
                    "2101",
                    "2001");
        }
        if (show2101 && !show2001 && show2201) { // 2101,2201
            dispatchBean(newBean,
                    "2101",
                    "2201");
        }
        if (!show2101 && show2001 && show2201) { // 2001,2201
            dispatchBean(newBean,
                    "2001",
                    "2201");
        }
        if (show2101 && show2001 && show2201) { // 2101,2001,2201
            dispatchBean(newBean,
                    "2101",
                    "2001",
                    "2201");
        }
        // All three switches off passes four ids. addMatching's four-id branch adds every event
        // without comparing ids, so any eventId is shown.
        if (!show2101 && !show2001 && !show2201) { // 都未选中时展示全部
            dispatchBean(newBean,
                    "2101",
                    "2001",
                    "2201",
                    "19999");
        }
    }

    /**
     * Instance initializers run before the constructor body, so this "" is in place before
     * initView lets loadPrefs replace it with the stored filter.
     */
    private String filterText = "";

    /**
     * With a bean, it applies the text filter and adds a match directly, with adapter insertion.
     * With null, it rebuilds from allBeans using the same event ids.
     */
    private void dispatchBean(AtomTrackBean bean, String... eventId) {
        if (bean != null) {
            if (!filterText.isEmpty()) {

                // The filter is a case-sensitive substring test on the bean's whole fastjson
                // serialization. A bean matches if the text appears in any serialized value or
                // key.
                String currentBeanStr = JSON.toJSONString(bean);
                if(!TextUtils.isEmpty(currentBeanStr) && currentBeanStr.contains(filterText)) {
                    addMatching(true, bean, eventId);
                }
            } else {
                addMatching(true, bean, eventId);
            }
        } else {
            rebuildList(eventId);
        }
    }

    // 其他筛选项改变时,遍历所有埋点事件列表,按 eventId 过滤展示
    private void rebuildList(String... eventId) {
        // clear  shownBeans
        shownBeans.clear();

        // Walking allBeans oldest first while addMatching inserts at index 0 leaves shownBeans
        // newest first, the same order insertItem produces for live events.
        for (int i = 0; i < allBeans.size(); i++) {
            AtomTrackBean item = allBeans.get(i);
            if (item != null) {
                // Same error-only rule as refreshItem: in that mode, events that passed their rule
                // are skipped.
                if (!showErrorOnly) {
                    // do nothing
                } else {
                    if (item.isRulePass) {
                        continue;
                    }
                }
                if (!filterText.isEmpty()) {
                    String currentBeanStr = JSON.toJSONString(item);
                    if(!TextUtils.isEmpty(currentBeanStr) && currentBeanStr.contains(filterText)) {
                        // add is false here, so no per-item adapter insert is done; the single
                        // reloadItems below copies the finished shownBeans instead.
                        addMatching(false, item, eventId);
                    }
                } else {
                    addMatching(false, item, eventId);
                }
            }
        }

        // The adapter reload is posted to the UI thread, so it happens after shownBeans is fully
        // rebuilt, whichever thread called.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.reloadItems();
                    }
                }
            });
        }
    }

    // 加入与 eventId 匹配的日志
    private void addMatching(boolean add, AtomTrackBean item, String... eventIds) {
        // The number of ids selects the branch. With one to three ids, eventId must equal one of
        // them; with four, every item is added. eventId is expected to be non-null, since equals
        // is called on it.
        if (eventIds.length == 1) {
            if (item.eventId.equals(eventIds[0])) {
                // 加入到 list
                shownBeans.add(0,item);
                addToAdapter(add, item);
            }
        } else if (eventIds.length == 2) {
            if (item.eventId.equals(eventIds[0]) || item.eventId.equals(eventIds[1])) {
                // 加入到 list
                shownBeans.add(0,item);
                addToAdapter(add, item);
            }
        } else if (eventIds.length == 3) {
            if (item.eventId.equals(eventIds[0]) || item.eventId.equals(eventIds[1]) || item.eventId.equals(eventIds[2])) {
                // 加入到 list
                shownBeans.add(0,item);
                addToAdapter(add, item);
            }
        } else if (eventIds.length == 4) {
            shownBeans.add(0,item);
            addToAdapter(add, item);
        }
    }

    // 添加埋点记录到顶部
    private void addToAdapter(boolean add, AtomTrackBean bean) {
        // Only live events (add true) are inserted one by one, on the UI thread. With no activity,
        // nothing reaches the adapter, though the item is already in shownBeans.
        if (activity != null) {
            if (add) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.insertItem(bean);
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the window token of the activity's decor view, so the soft keyboard is hidden whichever
     * view in that window has focus.
     */
    public static void closeKeyBord(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * A non-static inner class: it reads and clears the outer view's shownBeans and scrolls its
     * recyclerView. items is the adapter's own copy and is what the list actually draws.
     */
    public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {
        private final List<AtomTrackBean> items = new ArrayList<>();
        private final Context context;

        public TrackAdapter(Context context) {
            this.context = context;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void clearItems() {
            // Also clears the outer shownBeans, so the next live event starts a fresh filtered
            // list while allBeans is kept.
            shownBeans.clear();
            items.clear();
            notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void reloadItems() {
            // Replaces the displayed items with a copy of shownBeans and scrolls to the newest
            // entry at the top.
            items.clear();
            items.addAll(shownBeans);
            notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void insertItem(AtomTrackBean bean) {
            // New events go to position 0 and the view scrolls there, so the newest event is
            // always on top; exceptions are only printed.
            try {
                items.add(0, bean);
                notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.atom_layout_track_log_item, parent, false);
            return new TrackViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull TrackViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // The whole bind body is wrapped in a try, so a bad bean leaves its row partly filled
            // instead of crashing the list.
            if (items.isEmpty()) {
                return;
            }
            try {
                // trackTime is taken as epoch milliseconds and shown as hours, minutes and seconds
                // only; the full date appears in getEventJson.
                String format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(items.get(position).trackTime));
                holder.timeView.setText(format);

                String currentEvent = items.get(position).eventId;
                holder.eventIdView.setText(currentEvent);
                // The rule icon shows only for events that have a rule; otherwise it is removed
                // from the layout with GONE.
                if (items.get(position).hasRule) {
                    // 命中规则显示标识
                    holder.ruleIcon.setVisibility(View.VISIBLE);
                    holder.ruleIcon.setImageResource(R.drawable.atom_ic_rule);
                } else {
                    // 未命中规则隐藏标识
                    holder.ruleIcon.setVisibility(View.GONE);
                }
                if (items.get(position).trackPage != null) {
                    holder.pageView.setText(items.get(position).trackPage);
                } else {
                    holder.pageView.setText("--");
                }
                if (items.get(position).trackTitle != null) {
                    holder.titleView.setText(items.get(position).trackTitle);
                } else {
                    holder.titleView.setText("--");
                }
                // 2001、2101 和 2201 埋点显示校验详细信息
                if (currentEvent.equals("2001") || currentEvent.equals("2201") || currentEvent.equals("2101")) {
                    holder.resultView.setVisibility(View.VISIBLE);
                } else {
                    holder.resultView.setVisibility(View.GONE);
                }

                // A failed event shows only its first error, or "" when the list is empty, in red.
                // A passing event shows its URL-decoded spm in black. Rows are recycled, so both
                // branches must set the colour and background.
                if (!items.get(position).isRulePass) {
                    List<String> errors = items.get(position).errors;
                    holder.resultView.setText(errors.isEmpty() ? "" : errors.get(0));
                    holder.resultView.setTextColor(Color.parseColor("#ff5533"));

                    holder.eventIdView.setBackgroundResource(R.drawable.atom_bg_track_fail);
                } else {

                    holder.resultView.setTextColor(Color.BLACK);
                    try {
                        // If decoding throws, for example because the spm is not valid
                        // percent-encoding, the raw spm is shown instead.
                        String decode = URLDecoder.decode(items.get(position).spm, "utf-8");
                        holder.resultView.setText("当前spm【" + decode + "】");
                    } catch (Exception e) {
                        holder.resultView.setText("当前spm【" + items.get(position).spm + "】");
                    }
                    holder.eventIdView.setBackgroundResource(R.drawable.atom_bg_track_pass);
                }

                // The position is re-read at click time because inserts at index 0 shift rows
                // after binding. NO_POSITION means the row is being removed, so the click is
                // ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return;
                        }
                        String jsonStr = getEventJson(items.get(pos));
                        copyText("埋点事件参数", jsonStr, context);
                    }
                });
                // The long press is always consumed, so no click follows. The action sheet opens
                // only inside TrackLogActivity; elsewhere the long press does nothing.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) {
                            return true;
                        }
                        String jsonStr = getEventJson(items.get(pos));
                        if(activity instanceof TrackLogActivity){
                            showActionSheet("埋点事件参数", jsonStr, context,items.get(pos));
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private String getEventJson(AtomTrackBean bean) {
            JSONObject jsonObject = new JSONObject();
            // The full timestamp goes under the "事件时间" key, next to the event parameters.
            jsonObject.put("事件时间", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date(bean.trackTime)));
            try {
                // Any exception from expanding the track values is only printed, so the JSON is
                // still built from bean.track as it stands.
                JsonCompareUtil.expandJsonValues(bean.track);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("事件参数", bean.track);
            // Errors are included only for events that failed their rule, matching the red text in
            // the row.
            if (!bean.isRulePass) {
                jsonObject.put("校验错误", bean.errors);
            }
            String jsonStr = jsonObject.toJSONString();
            return jsonStr;
        }

        /**
         * Share and copy entries are always added. The exclude entry is added only when the event
         * carries a ruleBean whose exclude list does not already hold this spm's version prefix.
         */
        public void showActionSheet(String title, String text, Context context,AtomTrackBean bean){
            AtomActionSheetDialog sheetDialog = new AtomActionSheetDialog(context);
            sheetDialog.addItem("分享事件参数",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The share goes explicitly to AtomShareActivity, passing the JSON as
                            // EXTRA_TEXT and the label as EXTRA_TITLE.
                            Intent textIntent = new Intent();
                            textIntent.setType("text/plain");
                            textIntent.setClass(v.getContext(), AtomShareActivity.class);
                            textIntent.putExtra(Intent.EXTRA_TEXT, text);
                            textIntent.putExtra(Intent.EXTRA_TITLE, title);
                            context.startActivity(textIntent);
                            sheetDialog.dismiss();
                        }
                    });
            sheetDialog.addItem("复制事件参数",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AtomUtil.copyToClipboard(v.getContext(), text);
                                Toast toast = Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                sheetDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            if(bean.ruleBean != null && !bean.ruleBean.exclude.contains(AtomUtil.getVersionPrefix(bean.spm))){
                sheetDialog.addItem("排除当前埋点",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The sheet is dismissed as soon as the request is issued; the
                                    // result toast arrives later through the callback. On success,
                                    // init is called on TrackRuleManager again.
                                    TrackRuleManager.getInstance().updateRule(bean.ruleBean,bean.spm, new AtomUtil.NetCallback() {
                                        @Override
                                        public void onSuccess(String response) {
                                            Toast toast = Toast.makeText(context, "添加到排除规则成功", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                            TrackRuleManager.getInstance().init();
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            Toast toast = Toast.makeText(context, "添加到排除规则失败", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }
                                    });
                                    sheetDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
            }

            sheetDialog.show();
        }

        /**
         * title is not used here; non-empty JSON opens in the detail viewer, and empty text does
         * nothing.
         */
        public void copyText(String title, String text, Context context) {
            if (!TextUtils.isEmpty(text)) {
                AtomUtil.openJsonDetailViewer(context,text);
            }
        }


        public class TrackViewHolder extends RecyclerView.ViewHolder {
            public TextView timeView;
            public TextView eventIdView;
            public TextView titleView;
            public TextView pageView;
            public TextView resultView;
            public ImageView ruleIcon;

            /**
             * The ids found here must exist in atom_layout_track_log_item, or the fields stay null
             * and binding fails inside its catch.
             */
            public TrackViewHolder(@NonNull View itemView) {
                super(itemView);
                timeView = itemView.findViewById(R.id.dr);
                eventIdView = itemView.findViewById(R.id.dk);
                titleView = itemView.findViewById(R.id.dm);
                pageView = itemView.findViewById(R.id.dl);
                resultView = itemView.findViewById(R.id.dj);
                ruleIcon = itemView.findViewById(R.id.cd);
            }
        }
    }

    public SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The four switch keys only sync the field and the switch image. The list is rebuilt
            // by saveToggle in the view that was clicked, so another instance sharing these prefs
            // applies the new flag from its next event or rebuild.
            if(!key.isEmpty()){
                if(key.equals(key2001)){
                    show2001 = prefs.getBoolean(key2001,false);
                    applyToggleDrawable(toggle2001View, show2001);
                }else if(key.equals(key2101)){
                    show2101 = prefs.getBoolean(key2101,false);
                    applyToggleDrawable(toggle2101View, show2101);
                }else if(key.equals(key2201)){
                    show2201 = prefs.getBoolean(key2201,false);
                    applyToggleDrawable(toggle2201View, show2201);
                }else if(key.equals(keyError)){
                    showErrorOnly = prefs.getBoolean(keyError,false);
                    applyToggleDrawable(toggleErrorView, showErrorOnly);
                }else if(key.equals(keyFilterStr)){
                    // The list is rebuilt only when events have been received. This means
                    // clearAllData's own filter reset, which runs after allBeans is emptied,
                    // stops here instead of rebuilding.
                    filterText = prefs.getString(keyFilterStr,"");
                    if(allBeans.isEmpty()){
                        return;
                    }
                    refreshList();
                }else if(key.equals(AtomTrackPlugin.switchKey)){
                    // A change of the plugin's switch key wipes every received event and resets
                    // the text filter.
                    clearAllData();
                }
            }
        }
    };
}

/*
 * Lists captured network logs read through AtomDbHelper in a RecyclerView, with a search field, an
 * all/collection tab pair, a capture on/off switch backed by NetworkPlugin and a delete-all
 * button. Every list load goes through the adapter, which queries AtomDbHelper with the adapter's
 * current tag and the search box text: loadLogs runs the query on a background thread and hands
 * the result back to the UI thread, while reloadLogs runs it directly on the caller's thread. Rows
 * open a detail screen, share a log as JSON, or toggle its collection tag. When launched with the
 * select_item extra set, tapping or long-pressing a row instead returns that log as JSON in the
 * result intent and finishes.
 */
package mivevan.android.FAtomKitAndroid.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.bean.AtomNetworkLogBean;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.common.GhostHouse;
import mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity;
import mivevan.android.FAtomKitAndroid.plugins.NetworkPlugin;
import mivevan.android.FAtomKitAndroid.utils.AtomDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity itself is the click listener for the capture switch. All list data lives in the
 * inner adapter, whose tag field remembers which tab is active.
 */
public class NetworkLogActivity extends BaseActivity implements View.OnClickListener{
    
    public RecyclerView recyclerView;

    public ImageView switchImage;

    public ImageView clearButton;

    public EditText searchInput;
    
    public NetworkListAdapter adapter;

    /**
     * Read once in initExtra. While true, rows hand their log back to the caller instead of
     * opening a detail screen or the action sheet.
     */
    public boolean selectMode = false;

    @Override
    public void initExtra() {
        setHeader("网络抓包");
        setDetail("长按可以把抓包数据分享出去!");
        // Any failure reading the extra leaves selectMode false, so the screen falls back to
        // normal browsing.
        try{
            if (getIntent() != null) {
                selectMode = getIntent().getBooleanExtra("select_item", false);
            }
        }catch (Throwable e){
            selectMode = false;
            e.printStackTrace();
        }

        // The view lookups must run before the listeners below are attached. searchInput is used
        // without a null check when its watcher is added.
        recyclerView = findViewById(R.id.aj);
        switchImage = findViewById(R.id.af);
        clearButton = findViewById(R.id.ai);
        searchInput = findViewById(R.id.ah);
        // Every edit, including the clear button emptying the field, re-queries with the new text.
        // The query keeps the current tab's tag.
        searchInput.addTextChangedListener(new TextWatcher() {
                      @Override
                      public void afterTextChanged(Editable editable) {
                          refreshList();
                      }

                      @Override
                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                      }

                      @Override
                      public void onTextChanged(CharSequence s, int start, int before, int count) {

                      }
                  }
        );

        // Clearing the field fires afterTextChanged, so the list reloads with an empty search.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchInput != null) {
                    searchInput.setText("");
                }
            }
        });
        // 流量抓包的开关
        switchImage.setOnClickListener(this);
        // 删除所有日志的按钮
        findViewById(R.id.ag).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes every stored log, then re-queries synchronously so the list empties
                    // right away. The capture switch is not touched.
                    AtomDbHelper.deleteAll(v.getContext());
                    refreshList();
                }
            }
        );

        // 点击全部按钮
        findViewById(R.id.ak).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAll();
                }
            }
        );

        findViewById(R.id.al).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabCollection();
            }
        });

        // Created before onResume, which calls adapter.loadLogs with adapter.tag. On first resume
        // that tag is still null, so all logs are loaded.
        adapter = new NetworkListAdapter();
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume(){
        // Every resume reloads with the current tab's tag and re-reads the switch icon from NetworkPlugin.
        super.onResume();
        // 加载日志
        adapter.loadLogs(this, adapter.tag);
        // 刷新开关
        isMainThread();
    }


    /**
     * Sets the switch icon from NetworkPlugin's current flag only. It changes nothing else and is
     * called after each toggle and on resume.
     */
    public void isMainThread(){
        if (NetworkPlugin.isNetworkLogEnabled()) {
            switchImage.setImageResource(R.drawable.atom_ic_switch_on);
        } else {
            switchImage.setImageResource(R.drawable.atom_ic_switch_off);
        }
    }
    
    /**
     * Bolds the "all" tab and greys the collection tab. Loading with a null tag sets adapter.tag
     * to null, so later searches and resumes also cover all logs.
     */
    public void selectTabAll() {
        TextView allTab = findViewById(R.id.ak);
        TextView collectionTab = findViewById(R.id.al);
        allTab.setTypeface(Typeface.DEFAULT_BOLD);
        allTab.setTextColor(Color.parseColor("#333333"));
        collectionTab.setTypeface(Typeface.DEFAULT);
        collectionTab.setTextColor(Color.parseColor("#999999"));
        adapter.loadLogs(this, null);
    }
    
    /**
     * Mirror of selectTabAll. The "collection" tag is stored in adapter.tag, so searches and
     * resumes stay limited to collected logs until the other tab is chosen.
     */
    public void selectTabCollection() {
        TextView allTab = findViewById(R.id.ak);
        TextView collectionTab = findViewById(R.id.al);
        collectionTab.setTypeface(Typeface.DEFAULT_BOLD);
        collectionTab.setTextColor(Color.parseColor("#333333"));
        allTab.setTypeface(Typeface.DEFAULT);
        allTab.setTextColor(Color.parseColor("#999999"));
        adapter.loadLogs(this, "collection");
    }

    /**
     * Synchronous reload that keeps the current tag and search text. It is used after text edits,
     * delete-all and favourite toggles.
     */
    public void refreshList() {
        adapter.reloadLogs( this);
    }

    /**
     * Sends the whole log serialized as JSON to AtomShareActivity as plain text, with the request
     * API as the title.
     */
    public void shareLog(AtomNetworkLogBean log) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setClass(NetworkLogActivity.this, AtomShareActivity.class);
        intent.putExtra("android.intent.extra.TEXT", JSON.toJSONString(log));
        intent.putExtra("android.intent.extra.TITLE", log.requestApi);
        this.startActivity(intent);
    }

    /**
     * A null bean does nothing. In select mode the result carries the JSON and request API under
     * shareContent/shareTitle, the same keys the long-press path uses.
     */
    public void openLogDetail(AtomNetworkLogBean bean) {
        if (bean != null) {
            if (selectMode) {
                // 选择模式下返回所选日志
                Intent intent = new Intent();
                intent.putExtra("shareContent", JSON.toJSONString(bean));
                intent.putExtra("shareTitle", bean.requestApi);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("requestId", bean.requestId);

                // The full bean goes into the GhostHouse singleton under this fixed key, so a
                // later open replaces the earlier entry. The intent itself only carries the
                // requestId.
                GhostHouse.getInstance().putObject("atomNetworkViewDetail", bean);

                intent.setClass(this, NetworkLogDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Holds the current result list and the active tag filter. A null list counts as zero rows.
     */
    public class NetworkListAdapter extends RecyclerView.Adapter {

        public List<AtomNetworkLogBean> logs;

        /**
         * Null means all logs and "collection" means collected ones. It is reused by reloadLogs
         * and onResume.
         */
        public String tag;

        /**
         * Records the tag first so later reloads reuse it, shows a loading message, queries on a
         * new thread, then swaps the list in on the UI thread.
         */
        public void loadLogs(final Context context, final String tag) {
            this.tag = tag;
            showMessage("正在加载网络日志");
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The search text is read from the EditText on the worker thread at
                            // the moment the query runs.
                            final List<AtomNetworkLogBean> result = AtomDbHelper.queryLogs(context, tag, getSearchText(),null);
                            // The list is assigned only on the UI thread, so onBindViewHolder
                            // never sees it change between frames.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    logs = result;
                                    refreshUi();
                                }
                            });
                        }
                    }
            ).start();

        }

        /**
         * Called from inside a UI-thread runnable, where Activity.runOnUiThread runs the block at
         * once. This hides the loading message and redraws every row.
         */
        public void refreshUi() {
            runOnUiThread(
                    new Runnable() {
                        public void run() {
                            dismissMessage();
                            notifyDataSetChanged();
                        }
                    }
            );
        }

        /**
         * Unlike loadLogs this runs the query on the calling thread, shows no loading message and
         * keeps the existing tag.
         */
        public void reloadLogs(Context context) {
            this.logs = AtomDbHelper.queryLogs(context, tag, getSearchText(),null);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public NetworkLogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.atom_layout_network_log_item, viewGroup, false);
            NetworkLogViewHolder holder = new NetworkLogViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            NetworkLogViewHolder holder = (NetworkLogViewHolder) viewHolder;
            // Each row gets the bean at its position. bind tolerates a null entry by leaving the
            // row's views as they were.
            holder.bind(this.logs.get(i));
        }

        @Override
        public int getItemCount() {
            // Before the first load finishes, logs is null and the list shows no rows.
            if (logs != null) {
                return logs.size();
            }
            return 0;
        }
    }


    /**
     * Row view holder. It keeps the bound bean so its click handlers act on whichever log the row
     * currently shows.
     */
    public class NetworkLogViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView timeView;

        public ImageView favoriteIcon;

        /**
         * Replaced on every bind. The listeners set in the constructor read this field when
         * clicked, not a copy taken at creation time.
         */
        public AtomNetworkLogBean bean;

        public NetworkLogViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cC);
            timeView = itemView.findViewById(R.id.cE);
            favoriteIcon = itemView.findViewById(R.id.cD);
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCollection();
                }
            });
            // 点击查看详情，长按可以查看或者分享这条日志
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLogDetail(bean);
                        }
                    }
            );
            // In select mode a long press returns the log just like a tap. Otherwise it shows a
            // two-item sheet: the first item opens the detail, the second shares the log, and both
            // dismiss the sheet.
            itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (selectMode) {
                            // 选择模式下返回所选日志
                            Intent intent = new Intent();
                            intent.putExtra("shareContent", JSON.toJSONString(bean));
                            intent.putExtra("shareTitle", bean.requestApi);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            final AtomActionSheetDialog dialog = new AtomActionSheetDialog(v.getContext());
                            dialog.addItem("查看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openLogDetail(bean);
                                    dialog.dismiss();
                                }
                            });
                            dialog.addItem("分享", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareLog(bean);
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        // Returning true consumes the long press, so the normal click does not
                        // also fire.
                        return true;
                    }
                }
            );
        }

        /**
         * The check ignores case, so a stored tag of "Collection" also counts as collected and is
         * cleared to "". The database row and the in-memory bean are both updated.
         */
        public void toggleCollection() {
            if (bean != null && "collection".equalsIgnoreCase(bean.tag)){
                //收藏 --> 取消收藏（tag为空）
                AtomDbHelper.updateTag(favoriteIcon.getContext(), bean.requestId,"");
                bean.tag = "";
            } else if (bean != null) {
                //取消收藏 --> 收藏（tag为collection）
                AtomDbHelper.updateTag(favoriteIcon.getContext(), bean.requestId,"collection");
                bean.tag = "collection";
            }
            // The list is requeried even when bean is null. On the collection tab an uncollected
            // row drops out right away.
            refreshList();
        }

        /**
         * The title depends on the request. For the gateway API named below, the body is parsed as
         * a query string and the "path" field of its JSON "data" parameter is shown. Other APIs
         * show requestApi.
         */
        public void bind(AtomNetworkLogBean bean) {
            this.bean = bean;
            if (bean != null) {
                String path = null;
                // Any failure leaves path null: a null requestApi, a missing data parameter
                // (parseObject returns null, then getString throws) or bad JSON. The title then
                // falls back to requestApi.
                try {
                    if (bean.requestApi.contains("mtop.zenvelix.tfrcsaas.api.gateway")) {
                        // Prefixing "host?" turns the raw form-encoded body into a URI query, so
                        // getQueryParameter can decode the data value.
                        Uri uri = Uri.parse("host?" + bean.requestBody);
                        String data = uri.getQueryParameter("data");
                        JSONObject json = JSON.parseObject(data);
                        path = json.getString("path");
                    } else {
                        path ="";
                    }
                } catch (Throwable e) {

                }

                // Both "" from non-gateway APIs and null from a parse failure count as empty here.
                if (TextUtils.isEmpty(path)) {
                    titleView.setText(bean.requestApi);
                } else {
                    titleView.setText("tfrcsaas: path="+path);
                }
                
                // The formatter is built for each bind. The milliseconds from .SSS get an "ms"
                // suffix appended right after them.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss.SSS", Locale.CHINA);
                String date = sdf.format(new Date(bean.requestTime)) + "ms";
                // Duration is only shown when positive. For example, onWayTime 120 appends "
                // 耗时:120ms"; 0 or a negative value appends nothing.
                if (bean.onWayTime > 0) {
                    date += " 耗时:" + bean.onWayTime + "ms";
                }
                timeView.setText(date);
                
                // Collected rows show the star fully opaque and others at 30% alpha. This uses the
                // same case-insensitive tag test as toggleCollection.
                if ("collection".equalsIgnoreCase(bean.tag)) {
                    favoriteIcon.setAlpha(1.0F);
                } else {
                    favoriteIcon.setAlpha(0.3F);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_network_log;
    }

    @Override
    public void onClick(View v) {
        // Only the switch image is registered with this listener. It flips NetworkPlugin's logging
        // flag.
        if (v == switchImage) {
            if (NetworkPlugin.isNetworkLogEnabled()) {
                NetworkPlugin.setNetworkLogEnabled(false);
            } else {
                NetworkPlugin.setNetworkLogEnabled(true);
            }
        }
        // Runs after any click on this listener to redraw the switch icon from the flag's new
        // value.
        isMainThread();
    }

    /**
     * Returns null only when the field or its text is missing. An empty field yields "", which is
     * passed to queryLogs unchanged.
     */
    public String getSearchText() {
        if (searchInput != null && searchInput.getText() != null) {
            return searchInput.getText().toString();
        }
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

}

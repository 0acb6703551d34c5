/*
 * Shows the tracking rules that are in effect for the current environment in a scrolling list,
 * where each row has share and copy buttons. initExtra finds the views, attaches the adapter and
 * labels the environment, then fills the list. It shows the rules TrackRuleManager already holds,
 * or requests them when there are none. A network result is parsed as JSON and passed to the
 * adapter through setRules. The refresh button repeats the request. Each row's ViewHolder shows
 * four fields of one rule and serializes the whole rule to JSON for sharing or copying.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomRuleBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomRulesBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackRuleManager;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class TrackRuleActivity extends BaseActivity {
    static {
        ReportUtil.a(203467142);
    }

    /**
     * Bound in initExtra. They are null until the base class calls it.
     */
    public RecyclerView ruleList;
    public TextView tipView;
    public TextView refreshButton;
    public Adapter adapter;
    /**
     * Set only when a fetch succeeds. When cached rules are shown, the list goes to the adapter
     * and this field stays empty.
     */
    public List<AtomRuleBean> rules;

    @Override
    public void initExtra() {
        setHeader("埋点规则");
        tipView = findViewById(R.id.au);
        refreshButton = findViewById(R.id.cx);
        ruleList = findViewById(R.id.at);
        rules = new ArrayList<>();
        ruleList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter(this);
        ruleList.setAdapter(adapter);

        // Maps the current environment to a display label. Any value not matched, including null,
        // gets the same label as the default.
        EnvConstant env = UniApi.getEnvironment().getEnvConstant();
        String envName = "线上";
        if (env == EnvConstant.DAILY) {
            envName = "日常";
        } else if (env == EnvConstant.DAILY2) {
            envName = "日常2";
        } else if (env == EnvConstant.SPEC) {
            envName = "安全生产";
        } else if (env == EnvConstant.PRECAST) {
            envName = "预发";
        } else {
            envName = "线上";
        }

        tipView.setText("以下是" + envName + "环境下正在生效的配置");

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackRuleActivity.refreshRules(TrackRuleActivity.this);
            }
        });

        // Must run after the adapter is attached, because both of its branches end in
        // adapter.setRules.
        isMainThread();
    }

    /**
     * Static entry point that runs the request on the given activity.
     */
    public static void refreshRules(TrackRuleActivity bm){
        bm.fetchRules();
    }

    private void isMainThread() {
        // Show the cached rules if there are any, otherwise request them
        List<AtomRuleBean> list = TrackRuleManager.getInstance().getRules();
        if (!list.isEmpty()) {
            adapter.setRules(list);
        } else {
            fetchRules();
        }
    }

    /**
     * Failures are ignored, so the list keeps whatever it showed before.
     */
    private void fetchRules(){
        TrackRuleManager.getInstance().fetchRules(new AtomUtil.NetCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    AtomRulesBean openPageBean = JSON.parseObject(result, AtomRulesBean.class);
                    if (openPageBean != null) {
                        // The list is replaced only when success is exactly "OK". If the success
                        // field is missing, the NullPointerException is caught below and the list
                        // is left as it was.
                        if (openPageBean.success.equals("OK")){
                            rules = openPageBean.data;
                            adapter.setRules(openPageBean.data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_track_rule;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView infoView;
        public TextView shareButton, copyButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            infoView = itemView.findViewById(R.id.cv);
            shareButton = itemView.findViewById(R.id.ct);
            copyButton = itemView.findViewById(R.id.cu);
        }

        /**
         * A null rule produces empty text, but both buttons are still wired to it.
         */
        public void bind(AtomRuleBean rule) {
            String data = "";
            if (rule != null) {
                data += "【页面名称】" + rule.pageName + "\n";
                data += "【事件id】" + rule.eventId + "\n";
                data += "【spm-b】" + rule.spmB + "\n";
                data += "【创建人】" + rule.nickName;
            }
            infoView.setText(data);
            // Listeners are set again on every bind, so a recycled row always shares or copies the
            // rule it currently shows.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AtomUtil.shareText(view.getContext(), JSON.toJSONString(rule));

                }
            });

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AtomUtil.copyToClipboard(view.getContext(), JSON.toJSONString(rule));
                        // The toast is shown only if the copy returned without throwing. Any
                        // Throwable skips it and is printed.
                        AtomUtil.showToast(view.getContext(), "已经复制到剪切板", Toast.LENGTH_SHORT);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Raw adapter type with a single row layout.
     */
    public class Adapter extends RecyclerView.Adapter {


        public Context context;
        /**
         * Holds the caller's list itself, not a copy, so later changes to that list show on the
         * next redraw.
         */
        public List<AtomRuleBean> rules;

        public Adapter(Context context) {
            this.context = context;
            rules = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // setRules accepts null, so an empty count is reported instead of throwing.
            return rules != null ? rules.size() : 0;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setRules(List<AtomRuleBean> rules) {
            this.rules = rules;
            // Rebinds every visible row, because the whole list may have changed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is ignored, since every row uses the same layout.
            return createRuleHolder(parent, viewType);
        }

        @NonNull
        public ViewHolder createRuleHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View view = LayoutInflater.from(context).inflate(R.layout.atom_layout_track_rule_item, parent, false);
            return new TrackRuleActivity.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createRuleHolder is the only place holders are made.
            bindRuleHolder((TrackRuleActivity.ViewHolder) holder, position);

        }

        public void bindRuleHolder(@NonNull ViewHolder holder, int position) {
            // position comes from RecyclerView and lies within 0 to getItemCount minus 1.
            holder.bind(rules.get(position));
        }
    }
}

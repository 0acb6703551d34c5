/*
 * Builds the basic-info page of the diagnostic screen from the helper's MonitorData: URL, load
 * time in milliseconds, request parameters, which web view core was used, and any recorded errors.
 * Two switches write straight to DebugHelper's static flags. All views are created in init, which
 * does nothing when the helper returns no MonitorData, leaving an empty layout.
 */
package com.taobao.trip.h5inspector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonui.widget.SwitchButton;
import com.taobao.trip.h5inspector.model.ErrorInfo;
import com.taobao.trip.h5inspector.model.MonitorData;

import java.util.HashMap;

public class H5DebugPageInfoView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private MonitorData monitorData;
    private DebugHelper helper;
    private TextView loadTimeView;
    private TextView urlView;
    private TextView paramView;
    private TextView coreStatusView;

    private SwitchButton ucSwitch;
    private SwitchButton whitelistSwitch;

    private TextView errorInfoView;

    public H5DebugPageInfoView(Context context, DebugHelper helper) {
        super(context);
        this.context = context;
        this.helper = helper;
        // Read once here; the texts set in init are a snapshot and are not refreshed anywhere in
        // this view.
        this.monitorData = helper.getMonitorData();

        init();
    }

    public void init(){
        if(this.monitorData != null){
            LayoutInflater.from(context).inflate(R.layout.h5_debug_page_info_layout,this);
            loadTimeView = findViewById(R.id.h5_debug_usetime);
            urlView = findViewById(R.id.h5_debug_url);
            urlView.setText("url: " + monitorData.url);
            paramView = findViewById(R.id.h5_debug_param);
            loadTimeView.setText("加载时间:" + monitorData.loadTime + "毫秒");
            paramView.setText(formatParams(monitorData.params));

            coreStatusView = findViewById(R.id.h5_debug_core_status);
            coreStatusView.setText("内核状态: " + (monitorData.ucWebView ? "uc webview":"system webview"));

            ucSwitch = findViewById(R.id.h5_debug_uc_switch);
            // the switch shows the inverse of the stored flag
            ucSwitch.setSwitch(!DebugHelper.isDumpEnabled());
            ucSwitch.setOnSwitcherSwitchListener(new SwitchButton.OnSwitcherSwitchListener() {
                @Override
                public void onSwitch(boolean isSwitch) {
                    // Inverted again on write so the stored flag stays the opposite of the switch:
                    // turning the switch on stores dump as disabled.
                    DebugHelper.setDumpEnabled(!isSwitch);
                }
            });

            whitelistSwitch = findViewById(R.id.h5_debug_whitelist_switch);
            // Unlike the switch above, this one maps directly onto the trace flag in both
            // directions.
            whitelistSwitch.setSwitch(DebugHelper.isTraceEnabled());
            whitelistSwitch.setOnSwitcherSwitchListener(new SwitchButton.OnSwitcherSwitchListener() {
                @Override
                public void onSwitch(boolean isSwitch) {
                    DebugHelper.setTraceEnabled(isSwitch);
                }
            });

            errorInfoView = findViewById(R.id.h5_error_info);

            // errors must be non-null here. Each error adds an errCode line, an errMsg line and a
            // blank line, so two errors give six lines; with none, the view is hidden rather than
            // left blank.
            if(monitorData.errors.size() > 0){
                String errStr = "";
                for(int i=0;i<monitorData.errors.size();i++){
                    ErrorInfo errorInfo = monitorData.errors.get(i);
                    errStr += String.format("errCode: %s\nerrMsg: %s\n\n",errorInfo.errCode,errorInfo.errMsg);
                }

                errorInfoView.setText(errStr);
            }else {
                errorInfoView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns an empty string for a null or empty map. Each entry becomes key, a full-width colon
     * and the value, followed by three line breaks, so {a=1} gives "a：1\n\n\n". Entry order
     * follows HashMap iteration, which is unspecified.
     */
    private String formatParams(HashMap<String,String> params){
        String paramsStr = "";
        if(params != null && !params.isEmpty()){
            StringBuilder sb = new StringBuilder();
            for(String key : params.keySet()){
                sb.append(key).append("：").append(params.get(key));
                sb.append("\n").append("\n").append("\n");
            }
            paramsStr = sb.toString();
        }

        return paramsStr;
    }
}

/*
 * Shows a one-time text summary of a page's MonitorData: the URL, the load time in milliseconds,
 * whether UC was used, the recorded parameters and all recorded errors. The text is filled in once
 * when the view is built, so data recorded later does not show until a new view is created.
 */
package com.taobao.trip.h5container.ui.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.h5container.ui.debug.model.ErrorInfo;
import com.taobao.trip.h5container.ui.debug.model.MonitorData;
import com.taobao.trip.merchant.R;

import java.util.HashMap;

public class H5DebugPageInfoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private MonitorData monitorData;
    private TextView usetimeText;
    private TextView urlText;
    private TextView useUcText;
    private TextView paramText;
    private TextView errorInfoText;
    public H5DebugPageInfoView(Context context, DebugHelper debugHelper) {
        super(context);
        this.context = context;
        monitorData = debugHelper.getMonitorData();
        init();
    }

    public void init() {

        // With no MonitorData nothing is inflated and the view stays empty.
        if (monitorData != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.h5_debug_page_info_layout, this);
            usetimeText = findViewById(R.id.h5_debug_usetime);
            urlText = findViewById(R.id.h5_debug_url);
            urlText.setText("url: " + monitorData.url);
            paramText = findViewById(R.id.h5_debug_param);
            usetimeText.setText("加载时间:" + monitorData.loadTime + "毫秒");
            paramText.setText(formatParams(monitorData.params));
            useUcText = findViewById(R.id.h5_debug_useuc);
            useUcText.setText("是否使用UC:   " + monitorData.isUseUC);
            errorInfoText = findViewById(R.id.h5_error_info);
            // Each error becomes two lines plus a blank line; when there are no errors the error
            // field is hidden.
            if( monitorData.error.size() > 0 )
            {
                String errorShow = "";
                for(int i = 0;i < monitorData.error.size();i++){
                    ErrorInfo errorInfo = monitorData.error.get(i);
                    errorShow += String.format("errCode: %s\nerrMsg: %s\n\n",
                            errorInfo.errorCode,errorInfo.errorMsg);
                }
                errorInfoText.setText(errorShow);
            }else{
                errorInfoText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Writes each entry as key, full-width colon and value, followed by three newlines, in the
     * map's iteration order; null or empty params give an empty string.
     */
    private String formatParams(HashMap<String, String> params)
    {
        String reslultParam = "";
        if( params != null && !params.isEmpty()){
            StringBuilder builder = new StringBuilder();
            for(String key : params.keySet()){
                builder.append(key).append("：").append(params.get(key));
                builder.append("\n").append("\n").append("\n");
            }
            reslultParam = builder.toString();
        }
        return reslultParam;
    }
}

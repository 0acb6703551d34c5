/*
 * Lists every resource event recorded for a page, both network loads and offline-package lookups,
 * and shows the details of the one tapped. The list reads MonitorData.resources directly, shows
 * each entry's URL and colors failures orange. An item click builds a text report whose content
 * depends on the entry's type.
 */
package com.taobao.trip.h5container.ui.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.trip.h5container.ui.debug.model.Resource;
import com.taobao.trip.merchant.R;

import java.util.LinkedList;

public class H5DebugResourceInfoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ListView resourceListView;
    private ResourceInfoAdapter adapter;
    /**
     * Replaced in the constructor by the helper's resources list, so this view and DebugHelper
     * share one list object.
     */
    private LinkedList<Resource> resources = new LinkedList<Resource>();
    private TextView infoText;

    public H5DebugResourceInfoView(Context context, DebugHelper debugHelper) {
        super(context);
        this.context = context;
        resources = debugHelper.getMonitorData().resources;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.h5_debug_resources_info_layout, this);
        resourceListView = findViewById(R.id.h5_debug_resource_listview);
        resourceListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // The position indexes resources directly because the adapter shows the
                        // same list in the same order.
                        setResourceInfo(resources.get(position));
                    }
                });
        adapter = new ResourceInfoAdapter(context);
        resourceListView.setAdapter(adapter);
        infoText = findViewById(R.id.h5_debug_resource_info);
    }

    private void setResourceInfo(Resource resource) {
        if (resource != null) {
            StringBuilder builder = new StringBuilder();
            // type 1: offline package lookup, type 0: network load
            if (resource.type == 1) {
                if (resource.isMatchPackage) {
                    builder.append("命中离线包").append("\n");
                    builder.append("离线包名称：").append(resource.packageName).append("\n");
                    builder.append("离线包版本：").append(resource.packageVersion).append("\n");
                } else {
                    builder.append("未命中离线包").append("\n");
                    // For a miss, the package name is shown only when one was reported.
                    if (!TextUtils.isEmpty(resource.packageName)) {
                        builder.append("离线包名称：").append(resource.packageName).append("\n");
                    }
                    builder.append("原因：").append(resource.errorMsg);
                }
            } else if (resource.type == 0) {
                builder.append("资源下载：").append("\n").append("\n");
                builder.append("httpstatus:  ").append(resource.httpStatus).append("\n").append("\n");
                // Headers are listed one per line as the name, two spaces, then the value.
                if (resource.header != null && !resource.header.isEmpty()) {
                    builder.append("headers:  ").append("\n").append("\n");
                    for (String key : resource.header.keySet()) {
                        builder.append(key + "  ").append(resource.header.get(key)).append("\n");
                    }
                }
                // The error section appears only when a message was recorded, as
                // loadResourceFailed does.
                if (!TextUtils.isEmpty(resource.errorMsg)) {
                    builder.append("\n");
                    builder.append("错误原因:").append("\n");
                    builder.append(resource.errorMsg);
                }
            }
            // An entry whose type is neither 0 nor 1 leaves the builder empty and clears the text
            // area.
            infoText.setText(builder.toString());
        }
    }

    class ResourceInfoAdapter extends BaseAdapter
    {
        private Context context;
        private LayoutInflater inflater;
        public ResourceInfoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public Object getItem(int position) {
            return resources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.h5_debug_bridge_or_resource_item, null);
                // The row layout is shared with the bridge list, so the URL goes into the view
                // with the bridge-name id.
                holder.resourceUrl = convertView.findViewById(R.id.h5_debug_bridgename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Resource resource = resources.get(position);
            // Orange marks a failed network load or a missed package; every other row is set back
            // to black, because recycled rows keep the color they last had.
            if(resource.type == 0 && !resource.isSucc){
                holder.resourceUrl.setTextColor(getResources().getColor(R.color.h5_debug_orange));
            }else if(resource.type == 1 && !resource.isMatchPackage){
                holder.resourceUrl.setTextColor(getResources().getColor(R.color.h5_debug_orange));
            }else{
                holder.resourceUrl.setTextColor(getResources().getColor(R.color.h5_debug_black));
            }
            // A null or empty URL is shown as placeholder text instead.
            if(TextUtils.isEmpty(resource.url)){
                holder.resourceUrl.setText("无url");
            }else{
                holder.resourceUrl.setText(resource.url);
            }
            return convertView;
        }

    }
    class ViewHolder{
        public TextView resourceUrl;
    }
    @Override
    public void onClick(View view) {
    }
}

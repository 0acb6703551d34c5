/*
 * Shows the resources loaded by the H5 page as a list of URLs and, when one is tapped, a text
 * panel with its details. The list adapter and the click handler read the same resources list from
 * the helper's MonitorData, so a row position indexes the same entry in both. Entries of type 1
 * describe offline-package lookups and entries of type 0 describe downloads; the adapter colours
 * misses and failures, and setResourceInfo formats each type its own way.
 */
package com.taobao.trip.h5inspector;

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

import com.taobao.trip.h5inspector.model.Resource;

import java.util.LinkedList;

public class H5DebugResourceInfoView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView resourceInfoView;
    private ListView listView;
    private ResourceAdapter adapter;
    /**
     * The constructor replaces this empty list with the MonitorData's own list reference.
     */
    private LinkedList<Resource> resources = new LinkedList<>();


    public H5DebugResourceInfoView(Context context,DebugHelper helper) {
        super(context);
        this.context = context;
        // Unlike the page-info view, this needs getMonitorData() to be non-null, or construction
        // throws.
        this.resources = helper.getMonitorData().resources;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.h5_debug_resources_info_layout,this);
        listView = findViewById(R.id.h5_debug_resource_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows and the adapter maps position n to resources.get(n),
                // so the click position indexes resources directly.
                setResourceInfo(resources.get(position));
            }
        });
        adapter = new ResourceAdapter(context);
        listView.setAdapter(adapter);

        resourceInfoView = findViewById(R.id.h5_debug_resource_info);
    }

    /**
     * Builds the detail text for one resource and replaces the panel's text; a type other than 0
     * or 1 yields an empty string, which clears the panel.
     */
    private void setResourceInfo(Resource res){
        if(res == null){
            return;
        }

        StringBuilder infoBuilder = new StringBuilder();

        if(res.type == 1){

            // A hit shows package name and version; a miss shows the name only when it is
            // non-empty, then the reason with no trailing line break.
            if(res.hitPackage){
                infoBuilder.append("命中离线包").append("\n");
                infoBuilder.append("离线包名称：").append(res.packageName).append("\n");
                infoBuilder.append("离线包版本：").append(res.packageVersion).append("\n");
            }else {
                infoBuilder.append("未命中离线包").append("\n");
                if(!TextUtils.isEmpty(res.packageName)){
                    infoBuilder.append("离线包名称：").append(res.packageName).append("\n");
                }
                infoBuilder.append("原因：").append(res.errorReason);
            }
        }else if(res.type == 0){
            infoBuilder.append("资源下载：").append("\n").append("\n");
            infoBuilder.append("httpstatus:  ").append(res.httpStatus).append("\n").append("\n");

            // Each header goes on its own line as key, two spaces, value, after a heading line and
            // a blank line.
            if(res.headers != null && !res.headers.isEmpty()){
                infoBuilder.append("headers:  ").append("\n").append("\n");
                for(String key : res.headers.keySet()){
                    infoBuilder.append(key + "  ").append(res.headers.get(key)).append("\n");
                }
            }

            // The error reason is added after an extra line break only when it is non-empty, so
            // successful downloads end at the headers.
            if(!TextUtils.isEmpty(res.errorReason)){
                infoBuilder.append("\n");
                infoBuilder.append("错误原因:").append("\n");
                infoBuilder.append(res.errorReason);
            }
        }

        resourceInfoView.setText(infoBuilder.toString());
    }

    @Override
    public void onClick(View v) {

    }

    public class ViewHolder{
        public TextView nameView;
    }

    /**
     * Reads the outer resources field on every call rather than keeping its own copy, so count,
     * items and rows come from the list the view holds.
     */
    public class ResourceAdapter extends BaseAdapter{


        private LayoutInflater inflater;
        private Context context;

        public ResourceAdapter(Context context){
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

            ViewHolder holder;
            // ListView passes recycled rows back as convertView; the holder caches the TextView so
            // findViewById runs once per row view, not once per bind.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.h5_debug_bridge_or_resource_item,null);
                holder.nameView = convertView.findViewById(R.id.h5_debug_bridgename);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            Resource res = resources.get(position);
            // failed downloads and offline-package misses are highlighted
            if((res.type == 0 && !res.success) || (res.type == 1 && !res.hitPackage)){
                holder.nameView.setTextColor(getResources().getColor(R.color.h5_debug_orange));
            }else {
                holder.nameView.setTextColor(getResources().getColor(R.color.h5_debug_black));
            }

            // A null or empty url shows a fixed placeholder label instead of a blank row.
            if(TextUtils.isEmpty(res.url)){
                holder.nameView.setText("无url");
            }else {
                holder.nameView.setText(res.url);
            }


            return convertView;
        }
    }
}

/*
 * Lists the bridge calls recorded for a page and shows the details of the one tapped. The list
 * reads MonitorData.callBridge directly through an adapter that shows each call's name. An item
 * click formats that call's name, parameters, result and success flag into the text area below the
 * list.
 */
package com.taobao.trip.h5container.ui.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.trip.h5container.ui.debug.model.Bridge;
import com.taobao.trip.merchant.R;

import java.util.LinkedList;

public class H5DebugBridgeInfoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ListView bridgeListView;
    private BridgeInfoAdapter adapter;
    /**
     * Replaced in the constructor by the helper's own callBridge list, so this view and
     * DebugHelper share one list object.
     */
    private LinkedList<Bridge> bridges = new LinkedList<Bridge>();
    private TextView infoText;

    public H5DebugBridgeInfoView(Context context, DebugHelper debugHelper) {
        super(context);
        this.context = context;
        bridges = debugHelper.getMonitorData().callBridge;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.h5_debug_bridge_info_layout, this);
        bridgeListView = findViewById(R.id.h5_debug_bridge_listview);
        bridgeListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // The position indexes bridges directly because the adapter draws the same
                        // list in the same order.
                        setBridgeInfo(bridges.get(position));
                    }
                });
        adapter = new BridgeInfoAdapter(context);
        bridgeListView.setAdapter(adapter);
        infoText = findViewById(R.id.h5_debug_item_info);
    }

    private void setBridgeInfo(Bridge bridge) {
        if (bridge != null) {
            StringBuilder builder = new StringBuilder();
            // Each field is a label line, then a value line, then a blank line; a null value
            // appears as the text null through StringBuilder.
            builder.append("name: ").append("\n").append(bridge.bridgeName).append("\n").append("\n");
            builder.append("param:").append("\n").append(bridge.param).append("\n").append("\n");
            builder.append("result:").append("\n").append(bridge.result).append("\n").append("\n");
            builder.append("isSucc:").append("\n").append(bridge.isSuccOrFaile);
            infoText.setText(builder.toString());
        }
    }

    class BridgeInfoAdapter extends BaseAdapter
    {
        private Context context;
        private LayoutInflater inflater;
        public BridgeInfoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return bridges == null ? 0 : bridges.size();
        }

        @Override
        public Object getItem(int position) {
            return bridges == null ? null : bridges.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.h5_debug_bridge_or_resource_item, null);
                holder.bridgeName = convertView.findViewById(R.id.h5_debug_bridgename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bridge item = bridges.get(position);
            holder.bridgeName.setText(item.bridgeName);
            return convertView;
        }

    }
    class ViewHolder{
        public TextView bridgeName;
    }
    @Override
    public void onClick(View view) {
    }
}

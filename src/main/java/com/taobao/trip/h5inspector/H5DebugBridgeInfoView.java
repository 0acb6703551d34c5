/*
 * Panel that lists the recorded bridge calls of one DebugHelper and shows the details of the one
 * tapped. The constructor takes the helper's bridges list itself rather than a copy, so the inner
 * adapter and the click handler both read the same list that addBridge appends to. Tapping a row
 * formats that Bridge's name, params, result and success flag into the info text view.
 */
package com.taobao.trip.h5inspector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.trip.h5inspector.model.Bridge;

import java.util.LinkedList;

public class H5DebugBridgeInfoView extends LinearLayout implements View.OnClickListener {
    private ListView listView;
    private BridgeAdapter adapter;
    private TextView infoView;
    /**
     * Replaced in the constructor by the helper's own list before anything reads it.
     */
    private LinkedList<Bridge> bridges = new LinkedList<Bridge>();
    private Context context;

    public H5DebugBridgeInfoView(Context context, DebugHelper helper) {
        super(context);
        this.context = context;
        // Must be assigned before initViews, since the click handler and adapter read this field.
        bridges = helper.getMonitorData().bridges;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.h5_debug_bridge_info_layout,
                this);
        listView = findViewById(R.id.h5_debug_bridge_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter rendered, so it picks the tapped
                // row's Bridge.
                setBridgeInfo(bridges.get(position));
            }
        });
        adapter = new BridgeAdapter(context);
        listView.setAdapter(adapter);

        infoView = findViewById(R.id.h5_debug_item_info);
    }

    private void setBridgeInfo(Bridge item) {
        if (item != null) {
            String newLine = "\n";
            StringBuilder sb = new StringBuilder();
            // Each field sits under its own label line with a blank line between fields; null
            // values print as "null".
            sb.append("name: ").append(newLine).append(item.name).append(newLine).append(newLine);
            sb.append("param:").append(newLine).append(item.params).append(newLine).append(newLine);
            sb.append("result:").append(newLine).append(item.result).append(newLine).append(newLine);
            sb.append("isSucc:").append(newLine).append(item.success);
            infoView.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Adapter over the enclosing view's bridges field, read on each call rather than copied.
     */
    public class BridgeAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public BridgeAdapter(Context ctx) {
            super();
            context = ctx;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return bridges == null ? 0 : bridges.size();
        }

        @Override
        public Object getItem(int position) {
            return bridges == null ? null : bridges.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart; the click handler relies on
            // position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View resultView = convertView;
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (resultView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the root layout params from the item layout are
                // not applied.
                resultView = inflater.inflate(R.layout.h5_debug_bridge_or_resource_item, null);
                holder.nameView = resultView.findViewById(R.id.h5_debug_bridgename);
                resultView.setTag(holder);
            } else {
                holder = (ViewHolder) resultView.getTag();
            }

            Bridge bridge = bridges.get(position);
            holder.nameView.setText(bridge.name);
            return resultView;
        }
    }


    /**
     * Caches the name TextView of one list row.
     */
    public class ViewHolder {
        public TextView nameView;


    }

}

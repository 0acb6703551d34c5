/*
 * Lists the bridge calls recorded by a DebugHelper; tapping a row shows that call's full details
 * in a text view, which copies them to the clipboard on long press. onCreate looks up the helper
 * from the hashCode argument. onCreateView then inflates the layout, and init snapshots
 * helper.bridges into a new list that backs both the adapter and the row click handler. Calls
 * recorded after that are not shown until the view is created again. Rows and details are black
 * for successful calls and red otherwise.
 */
package mivevan.android.h5inspector.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.R;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.tracker.page.TrackParams;

import java.util.LinkedList;

public class H5DebugBridgeInfoFragment extends Fragment implements TrackParams {
    private ListView mListView;
    private TextView mTvBridgeInfo;
    private BridgeInfoAdapter adapter;
    private DebugHelper helper;

    /**
     * Builds a short row label by parsing the call's JSON params for a few known names; any other
     * name is returned unchanged. For call_service or mtop with an api value x, the label becomes
     * mtop(x). toUT maps event_id 2001, 2101, 1999 or 19999, and 2201 to enter, click, custom and
     * exposure. kvcache calls append the key, and userTrack appends the action.
     */
    private String getBridgeName(Bridge bridge) {
        String name = bridge.getName();
        if (name.equals("call_service") || name.equals("mtop")) {
            String api = JSON.parseObject(bridge.getParams())
                    .getString("api");
            if (!TextUtils.isEmpty(api)) {
                // When api is missing or empty, the original bridge name is kept.
                name = String.format("mtop(%s)", api);
            }
        } else if (name.equals("toUT")) {
            JSONObject params = JSON.parseObject(bridge.getParams());
            String eventId = params.getString("event_id");
            String action = "";
            if ("2001".equals(eventId)) {
                action = "enter";
            } else if ("2101".equals(eventId)) {
                action = "click";
            } else if ("1999".equals(eventId) || "19999".equals(eventId)) {
                action = "custom";
            } else if ("2201".equals(eventId)) {
                action = "exposure";
            }
            // An event_id outside the mapped values produces toUT() with empty parentheses.
            name = String.format("toUT(%s)", action);
        } else if (StringUtils.equalsAny(name, "get_kvcache", "set_kvcache", "del_kvcache")) {
            String key = JSON.parseObject(bridge.getParams()).getString("key");
            // A missing key prints as, for example, get_kvcache(null), since String.format renders
            // null as the text null.
            name = String.format("%s(%s)", name, key);
        } else if (name.equals("userTrack")) {
            String key = JSON.parseObject(bridge.getParams()).getString("action");
            name = String.format("%s(%s)", name, key);
        }

        return name;
    }

    private void init(View view) {
        // Without a helper, no list, adapter or detail view is set up.
        if (helper == null) {
            return;
        }
        // A copy is used so that later additions to helper.bridges do not reach the adapter. Both
        // the adapter and the click handler index into this same copy, so row positions match
        // calls.
        final LinkedList<Bridge> bridges = new LinkedList<>(helper.bridges);
        mListView = view.findViewById(R.id.h5_debug_bridge_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setBridgeInfo(bridges.get(position));
            }
        });

        adapter = new BridgeInfoAdapter(getActivity(), bridges);
        mListView.setAdapter(adapter);

        mTvBridgeInfo = view.findViewById(R.id.h5_debug_bridge_info);
    }

    private void setBridgeInfo(final Bridge bridge) {
        if(bridge != null) {
            mTvBridgeInfo.setText(bridge.toString());
            mTvBridgeInfo.setTextColor(bridge.isSuccess() ? Color.BLACK : Color.RED);
            // The long-press listener is replaced on every selection, so it always copies the call
            // currently shown.
            mTvBridgeInfo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String bridgeText = bridge.toString();
                    ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setText(bridgeText);
                    ToastUtils.createToast(getContext(), "内容己复制到剪贴板", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // hashCode selects the DebugHelper from ZenvelixInspectorManager. It comes from the Bundle
        // the activity passes to every tab.
        final int hashCode = args.getInt("hashCode");
        helper = ZenvelixInspectorManager.getInstance().findByHashCode(hashCode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_h5_debug_bridge, container, false);
        init(view);
        return view;
    }

    @Override
    public String getPageName() {
        return "bridge";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.bridge.0.0";
    }

    class BridgeInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private LinkedList<Bridge> bridges;

        public BridgeInfoAdapter(Context context, LinkedList<Bridge> bridges) {
            this.inflater = LayoutInflater.from(context);
            this.bridges = bridges;
        }

        @Override
        public int getCount() {
            return this.bridges == null ? 0 : this.bridges.size();
        }

        @Override
        public Object getItem(int position) {
            return this.bridges == null ? null : this.bridges.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                // Inflated without a parent; the holder saved as the tag lets recycled rows skip
                // the findViewById lookups.
                view = inflater.inflate(R.layout.h5_debug_bridge_list_item, null);
                holder.nameView = view.findViewById(R.id.h5_debug_bridge_name);
                holder.durationView = view.findViewById(R.id.h5_debug_bridge_duration);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Bridge bridge = this.bridges == null ? null : this.bridges.get(position);
            String name = getBridgeName(bridge);
            holder.nameView.setText(name);
            // Labels are cut to one line so long parsed names don't grow the row.
            holder.nameView.setMaxLines(1);
            holder.durationView.setText(String.format("加载耗时: %dms", bridge.getDuration()));
            holder.nameView.setTextColor(bridge.isSuccess() ? Color.BLACK : Color.RED);
            holder.durationView.setTextColor(bridge.isSuccess() ? Color.BLACK : Color.RED);
            return view;
        }
    }

    class ViewHolder {
        public TextView nameView;
        public TextView durationView;
    }
}

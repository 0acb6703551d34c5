/*
 * Supplies the cells for one group of tool plugins: each cell shows an item's name and its icon,
 * which Phenix loads. A tap looks up the item's plugin in AtomEngine by domain, sends the same
 * parameter map to three tracking calls, and calls the plugin's notifyEnter. A long press asks for
 * confirmation before adding the plugin to the floating quick tools. The plugin is skipped if it
 * is already there or is the dashboard plugin. updateGroup supplies both the item list and the
 * group name; the tap handler reads that name from shared state.
 */
package mivevan.android.FAtomKitAndroid.atomhome;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.atom.engine.AtomEngine;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.bean.AtomTool;
import mivevan.android.FAtomKitAndroid.common.AtomAlertDialog;
import mivevan.android.FAtomKitAndroid.plugins.AtomDashBoard.AtomDashBoardPlugin;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.widgets.AtomFloatTools;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtomGroupAdapter implements ListAdapter {

    /**
     * Read when a cell is tapped, not when it is bound, so a click reports whichever group the
     * latest updateGroup call set.
     */
    public String groupName;
    public Context context;
    public List<AtomTool.Item> items;

    public AtomGroupAdapter(Context context, List<AtomTool.Item> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Keeps the given list itself as the backing data and sets the name that later click events
     * report.
     */
    public void updateGroup(String group, List<AtomTool.Item> items) {
        this.groupName = group;
        this.items = items;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every position reports disabled, so clicks are handled only by the listeners that getView
     * attaches to each cell view.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // A null list, as AtomGroupView passes before render, counts as empty rather than failing.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New cells are inflated and their icon and label views are cached in a ViewHolder stored
        // as the view's tag; a recycled convertView reuses that tag instead of searching its
        // children again.
        ViewHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.atom_group_item,null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.atom_item_icon);
            holder.label = convertView.findViewById(R.id.atom_item_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position).name);
        Phenix.instance().load(items.get(position).icon).into(holder.icon);
        // Copied into locals at bind time so the listeners below keep this position's domain and
        // name.
        String domain = items.get(position).domain;
        String itemName = items.get(position).name;
        // Listeners are set again on every bind, replacing those left from the position this
        // recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plugin is resolved when the tap happens; if the engine has no plugin for the
                // domain, the tap does nothing.
                AtomPlugin plugin = AtomEngine.getInstance().getPlugin(domain);
                if(plugin != null){


                    // One map carries group, domain, app name and item name to all three tracking
                    // calls.
                    Map<String, String> param = new HashMap<>();
                    param.put("group",groupName);
                    param.put("domain",plugin.getDomain());
                    param.put("appName", AtomUtil.getAppInfo().appName);
                    param.put("name", itemName);
                    UniApi.getUserTracker().trackClick("atom_home", "181.20030417." + plugin.getDomain() + "."+ AtomUtil.getBizCode(),"AtomKitPanel",param);
                    UniApi.getUserTracker().trackCustomEvent("atomkit", "atom_home", param);
                    // The plugin is entered only after the click and custom events are recorded.
                    plugin.notifyEnter(view.getContext());
                    AtomUtil.trackEventSecondary("atomkit_plugin", param);

                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AtomPlugin plugin = AtomEngine.getInstance().getPlugin(domain);
                // Only offered for a plugin that is not already among the floating tools and is
                // not the dashboard plugin.
                if(plugin != null && !AtomFloatTools.contain(v.getContext(),plugin) && !(plugin instanceof AtomDashBoardPlugin)){
                    // The cancel button has no listener; only the confirm button adds the plugin
                    // to the floating tools.
                    AtomAlertDialog.create(v.getContext(),"添加快捷工具","确认要添加到快捷工具？","不了",null, "确定", new AtomAlertDialog.BtnClickListener() {
                        @Override
                        public void onButtonClick(AtomAlertDialog dialog) {
                            AtomFloatTools.addTool(v.getContext(),plugin);
                        }
                    });
                }
                // Returns true in every case, consuming the long press so the click handler does
                // not also run.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Caches the two child views of one cell so getView can rebind a recycled cell without looking
     * them up again.
     */
    public class ViewHolder{
        public ImageView icon;
        public TextView label;
    }

}

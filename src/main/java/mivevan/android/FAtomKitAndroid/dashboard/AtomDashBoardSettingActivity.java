/*
 * Builds a settings screen for the dashboard: a master switch plus one row per registered plugin,
 * each row showing a switch image for whether that plugin is open. isMainThread rebuilds the whole
 * list from the state stored by AtomDashBoardUtils. It runs once the views are found in initExtra,
 * again on every onResume, and after each tap on the master switch or a row, so the screen is
 * redrawn from stored state after each change. When no plugin is open, the master switch is forced
 * off before it is drawn. Each method first hands its call to $ipChange when that field is set,
 * and then skips its own body.
 */
package mivevan.android.FAtomKitAndroid.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomDashBoardUtils;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.util.List;
import java.util.Map;

public class AtomDashBoardSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * When non-null, each method passes its call and arguments to this object and returns its
     * result instead of running the body below.
     */
    public static transient volatile IpChange $ipChange;
    public ImageView toggleBtn;
    /**
     * Emptied and refilled with plugin rows and dividers on every rebuild.
     */
    public LinearLayout pluginList;

    static {
        ReportUtil.a(-8592605);
        ReportUtil.a(-1201612728);
    }

    @Override
    public void initExtra() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        setHeader("仪表盘设置");
        this.toggleBtn = findViewById(R.id.l);
        this.pluginList = findViewById(R.id.k);
        // pluginList must be assigned before this call, because the rebuild starts by clearing it.
        isMainThread();
        this.toggleBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }
        super.onResume();
        // Redraws from stored state each time the screen returns to the foreground.
        isMainThread();
    }

    /**
     * Rebuilds the screen in three steps: it clears the rows, syncs the master switch, and adds
     * one row per entry of getPlugins. A row is drawn off when its plugin is in the closed list
     * and on otherwise.
     */
    public void isMainThread() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // Clearing first stops repeated rebuilds from stacking duplicate rows.
        this.pluginList.removeAllViews();
        List<DashBoardPlugin> openPlugins = AtomDashBoardUtils.getEnabledPlugins(this);
        // Without any open plugin the dashboard is switched off.
        if (openPlugins == null || openPlugins.size() == 0) {
            AtomDashBoardUtils.setDashBoardEnabled((Context) this, false);
        }
        // This is read after the forced switch-off above, so with no open plugin the image here is
        // the off image.
        if (AtomDashBoardUtils.isDashBoardEnabled((Context) this)) {
            this.toggleBtn.setImageResource(R.drawable.atom_ic_switch_on);
        } else {
            this.toggleBtn.setImageResource(R.drawable.atom_ic_switch_off);
        }
        List<DashBoardPlugin> closePlugins = AtomDashBoardUtils.getClosedPlugins(this);
        Map<String, DashBoardPlugin> plugins = AtomDashBoardUtils.getPlugins();
        // Row order follows the map's key iteration order, and contains uses the plugins' equals.
        // A null closed list would throw here.
        for (String key : plugins.keySet()) {
            if (closePlugins.contains(plugins.get(key))) {
                addPluginRow(plugins.get(key), false);
            } else {
                addPluginRow(plugins.get(key), true);
            }
        }
    }

    /**
     * Appends one row for plugin. A null plugin or an empty title adds neither a row nor a
     * divider. enabled sets both the switch image and what a tap on it does.
     */
    public void addPluginRow(final DashBoardPlugin plugin, final boolean enabled) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/dashboard/DashBoardPlugin;Z)V", new Object[]{this, plugin, new Boolean(enabled)});
        } else if (plugin != null && !TextUtils.isEmpty(plugin.getTitle())) {
            View row = View.inflate(this, R.layout.atom_layout_dash_board_setting_item, null);
            TextView name = row.findViewById(R.id.bv);
            ImageView action = row.findViewById(R.id.bu);
            name.setText(plugin.getTitle());
            if (enabled) {
                action.setImageResource(R.drawable.atom_ic_switch_on);
            } else {
                action.setImageResource(R.drawable.atom_ic_switch_off);
            }
            action.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange change = $ipChange;
                    if (change != null && change instanceof IpChange) {
                        change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                        return;
                    }
                    // enabled is the state captured when the row was built, so a tap flips it: an
                    // on row closes the plugin and an off row opens it.
                    if (enabled) {
                        AtomDashBoardUtils.closePlugin(view.getContext(), plugin);
                    } else {
                        AtomDashBoardUtils.openPlugin(view.getContext(), plugin);
                    }
                    // The rebuild discards this row and its listener and draws fresh rows with the
                    // new state, including the master switch.
                    AtomDashBoardSettingActivity.this.isMainThread();
                }
            });
            // Rows after the first are separated by a thin divider.
            if (this.pluginList.getChildCount() > 0) {
                View line = new View(this);
                line.setBackgroundColor(Color.parseColor("#e0e0e0"));
                // The 0.5dp divider is converted to pixels and added before the new row.
                this.pluginList.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtomUtil.dip2px(this, 0.5f)));
            }
            // Each row is 36dp tall and fills the width.
            this.pluginList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtomUtil.dip2px(this, 36.0f)));
        }
    }

    @Override
    public int getLayoutResId() {
        IpChange change = $ipChange;
        return change != null && change instanceof IpChange ? ((Number) change.ipc$dispatch("c.()I", new Object[]{this})).intValue() : R.layout.atom_layout_dash_board_setting;
    }

    @Override
    public void onClick(View v) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            return;
        }
        // Only the master toggle is handled here; clicks from any other view do nothing.
        if (v == this.toggleBtn) {
            if (AtomDashBoardUtils.isDashBoardEnabled((Context) this)) {
                AtomDashBoardUtils.setDashBoardEnabled((Context) this, false);
            } else {
                AtomDashBoardUtils.setDashBoardEnabled((Context) this, true);
                // Switching on also attaches the dashboard at once, while switching off only
                // stores the flag.
                AtomDashBoardUtils.attachDashBoard(this, true);
            }
            // If no plugin is open, the rebuild forces the flag off again, so switching on while
            // every plugin is closed leaves the switch off.
            isMainThread();
        }
    }

    /**
     * Forwards exactly one method name, matched by its hash code, to the superclass onResume. Any
     * other name throws InstantReloadException, rethrown unchecked.
     */
    public static Object ipc$super(AtomDashBoardSettingActivity activity, String s, Object... os) {
        try {
            if (s.hashCode() != -1512649357) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()),
                        "mivevan/android/FAtomKitAndroid/dashboard/AtomDashBoardSettingActivity"));
            }
            activity.super$onResume();
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getPageName() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        // Returns null when no hook is set.
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        return null;
    }

    /**
     * Throws the throwable unchanged. T is inferred as an unchecked type at the call site, so a
     * checked exception passes out undeclared, and the RuntimeException return type lets callers
     * write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static ipc$super reach BaseActivity.onResume for a given instance.
     */
    private void super$onResume() {
        super.onResume();
    }
}

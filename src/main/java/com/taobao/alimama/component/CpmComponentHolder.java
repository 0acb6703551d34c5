/*
 * Turns a JSON array of ad component descriptions into views and adds them to a container once
 * every component has delivered its view. renderComponents maps each entry's "type" to a
 * registered CommonComponent class, creates an instance, and passes itself in as the assemble
 * listener. Components report back through onAssembled, which collects their views in
 * pendingViews. attachViews adds all collected views to the weakly held container only when the
 * view count matches componentCount, and it logs a first-attach status just once. setVideoUrl must
 * run before renderComponents for an ad_video component to receive the URL.
 */
package com.taobao.alimama.component;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.component.item.CommonComponent;
import com.taobao.alimama.component.item.ComponentPk;
import com.taobao.alimama.component.item.ComponentShopTag;
import com.taobao.alimama.component.item.ComponentTimer;
import com.taobao.alimama.component.item.ComponentTimerV2;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.cpm.ifs.NEW_IfsCommitter;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CpmComponentHolder implements CommonComponent.OnAssembleListener {
    public static transient volatile IpChange $ipChange;
    private AlimamaCpmAdConfig adConfig;
    private Context context;
    /**
     * Each renderComponents call appends its types here, joined by ";" only between entries of the
     * same array. The gif and media checks and every log line read this text.
     */
    private StringBuilder componentTypes = new StringBuilder();
    /**
     * Counts only the components that were instantiated, not the array entries. Readiness means
     * this number equals pendingViews.size().
     */
    private int componentCount = 0;
    private Map<String, Class<? extends CommonComponent>> componentClasses;
    /**
     * Cleared by the first attachViews call, so the status is computed and logged only once.
     */
    private boolean firstAttach = true;
    private String ifsHash;
    /**
     * Views delivered through onAssembled, keyed by id. The map is emptied after a successful
     * attach.
     */
    private SparseArray<View> pendingViews;
    private String pid;
    /**
     * Set when rendering starts; onAssembled subtracts it to log how long assembly took.
     */
    private long renderStartTime;
    private String sourceId;
    private String videoUrl;
    /**
     * Held weakly so the holder does not keep the container alive; attachViews stops adding views
     * once it has been collected.
     */
    private WeakReference<ViewGroup> viewGroupRef;

    static {
        ReportUtil.a(503462679);
        ReportUtil.a(-1163081467);
    }

    public interface ComponentType {
    }

    /**
     * Registers seven type keys, several of which share the generic CommonComponent class. Types
     * with no entry, such as ad_gif, are still recorded in componentTypes but never instantiated.
     */
    public CpmComponentHolder(Context context, AlimamaCpmAdConfig config, String sourceId, ViewGroup container, String pid) {
        this.context = context;
        this.adConfig = config;
        this.sourceId = sourceId;
        this.viewGroupRef = new WeakReference<>(container);
        this.pid = pid;
        this.componentClasses = new HashMap<>();
        this.pendingViews = new SparseArray<>();
        registerComponent("ad_timer", ComponentTimer.class);
        registerComponent("ad_timer_v2", ComponentTimerV2.class);
        registerComponent("ad_timer_v3", CommonComponent.class);
        registerComponent("ad_info", ComponentShopTag.class);
        registerComponent("ad_pk", ComponentPk.class);
        registerComponent("COMBO", CommonComponent.class);
        registerComponent("ad_video", CommonComponent.class);
    }

    /**
     * An empty type or null class is ignored, and registering an existing type replaces its class.
     */
    private void registerComponent(String type, Class<? extends CommonComponent> viewClass) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            if (!TextUtils.isEmpty(type) && viewClass != null) {
                this.componentClasses.put(type, viewClass);
            }
        } else {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Class;)V", new Object[]{this, type, viewClass});
        }
    }

    public void renderComponents(JSONArray componentArray) {
        // A null or empty array does nothing, so renderStartTime and the start step are not
        // recorded.
        if (componentArray != null && componentArray.size() != 0) {
            KeySteps.record("cpm_component_parse_render_start", "pid=" + this.pid);
            this.renderStartTime = SystemClock.elapsedRealtime();
            for (int i = 0; i < componentArray.size(); i++) {
                JSONObject componentInfo = componentArray.getJSONObject(i);
                String key = componentInfo.getString("type");
                // The type is recorded before the class lookup, so unknown types still appear. A
                // missing type appends the text "null". For example,
                // ["ad_timer","combo_x","ad_gif"] yields "ad_timer;combo_x;ad_gif".
                this.componentTypes.append(key);
                if (i < componentArray.size() - 1) {
                    this.componentTypes.append(";");
                }
                TaoLog.Logd("cpm_component_type_statistics", "pid=" + this.pid + ",type=" + key);
                UserTrackLogs.trackAdLog("cpm_component_type_statistics", "pid=" + this.pid + ",type=" + key);
                // all "combo_" types share the combo component class
                String lookupKey = key;
                if (key != null && key.startsWith("combo_")) {
                    lookupKey = "COMBO";
                }
                // For example, "combo_banner" looks up "COMBO". A type with no registered class
                // returns null, and the entry is skipped without being counted.
                Class<? extends CommonComponent> componentClass = this.componentClasses.get(lookupKey);
                if (componentClass != null) {
                    try {
                        // This needs an accessible no-argument constructor. On either reflective
                        // exception the trace is printed and the entry is skipped, so
                        // componentCount does not grow.
                        CommonComponent component = componentClass.newInstance();
                        // This matches on the raw key, not lookupKey, so only the exact "ad_video"
                        // type receives the URL.
                        if ("ad_video".equals(key)) {
                            component.setVideoUrl(this.videoUrl);
                        }
                        // The count is passed before it is incremented, so the first component
                        // gets 0, the second 1, and so on.
                        component.initialize(this.componentCount, this.sourceId, this.adConfig, this, this.pid);
                        component.parseSubViews(this.context, componentInfo, key);
                        this.componentCount++;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean hasGifComponent() {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // This is a substring search, so any recorded type containing "ad_gif" also matches.
            return this.componentTypes.indexOf("ad_gif") >= 0;
        }
        return ((Boolean) $ipChange.ipc$dispatch("a.()Z", new Object[]{this})).booleanValue();
    }

    public boolean hasMediaComponent() {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // Same substring test as hasGifComponent, true if any one of the three keys occurs.
            return this.componentTypes.indexOf("ad_pk") >= 0 || this.componentTypes.indexOf("ad_video") >= 0 || this.componentTypes.indexOf("ad_gif") >= 0;
        }
        return ((Boolean) $ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
    }

    public String getComponentTypes() {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            return this.componentTypes.toString();
        }
        return (String) $ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this});
    }

    public void attachViews() {
        String status;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            if (this.firstAttach) {
                // status: 2 = no component, 0 = all views ready, 1 = some views pending
                if (this.componentCount == 0) {
                    // With no components, the attach branch below is never reached, so the ifs
                    // init event is logged here instead.
                    UserTrackLogs.trackAdLog("component_ifs_init", "ifs_hash=" + this.ifsHash + ",component_type=" + this.componentTypes + ",pid=" + this.pid);
                    status = "2";
                } else if (this.componentCount == this.pendingViews.size()) {
                    status = "0";
                } else {
                    status = "1";
                }
                this.firstAttach = false;
                KeySteps.record("cpm_component_first_attach", "status=" + status + ",pid=" + this.pid);
                UserTrackLogs.trackAdLog("render_performance_monitor", "componentRenderStatus=" + status + ",pid=" + this.pid + ",types=" + this.componentTypes);
            }
            // For example, with 3 components and 2 views, nothing is added and the call must be
            // repeated later. After an attach, the cleared map has size 0, so later calls with a
            // non-zero count add nothing again.
            if (this.componentCount != 0 && this.componentCount == this.pendingViews.size()) {
                KeySteps.record("cpm_component_try_to_attach", "pid=" + this.pid);
                for (int i = 0; i < this.pendingViews.size(); i++) {
                    // The container is read on each pass. If it has been collected, the loop
                    // stops, but the code after the loop still clears the pending views and
                    // records success.
                    ViewGroup viewGroup = this.viewGroupRef.get();
                    if (viewGroup == null) {
                        KeySteps.record("cpm_component_view_group_recycle", "pid=" + this.pid);
                        break;
                    }
                    // SparseArray iterates in ascending key order, so views are added in id order
                    // whatever order they arrived in.
                    viewGroup.addView(this.pendingViews.valueAt(i));
                }
                UserTrackLogs.trackAdLog("component_ifs_init", "ifs_hash=" + this.ifsHash + ",component_type=" + this.componentTypes + ",pid=" + this.pid);
                this.pendingViews.clear();
                KeySteps.record("cpm_component_attach_success", "pid=" + this.pid + ",component_count=" + this.componentCount + ",types=" + this.componentTypes);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("d.()V", new Object[]{this});
    }

    @Override
    public void onAssembled(int id, View view) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // A null view is not stored but still triggers the completeness check. A repeated id
            // replaces the earlier view, so the size does not grow.
            if (view != null) {
                this.pendingViews.put(id, view);
                KeySteps.record("cpm_component_sub_view_render_done", "pid=" + this.pid);
            }
            // The duration is logged on each call where the counts match, including when both are
            // 0.
            if (this.componentCount == this.pendingViews.size()) {
                UserTrackLogs.trackAdLog("render_performance_monitor", "componentRenderDuration=" + (SystemClock.elapsedRealtime() - this.renderStartTime) + ",componentType=" + this.componentTypes + ",pid=" + this.pid);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("a.(ILandroid/view/View;)V", new Object[]{this, Integer.valueOf(id), view});
    }

    /**
     * The URL is copied into the ad_video component when it is created, so this must come before
     * renderComponents. The hash is only used in the component_ifs_init logs.
     */
    public void setVideoUrl(String videoUrl) {
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            this.videoUrl = videoUrl;
            this.ifsHash = NEW_IfsCommitter.computeHash(this.videoUrl);
            return;
        }
        $ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, videoUrl});
    }
}

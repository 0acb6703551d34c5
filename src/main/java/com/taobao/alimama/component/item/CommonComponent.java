/*
 * Builds one banner component from JSON. Each "desc" entry whose "type" has a registered render
 * class is created by reflection, placed relative to the smallest x and y found, and rendered.
 * Renders report back through onRendered, which stores each view by its array index.
 * assembleLayout runs after every callback but only proceeds once the stored views match
 * validCount; it then wraps them in a FrameLayout offset by the scaled minimum coordinates and
 * hands it to the OnAssembleListener with the component's position. initialize must run before
 * parseSubViews, since it creates the render map and the view array.
 */
package com.taobao.alimama.component.item;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.render.AbsComponentRender;
import com.taobao.alimama.component.render.ArcViewRender;
import com.taobao.alimama.component.render.BackgroundViewRender;
import com.taobao.alimama.component.render.BaseImageTagRender;
import com.taobao.alimama.component.render.GifRender;
import com.taobao.alimama.component.render.RichTextRender;
import com.taobao.alimama.component.render.ScrollTextRender;
import com.taobao.alimama.component.render.TextButtonRender;
import com.taobao.alimama.component.render.TimerRender;
import com.taobao.alimama.component.render.TimerV2Render;
import com.taobao.alimama.component.render.TimerV3Render;
import com.taobao.alimama.component.render.TimerV4Render;
import com.taobao.alimama.component.render.VideoRender;
import com.taobao.alimama.component.view.timer.CountDownTimerView;
import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;

import java.util.HashMap;
import java.util.Map;

public class CommonComponent implements AbsComponentRender.OnRenderListener {
    /**
     * Filled by initialize, so it is null until that runs.
     */
    private Map<String, Class<? extends AbsComponentRender>> renderClasses;//banner 组件能支持的子元素类型
    /**
     * Keyed by the index the render reports; SparseArray keeps keys sorted, so assembly adds views
     * in ascending index order.
     */
    private SparseArray<View> subViews;//所有的subviews
    /**
     * Starts at Integer.MAX_VALUE so any real coordinate replaces it; assembleLayout turns an
     * untouched value back into 0.
     */
    private int minX = Integer.MAX_VALUE;//所有subviews左上角坐标最小的那一个
    private int minY = Integer.MAX_VALUE;//所有subviews左上角坐标最小的那一个
    /**
     * The number of views assembly waits for: it is counted in parseSubViews, lowered on each null
     * render, and set directly by subclasses that skip the counting pass.
     */
    public int validCount = 0;//当前banner中合法的subview数量
    public String scene;
    public Context context;
    public AlimamaCpmAdConfig config;
    public String componentType;
    private int position;
    private long startTime;
    private String videoUrl;
    private OnAssembleListener assembleListener;
    public String pid;

    /**
     * Two passes are needed because every offset depends on the minimum over all entries: the
     * first counts renderable entries and finds minX and minY, the second renders. For example,
     * entries at (10,20) and (50,30) give minX 10 and minY 20, so they are placed at (0,0) and
     * (40,10), and the outer layout's margins carry the 10 and 20. Entries with an unknown type
     * still count toward the minimum but are never rendered.
     */
    public void parseSubViews(Context context, JSONObject subViewsJsonObj, String componentType) {
        startTime = SystemClock.elapsedRealtime();
        this.context = context;
        this.componentType = componentType;
        TaoLog.Logd("cpm_component", "cpm start to parse components sub view data");
        JSONArray subViewsJsonArray = subViewsJsonObj.getJSONArray("desc");
        // With no entries nothing will call onRendered, so assembly is triggered here, and with
        // nothing counted an empty layout is delivered.
        if (subViewsJsonArray == null || subViewsJsonArray.size() == 0) {
            // A gif component without desc data is not reported as invalid.
            if (!"ad_gif".equals(componentType)) {
                UserTrackLogs.trackAdLog("cpm_component_data_invalid", "pid=" + pid + ",type=" + componentType);
            }
            assembleLayout();
            return;
        }
        JSONObject[] subViewsList = subViewsJsonArray.toArray(new JSONObject[0]);
        for (JSONObject subViewObj : subViewsList) {
            if (subViewObj != null) {
                String subViewType = subViewObj.getString("type");
                Class<? extends AbsComponentRender> render = renderClasses.get(subViewType);
                if (render != null) {
                    validCount++;//有效个数+1
                }
                minX = Math.min(minX, subViewObj.getIntValue("x"));
                minY = Math.min(minY, subViewObj.getIntValue("y"));
            }
        }
        TaoLog.Logd("cpm_component", "component axis is x = " + minX + " y = " + minY);
        for (int index = 0; index < subViewsList.length; ++index) {
            JSONObject subViewObj = subViewsList[index];
            if (subViewObj != null) {
                String subViewType = subViewObj.getString("type");
                Class render = renderClasses.get(subViewType);
                if (render != null) {
                    try {
                        // A fresh render instance is made per entry; newInstance needs an
                        // accessible no-argument constructor, and its failures are only printed.
                        AbsComponentRender absComponentRender = (AbsComponentRender) render.newInstance();
                        // Only video renders receive the URL given through setVideoUrl.
                        if (absComponentRender instanceof VideoRender) {
                            ((VideoRender) absComponentRender).setIfsUrl(videoUrl);
                        }
                        //当前视图实际放置位置
                        //坐标点需要减去最小的坐标点
                        int x = subViewObj.getIntValue("x") - minX;
                        int y = subViewObj.getIntValue("y") - minY;

                        absComponentRender.initialize(index, context, scene, config, pid, componentType);

                        TaoLog.Logd("cpmComponent", "component sub view axis is x = " + x + " y = " + y);
                        TaoLog.Logd("cpmComponent", "cpm component render sub view start");
                        // Position is the offset from the minimum, while width and height come
                        // straight from the entry; passing this as listener routes the result to
                        // onRendered.
                        absComponentRender.setLayoutBounds(x, y, subViewObj.getIntValue("w"), subViewObj.getIntValue("h"));
                        absComponentRender.render(context, subViewObj, this);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Recreates the render map and the view array, then registers the twelve supported sub-view
     * types.
     */
    public void initialize(int position, String scene, AlimamaCpmAdConfig config, OnAssembleListener listener, String pid) {
        this.position = position;
        this.scene = scene;
        this.config = config;
        this.assembleListener = listener;
        this.pid = pid;
        renderClasses = new HashMap<>();
        subViews = new SparseArray<>();
        registerRender("image", BaseImageTagRender.class);
        registerRender("timer", TimerRender.class);
        registerRender("timer_v2", TimerV2Render.class);
        registerRender("timer_v3", TimerV3Render.class);
        registerRender("timer_v4", TimerV4Render.class);
        registerRender("richtext", RichTextRender.class);
        registerRender("button", TextButtonRender.class);
        registerRender("view", BackgroundViewRender.class);
        registerRender("video", VideoRender.class);
        registerRender("arc_view", ArcViewRender.class);
        registerRender("gif", GifRender.class);
        registerRender("scrolltext", ScrollTextRender.class);
    }

    private void registerRender(String type, Class<? extends AbsComponentRender> renderClass) {
        // Empty type names and null classes are ignored rather than stored.
        if (TextUtils.isEmpty(type) || renderClass == null) {
            return;
        }
        renderClasses.put(type, renderClass);
    }

    private void assembleLayout() {
        //所有合法的subview都渲染完成后才组装
        if (validCount != subViews.size()) {
            return;
        }
        TaoLog.Logd("cpm_component", "assemble_start");
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // If no entries were parsed, the minimums are still MAX_VALUE, and leaving them would
        // produce an enormous margin.
        minX = minX == Integer.MAX_VALUE ? 0 : minX;
        minY = minY == Integer.MAX_VALUE ? 0 : minY;
        // The margins restore the minimum position subtracted from every sub-view, both scaled by
        // ComponentUtils.scaleValue against the banner width.
        layoutParams.leftMargin = ComponentUtils.scaleValue(minX, config.bannerWidth);
        layoutParams.topMargin = ComponentUtils.scaleValue(minY, config.bannerWidth);
        layout.setLayoutParams(layoutParams);
        // Subclasses give the layout a fixed id by overriding getViewId.
        if (getViewId() != -1) {
            layout.setId(getViewId());
        }
        // The loop bound equals subViews.size(), as checked above.
        for (int index = 0; index < validCount; ++index) {
            View subView = subViews.valueAt(index);
            // Countdown timer views are handed the layout as their parent before being added.
            if (subView instanceof CountDownTimerView) {
                ((CountDownTimerView) subView).setParentView(layout);
            }
            layout.addView(subView);
        }
        // Duration runs from the startTime recorded in parseSubViews until assembly.
        UserTrackLogs.trackAdLog("component_render_performance", "duration=" + (SystemClock.elapsedRealtime() - startTime) + ",component_type=" + componentType + ",pid=" + pid);
        if (null != assembleListener) {
            assembleListener.onAssembled(position, layout);
            TaoLog.Logd("cpm_component", "assemble_done");
        }
    }

    /**
     * An id of -1 means no id is assigned, and a repeated index replaces the view stored earlier.
     */
    @Override
    public void onRendered(int index, View view, int id) {
        // A null view is not stored, so it is taken off validCount instead.
        if (view == null) {
            validCount--;
            assembleLayout();
            return;
        }
        if (id != -1) {
            view.setId(id);
        }
        subViews.put(index, view);
        assembleLayout();
    }

    /**
     * Receives the assembled layout together with the position given to initialize.
     */
    public interface OnAssembleListener {
        void onAssembled(int index, View view);
    }

    /**
     * This must be set before parseSubViews for video renders to receive it.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * -1 means the assembled layout gets no id; ComponentTimer overrides this.
     */
    public int getViewId() {
        return -1;
    }
}

/*
 * Renders a pk component as two click areas side by side: the left one at x 0 and the right one at
 * x 320, each 320 by 200. Their URLs come from the desc entries. Clicking an area reports its URL
 * and side through trackClick, and assembly follows the base class once both areas have rendered.
 */
package com.taobao.alimama.component.item;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.ComponentUtils;
import com.taobao.alimama.component.render.ClickAreaRender;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;

public class ComponentPk extends CommonComponent {
    private String leftUrl = "";
    private String rightUrl = "";

    @Override
    public void parseSubViews(final Context context, JSONObject subViewsJsonObj, String componentType) {
        this.context = context;
        // Both click areas must report back before the base class assembles.
        validCount = 2;
        this.componentType = componentType;
        JSONArray subViewsJsonArray = subViewsJsonObj.getJSONArray("desc");
        if (subViewsJsonArray != null) {
            // Each entry overwrites both URLs, so the last entry wins, and a missing key leaves
            // null instead of the empty default.
            for (int index = 0; index < subViewsJsonArray.size(); index++) {
                JSONObject tempObj = subViewsJsonArray.getJSONObject(index);
                leftUrl = tempObj.getString("leftUrl");
                rightUrl = tempObj.getString("rightUrl");
            }
        }
        ClickAreaRender leftRender = new ClickAreaRender();
        leftRender.initialize(0, this.context, scene, config, pid, componentType);
        leftRender.setLayoutBounds(0, 0, 320, 200);
        // The listener reads leftUrl when clicked, not when registered.
        leftRender.setSeedListener(new ClickAreaRender.OnClickSeedListener() {
            @Override
            public void onClickSeed() {
                trackClick(leftUrl, "left");
            }
        });
        leftRender.renderClickArea(0, leftUrl, this);
        ClickAreaRender rightRender = new ClickAreaRender();
        rightRender.initialize(1, this.context, scene, config, pid, componentType);
        rightRender.setLayoutBounds(320, 0, 320, 200);
        rightRender.setSeedListener(new ClickAreaRender.OnClickSeedListener() {
            @Override
            public void onClickSeed() {
                trackClick(rightUrl, "right");
            }
        });
        rightRender.renderClickArea(1, rightUrl, this);
    }

    /**
     * Logs the click to two tracking events and a key-step record, each with the eurl extracted
     * from the URL.
     */
    private void trackClick(String url, String type) {
        final String eurl = ComponentUtils.extractEurl(url);
        UserTrackLogs.trackAdLog("render_performance_monitor", "pkComponentClick=" + url);
        UserTrackLogs.trackAdLog("cpm_component_pk_click", "click_url=" + url + ",type=" + type + ",hash_eurl=" + eurl);
        KeySteps.record("cpm_component_pk_click", "click_url=" + url + ",type=" + type + ",hash_eurl=" + eurl);
    }
}

/*
 * Parses an urgent tip reply: it takes the title from the data object and, when present,
 * config.simpleContent as the tip text.
 */
package mivevan.android.loginIml.tip;

import com.alibaba.fastjson.JSONObject;

public class UrgentTipModel {

    public String title;
    public UrgentTipConfig config;

    public static UrgentTipModel fromJson(JSONObject model) {
        if (model == null) {
            return null;
        }

        // Null input, a missing data key or a null data object all yield null.
        if (!model.containsKey("data")) {
            return null;
        }

        JSONObject data = model.getJSONObject("data");
        if (data == null) {
            return null;
        }

        UrgentTipModel dataModel = new UrgentTipModel();
        dataModel.title = data.getString("title");

        // Without config, as in {"data":{"title":"T"}}, the model gets title T and a null config.
        UrgentTipConfig config = null;
        JSONObject configObj = data.getJSONObject("config");
        if (configObj != null) {
            config = new UrgentTipConfig();
            config.content = configObj.getString("simpleContent");
        }
        dataModel.config = config;
        return dataModel;
    }
}

/*
 * Every call logs the API name. For one fixed feedback API name, compared ignoring case, it reads
 * title, content and id from the model object under data in the reply's data JSON. It logs those
 * values and publishes them as a FEEDBACK event. Any other API name does nothing more.
 */
package mivevan.android.mtop.actor;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.ConcatDebugLogger;

class FeedbackHandler {
    static void handleFeedback(FusionMessage fmsg, String api, MtopResponse response) {
        ConcatDebugLogger.logMessage("api is ", api, UniApi.getLogger(), "UploadLogs");
        if ("mtop.zenvelix.svc.qmty.feedback.v2.submit".equalsIgnoreCase(api)) {
            try {
                JSONObject jsonObject = response.getDataJsonObject();
                if (jsonObject == null) {
                    UniApi.getLogger().e("TLogUploader", "反馈接口数据结构有变更");
                    return;
                }

                // With org.json, a missing key makes getJSONObject or getString throw
                // JSONException instead of returning null. Such replies end in the catch block,
                // and no event is published.
                JSONObject reportData = jsonObject.getJSONObject("data");
                if (reportData == null) {
                    UniApi.getLogger().e("TLogUploader", "反馈接口数据结构有变更");
                    return;
                }

                JSONObject model = reportData.getJSONObject("model");
                if (model == null) {
                    UniApi.getLogger().e("TLogUploader", "反馈接口数据结构有变更");
                    return;
                }

                String title = model.getString("title");
                String content = model.getString("content");
                String feedBackID = model.getString("id");

                // The reply's id is published under the key "feedbackID".
                HashMap<String, String> map = new HashMap<>();
                map.put("title", title);
                map.put("content", content);
                map.put("feedbackID", feedBackID);

                UniApi.getLogger().d("UploadLogs", "title: " + title + "; content: " + content + "; feedbackID: " + feedBackID);
                // publish反馈事件
                UniApi.getLogger().publishEvent("FEEDBACK", "feizhu_feedback_12663307", map, null);
            } catch (JSONException e) {
                e.printStackTrace();
                UniApi.getLogger().e("TLogUploader", e);
            }
        }
    }
}

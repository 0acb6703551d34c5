/*
 * Represents one instruction read from a JSON object: its type, source and target pages, URL,
 * intent and the operations to perform. parseTouchModels turns the "result.instructionList" array
 * into a queue in array order, using parseTouchModel per entry and dropping entries that fail.
 * Callers then inspect each model in two ways. getTargetPage, isReset and isBackType look at the
 * type. isBackAction and isMultiStep look at the target path of the last step, split by
 * ViewUtil.parsePathArray. Each method first defers to $ipChange when one is set.
 */
package com.alibaba.androidimonkey.model;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.androidimonkey.utils.Util;
import com.alibaba.androidimonkey.utils.ViewUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Touch操作的封装
 *
 */

public class TouchModel {
    public static transient volatile IpChange $ipChange;
    private long time;
    private String type;
    private String intent;
    private Activity activity;
    private List<OperateModel> steps;
    private String targetPage;
    private String url;
    private String fromPage;

    static {
        ReportUtil.a(-948436399);
    }

    public void setActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
        } else {
            this.activity = activity;
        }
    }

    public String getType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        // Null and empty both give "", and anything else is lower-cased, so "Click" becomes
        // "click".
        if (!TextUtils.isEmpty(this.type)) {
            return this.type.toLowerCase();
        }
        return "";
    }

    public void setType(String type) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, type});
        } else {
            this.type = type;
        }
    }

    public void setIntent(String intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, intent});
        } else {
            this.intent = intent;
        }
    }

    public String getTargetPage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        } else if ("reset".equalsIgnoreCase(this.type)) {
            return ConfigUtil.getConfig("home_activity");
        } else {
            if ("exit".equalsIgnoreCase(this.type)) {
                return "bye bye";
            }
            return this.targetPage;
        }
    }

    public void setTargetPage(String targetPage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Ljava/lang/String;)V", new Object[]{this, targetPage});
        } else {
            this.targetPage = targetPage;
        }
    }

    public String getUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this});
        }
        return this.url;
    }

    public void setUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.(Ljava/lang/String;)V", new Object[]{this, url});
        } else {
            this.url = url;
        }
    }

    /**
     * jsonObject must be non-null and hold a "result" object. Otherwise the cast or the nested get
     * throws, outside any try, and the exception reaches the caller. A missing or empty
     * "instructionList" yields an empty deque.
     */
    public static ArrayDeque<TouchModel> parseTouchModels(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ArrayDeque) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)Ljava/util/ArrayDeque;",
                    new Object[]{jsonObject});
        }
        ArrayDeque<TouchModel> arrayDeque = new ArrayDeque<>();
        JSONArray jsonArray = (JSONArray) ((JSONObject) jsonObject.get("result")).get("instructionList");
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each entry is cast here, outside parseTouchModel's try, so a non-object entry
                // aborts the whole parse. A null entry instead fails inside parseTouchModel and
                // comes back null.
                TouchModel parseTouchModel = parseTouchModel((JSONObject) jsonArray.get(i));
                // Entries that failed are skipped, so the deque can be shorter than the array.
                if (parseTouchModel != null) {
                    arrayDeque.offer(parseTouchModel);
                }
            }
        }
        return arrayDeque;
    }

    private static TouchModel parseTouchModel(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TouchModel) ipChange.ipc$dispatch("b.(Lcom/alibaba/fastjson/JSONObject;)Lcom/alibaba/androidimonkey/model/TouchModel;",
                    new Object[]{jsonObject});
        }
        try {
            TouchModel touchModel = new TouchModel();
            // A missing key leaves the matching field null; it does not fail the parse.
            touchModel.setType(jsonObject.getString("type"));
            touchModel.setFromPage(jsonObject.getString("from_page"));
            touchModel.setTargetPage(jsonObject.getString("target_page"));
            touchModel.setUrl(jsonObject.getString("URL"));
            touchModel.setIntent(jsonObject.getString("intent"));
            // When "steps" is absent or empty, steps stays null rather than becoming an empty
            // list. getLastStep and the methods built on it must cope with that.
            JSONArray jsonArray = jsonObject.getJSONArray("steps");
            if (!Util.isEmpty(jsonArray)) {
                List<OperateModel> arrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    OperateModel operateModel = new OperateModel();
                    // A null or non-object step throws inside the try, so the whole instruction is
                    // dropped, not just that step.
                    JSONObject stepObject = (JSONObject) jsonArray.get(i);
                    // Maps "id" to target, "operation" to action and "hint" to label. The target
                    // is the view path that getLastStepIds later splits.
                    operateModel.setTarget(stepObject.getString("id"));
                    operateModel.setAction(stepObject.getString("operation"));
                    operateModel.setLabel(stepObject.getString("hint"));
                    arrayList.add(operateModel);
                }
                touchModel.setSteps(arrayList);
            }
            return touchModel;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("TouchEvent转换失败：" + jsonObject, e);
            return null;
        }
    }

    public boolean isBackAction() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("d.()Z", new Object[]{this})).booleanValue();
        }
        // Only the first segment of the last step's path counts: a target that parses to an array
        // starting with "back" makes this true. With no steps, or an empty result, the type
        // decides instead.
        String[] lastStepIds = getLastStepIds();
        if (lastStepIds != null && lastStepIds.length > 0) {
            return "back".equals(lastStepIds[0]);
        }
        return isBackType();
    }

    public boolean isMultiStep() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("e.()Z", new Object[]{this})).booleanValue();
        }
        String[] lastStepIds = getLastStepIds();
        // True only when the last step's target parses into two or more segments. No steps, a null
        // result or a single segment all give false.
        if (lastStepIds == null || lastStepIds.length <= 1) {
            return false;
        }
        return true;
    }

    public List<OperateModel> getSteps() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (List) ipChange.ipc$dispatch("f.()Ljava/util/List;", new Object[]{this});
        }
        return this.steps;
    }

    public void setSteps(List<OperateModel> steps) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, steps});
        } else {
            this.steps = steps;
        }
    }

    public String getFromPage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("g.()Ljava/lang/String;", new Object[]{this});
        }
        return this.fromPage;
    }

    public void setFromPage(String fromPage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("e.(Ljava/lang/String;)V", new Object[]{this, fromPage});
        } else {
            this.fromPage = fromPage;
        }
    }

    public OperateModel getLastStep() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OperateModel) ipChange.ipc$dispatch("h.()Lcom/alibaba/androidimonkey/model/OperateModel;",
                    new Object[]{this});
        }
        List<OperateModel> list = this.steps;
        // Returns the final operation, or null when Util.isEmpty reports the list empty.
        if (!Util.isEmpty(list)) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    public String[] getLastStepIds() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String[]) ipChange.ipc$dispatch("i.()[Ljava/lang/String;", new Object[]{this});
        }
        OperateModel lastStep = getLastStep();
        if (lastStep != null) {
            // The raw target string is turned into path segments here. When there is no last step,
            // the result is null.
            return ViewUtil.parsePathArray(lastStep.getTarget());
        }
        return null;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        return "TouchModel{time=" + this.time + ", type='" + this.type + "', intent='" + this.intent + "', activity=" + this.activity + ", steps=" + this.steps + ", targetPage='" + this.targetPage + "', url='" + this.url + "', from_page='" + this.fromPage + "'" + "}";
    }

    public boolean isReset() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("j.()Z", new Object[]{this})).booleanValue();
        }
        // Case-insensitive, and a null type gives false.
        return "reset".equalsIgnoreCase(this.type);
    }

    public boolean isBackType() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("k.()Z", new Object[]{this})).booleanValue();
        }
        return "back".equalsIgnoreCase(this.type);
    }
}

/*
 * Handles the JS bridge method "alarm_tracker_report" by turning its JSON arguments into an
 * AlarmInfo and passing it to AlarmReport.report. When AlarmReportCenter says alarms are disabled,
 * the call is answered with success and nothing is built. The "action" field chooses the path:
 * "alarm" reports a typed alarm unless a checkInfo object marks it as passed, "custom" reports a
 * CUSTOM_COMMIT and "count" reports a CUSTOM_COUNT with a success flag, the last two only when
 * code and desc are both non-empty. Any other action reports nothing but still answers success,
 * and an exception on the way is answered through the error callback.
 */
package mivevan.android.tracker.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.tracker.AlarmReport;
import mivevan.android.tracker.AlarmReportCenter;
import mivevan.android.tracker.alarm.AlarmInfo;
import mivevan.android.tracker.alarm.AlarmType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@JsApiMetaData(method = "alarm_tracker_report",securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class AlarmReportPlugin extends JsApiPlugin {

    /**
     * Returns true only when the call runs to the end; the disabled path and the exception path
     * both return false, though the disabled path still signals success to JavaScript.
     */
    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        try {
            boolean enable = AlarmReportCenter.getInstance().isEnabled();

            if (!enable) {
                jsCallBackContext.success();
                return false;
            }
            // CUSTOM_COMMIT is the fallback: it is kept for every action other than alarm, and for
            // an alarm whose type string matches no AlarmType constant.
            AlarmType alarmType = AlarmType.CUSTOM_COMMIT;

            String action = jsonObject.getString("action");

            if (TextUtils.equals(action, "alarm")){
                String type = jsonObject.getString("type");
                try {
                    // A missing or unknown type name makes Enum.valueOf throw; the catch logs it
                    // and the default stands, so type "FOO" is reported as CUSTOM_COMMIT.
                    alarmType = AlarmType.valueOf(type);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Built for every action, but only the alarm branch sends this object; custom and
            // count build and send their own AlarmInfo.
            AlarmInfo alarmInfo = AlarmInfo.create(TextUtils.equals(action, "count") ? AlarmType.CUSTOM_COUNT : alarmType);

            String code = jsonObject.getString("code");

            String desc = jsonObject.getString("desc");

            JSONObject extra = jsonObject.getJSONObject("extra");

            // Each extra value is read back with getString, so the params map holds only strings
            // whatever the JSON type was.
            Map<String, String> extraMap = new HashMap<>();
            if (extra != null && !extra.isEmpty()){
                Set<String> keySet = extra.keySet();
                for (String key : keySet){
                    extraMap.put(key, extra.getString(key));
                }
            }

            // Code and desc are applied only when non-empty, so an alarm without them is still
            // reported, just without a custom name or extra text.
            if (!TextUtils.isEmpty(code)) {
                alarmInfo.setCustomName(code);
            }

            if (!TextUtils.isEmpty(desc)) {
                alarmInfo.setExtra(desc);
            }

            if (!extraMap.isEmpty()) {
                alarmInfo.addParams(extraMap);
            }

            if (TextUtils.equals(action, "alarm")){
                JSONObject checkInfo = jsonObject.getJSONObject("checkInfo");
                if (checkInfo != null && !checkInfo.isEmpty()) {

                    // pass decides whether the alarm is dropped; a missing pass key reads as
                    // false, so the alarm is reported.
                    boolean pass = checkInfo.getBooleanValue("pass");

                    HashMap<String,String> checkParams = new HashMap<>();

                    // All other checkInfo entries become string params added before reporting,
                    // e.g. {pass:false, page:"home"} reports with page=home attached.
                    Set<String> keySet = checkInfo.keySet();
                    for (String key : keySet){
                        if (TextUtils.equals("pass", key)){
                            continue;
                        }
                        checkParams.put(key, checkInfo.getString(key));
                    }

                    // Adapts the parsed pass flag and params to AlarmReport.CheckRule; an alarm
                    // whose check passed is not reported at all.
                    AlarmReport.CheckRule checkRule = new AlarmReport.CheckRule() {
                        @Override
                        public boolean isIgnored() {
                            return pass;
                        }

                        @Override
                        public Map<String, String> getExtras() {
                            return checkParams;
                        }
                    };

                    if (!checkRule.isIgnored()){
                        if (checkRule.getExtras() != null){
                            alarmInfo.addParams(checkRule.getExtras());
                            AlarmReport.report(alarmInfo);
                        } else {
                            AlarmReport.report(alarmInfo);
                        }
                    }

                } else {
                    // With no checkInfo, or an empty one, the alarm is reported unconditionally.
                    AlarmReport.report(alarmInfo);
                }

            } else if (TextUtils.equals(action, "custom")){
                // custom needs both code and desc; if either is empty nothing is reported, yet the
                // call still ends in success.
                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(desc)) {
                } else {

                    AlarmInfo alarmInfo1 = AlarmInfo.create(AlarmType.CUSTOM_COMMIT);

                    alarmInfo1.setCustomName(code);

                    alarmInfo1.setExtra(desc);

                    if (!extraMap.isEmpty()) {
                        alarmInfo1.addParams(extraMap);
                    }

                    AlarmReport.report(alarmInfo1);

                }
            } else if (TextUtils.equals(action, "count")){
                // success is false when absent and goes out as the string "true" or "false";
                // unlike the other actions, count does not attach the extra map.
                boolean success = jsonObject.getBooleanValue("success");

                if (TextUtils.isEmpty(code) || TextUtils.isEmpty(desc)) {
                } else {

                    AlarmInfo alarmInfo1 = AlarmInfo.create(AlarmType.CUSTOM_COUNT);

                    alarmInfo1.setCustomName(code);

                    alarmInfo1.setExtra(desc);

                    Map<String, String> params = new HashMap<>();

                    params.put("success", String.valueOf(success));

                    alarmInfo1.addParams(params);

                    AlarmReport.report(alarmInfo1);

                }
            }

            jsCallBackContext.success();
            return true;
        } catch (Exception e){
            // The exception's message is sent to JavaScript as the error text and may be null for
            // exceptions built without one.
            jsCallBackContext.error(e.getMessage());
            return false;
        }
    }
}

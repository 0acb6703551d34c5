/*
 * Holds per-API monitoring switches and a time threshold read from a non-null JSON object.
 * getBooleanValue gives false for a missing key, so checkError ends false unless the JSON sets it.
 */
package mivevan.android.tracker.alarm;

import com.alibaba.fastjson.JSONObject;

public class MtopConfigInfo {

  public boolean checkError = true;
  public boolean checkEmpty = false;
  public boolean checkTime = false;
  public boolean addRequestInfo = false;
  public boolean addResponseInfo = false;
  public int timeThreshold = 2000;

  public MtopConfigInfo(JSONObject object) {
    object.getString("api");
    checkError = object.getBooleanValue("checkError");
    checkEmpty = object.getBooleanValue("checkEmpty");
    checkTime = object.getBooleanValue("checkTime");
    addRequestInfo = object.getBooleanValue("addRequestInfo");
    addResponseInfo = object.getBooleanValue("addResponseInfo");
    int threshold = object.getIntValue("timeThreshold");
    // Zero, negative or missing values keep the default of 2000.
    if (threshold > 0) {
      timeThreshold = threshold;
    }
  }
}

/*
 * Describes one alarm: a fixed AlarmType plus an optional custom name, extra text and parameters,
 * filled through chained setters after create or of. The getters turn these into a main type name,
 * a type name and a "|" separated description, each empty when the type is null.
 */
package mivevan.android.tracker.alarm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ThreeStringBuilder;

public class AlarmInfo {

  private AlarmType type;

  private String customName;

  private Map<String, String> params;

  private String extra;

  private AlarmInfo(AlarmType type) {
    this.type = type;
  }

  public static AlarmInfo create(AlarmType type) {
    return new AlarmInfo(type);
  }

  public static AlarmInfo of(AlarmType type) {
    return create(type);
  }

  public AlarmInfo setExtra(String extra) {
    this.extra = extra;
    return this;
  }

  /**
   * Creates the map on the first call even for null or empty input, so getParams returns null only
   * if addParams was never called.
   */
  public AlarmInfo addParams(Map<String, String> params) {
    if (this.params == null) {
      this.params = new HashMap<>();
    }
    if (params != null && !params.isEmpty()) {
      this.params.putAll(params);
    }
    return this;
  }

  public Map<String, String> getParams() {
    return params;
  }

  public String getMainTypeName() {
    if (type != null) {
      return type.getMainType().name();
    }
    return "";
  }

  public String getTypeName() {
    if (type != null) {
      // Only CUSTOM types use customName: for CUSTOM_COMMIT with the name "pay" this returns
      // "pay", while NETWORK_ERROR ignores any custom name.
      if (type.getMainType() == AlarmType.AlarmMainType.CUSTOM) {
        return TextUtils.isEmpty(customName) ? type.name() : customName;
      } else {
        return type.name();
      }
    } else {
      return "";
    }
  }

  public String getDescription() {
    if (type != null) {
      // The main type's description, "|" and the type's description come first; a non-empty extra
      // is then appended after another "|".
      StringBuilder result =
          ThreeStringBuilder.buildThree(type.getMainType().getDesc(), "|", type.getDesc());
      if (!TextUtils.isEmpty(extra)) {
        result.append("|");
        result.append(extra);
      }
      return result.toString();
    } else {
      return "";
    }
  }

  public AlarmType getType() {
    return type;
  }

  public AlarmInfo setCustomName(String customName) {
    this.customName = customName;
    return this;
  }
}

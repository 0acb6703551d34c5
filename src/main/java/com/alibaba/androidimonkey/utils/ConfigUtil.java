/*
 * Keeps one process-wide map of string settings for the monkey run and reads them back through
 * typed getters. loadFile fills the map from a text file of key:value lines, and initDefaults
 * fills it from Util lookups. Every getter goes through getSetting, which returns the stored
 * value, or a built-in or computed fallback for certain keys when that value is null or empty.
 * Only the run_id fallback is written back, so it stays the same for the rest of the process.
 * Where $ipChange is set, the methods that check it pass the call to it and return its result
 * instead of running their own body.
 */
package com.alibaba.androidimonkey.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ta.utdid2.device.UTDevice;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigUtil {
    /**
     * When non-null, each method that checks this field passes its arguments, with a signature
     * string, to this object and skips its own body.
     */
    public static transient volatile IpChange $ipChange;
    public static final String configFilePath;
    public static final String legacyConfigPath;
    /**
     * Store shared by every getter and writer in this class; an entry stays until something
     * overwrites it.
     */
    private static HashMap<String, String> settings = new HashMap<>();
    /**
     * Only loadFile checks this list, so a key read from a file is kept only if it is added here;
     * the order of the add calls does not matter because the list is only tested with contains.
     */
    private static List<String> allowedKeys = new ArrayList<>();
    public static int count = 0;

    static {
        ReportUtil.a(1272398595);
        // Both paths are resolved once against the external storage root when the class loads.
        configFilePath = Environment.getExternalStorageDirectory() + File.separator + "config_of_monkey.txt";
        legacyConfigPath = Environment.getExternalStorageDirectory() + File.separator + "androidimonkey.txt";

        allowedKeys.add("server_url");
        allowedKeys.add("app_version");
        allowedKeys.add("extra");

        allowedKeys.add("run_id");

        allowedKeys.add("monkey_start_activity");
        allowedKeys.add("request_instructions_delays");//请求ski指令的延迟

        allowedKeys.add("is_show_view_id");

        allowedKeys.add("is_debug");

        allowedKeys.add("retry_times");

        allowedKeys.add("webview_list");
        allowedKeys.add("ski_layout");
        allowedKeys.add("adapter_view");
        allowedKeys.add("recycle_view");
        allowedKeys.add("home_activity");
        allowedKeys.add("imsi");
        allowedKeys.add("imei");
        allowedKeys.add("utdid");
        allowedKeys.add("click_white_list");
        allowedKeys.add("map_id");
        allowedKeys.add("is_auto_login");
        allowedKeys.add("monkey_mode");

        allowedKeys.add("config_id");

        allowedKeys.add("is_log_file");

        allowedKeys.add("ski_activity");
        allowedKeys.add("reset_activity");

        allowedKeys.add("login_account");
        allowedKeys.add("login_pwd");
        allowedKeys.add("login_activity");
        allowedKeys.add("operate_time_out");
        allowedKeys.add("operate_interval");
        allowedKeys.add("repeat"); //重复次数
        allowedKeys.add("task_id"); //任务id
    }

    /**
     * For each line whose text before the first colon is an allowed key, everything after that
     * colon becomes the value, so the line extra:a:b stores a:b under extra. When a key appears
     * more than once, the later line wins. Matches are merged into settings only after the whole
     * file is read, so an IOException partway through leaves settings unchanged. A missing file is
     * only logged.
     */
    public static void loadFile(String path) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{path});
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // The first line is not trimmed, unlike the lines after it, so a leading space on
                // it makes its key fail the whitelist and trailing spaces stay in its value.
                String tempString = reader.readLine();
                HashMap<String, String> incomingSettings = new HashMap<>();
                while (tempString != null) {
                    // Lines starting with // are skipped; since later lines are trimmed first,
                    // indented comment lines are skipped as well.
                    if (!tempString.startsWith("//")) {
                        // A result above zero requires a non-empty key, so a line that starts with
                        // a colon or has no colon is ignored.
                        if (tempString.indexOf(":") > 0) {
                            String key = tempString.substring(0, tempString.indexOf(":"));
                            if (allowedKeys.contains(key)) {
                                incomingSettings.put(key, tempString.substring(tempString.indexOf(":") + 1));
                            }
                        }
                    }

                    tempString = reader.readLine();
                    // A null at end of file ends the loop, and empty lines pass through unchanged
                    // and then fail the colon check.
                    if (!TextUtils.isEmpty(tempString)) {
                        tempString = tempString.trim();
                    }
                }
                LogUtil.log("setting file read success：" + incomingSettings.toString());
                // putAll merges, so keys absent from the file keep their earlier values instead of
                // being cleared.
                settings.putAll(incomingSettings);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.log("init setting failed：" + e.getCause());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.log("setting file not exists：" + path);
        }

    }

    /**
     * Overwrites monkey_mode, map_id and task_id with values from Util, without any whitelist
     * check. If loadFile runs after this, file values for these keys win instead.
     */
    public static void initDefaults() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.()V", new Object[]{});
            return;
        }
        String runMode = Util.getRunMode();
        settings.put("monkey_mode", runMode);


        String mapName = Util.getMapName();
        settings.put("map_id", mapName);

        String taskId = Util.getTaskId();
        settings.put("task_id", taskId);
    }

    /**
     * Returns the stored value unless it is null or empty, in which case it picks a fallback for
     * that key. A key with no fallback comes back as stored: null when it was never set, or an
     * empty string when it was set empty.
     */
    private static String getSetting(String key) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("f.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{key});
        }
        String result = settings.get(key);
        if (TextUtils.isEmpty(result)) {
            if ("app_version".equals(key)) {
                // This value is looked up again on every call, because it is not stored.
                result = Util.getVersionName(AndroidiMonkey.getInstance().getApplication());
                // 获取出机器默认的数据
            } else if ("adapter_view".equals(key)) {
                // List fallbacks are JSON array text, so getList can parse them.
                result = "[\"ListView\",\"GridView\"]";
            } else if ("recycle_view".equals(key)) {
                result = "[\"RecyclerView\"]";
            } else if ("operate_interval".equals(key)) {
                // Numeric fallbacks are decimal strings for getInt, e.g. operate_interval yields
                // 5000 and operate_time_out 30000.
                result = "5000";
            } else if ("request_instructions_delays".equals(key)) {
                result = "1000";
            } else if ("operate_time_out".equals(key)) {
                result = "30000";
            } else if ("server_url".equals(key)) {
                result = "https://instructions.example/instruction/instructionService.do";
            } else if ("run_id".equals(key)) {
                // Storing the timestamp makes later reads in the same process return this same
                // value instead of a new time.
                result = String.valueOf(System.currentTimeMillis());
                settings.put("run_id", result);
            } else if ("map_id".equals(key)) {
                // This fallback comes from Util.getProjectId, not from the Util.getMapName value
                // that initDefaults stores.
                result = Util.getProjectId();
            } else if ("ski_layout".equals(key)) {
                result = "[\"TrackerFrameLayout\",\"LinearLayoutRootView\",\"FrameLayoutRootView\"]";
            } else if ("monkey_mode".equals(key)) {
                result = Util.getMonkeyMode();
            } else if ("utdid".equals(key)) {
                result = UTDevice.a(AndroidiMonkey.getInstance().getApplication());
            } else if ("config_id".equals(key)) {
                // Not stored, so every read of an unset config_id repeats the clipboard lookup.
                result = Util.getConfigIdFromClipboard();
            } else if ("is_log_file".equals(key) || "is_auto_login".equals(key)) {
                // Because both flags default to false, getBoolean yields false for them unless
                // they are set.
                result = "false";
            }
        }
        return result;
    }


    public static String getAppVersion() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{});
        }
        return getSetting("app_version");
    }

    public static String getServerUrl() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{});
        }
        return getSetting("server_url");
    }


    /**
     * Writes straight into settings with no whitelist check and returns the previous value, or
     * null if the key is new. Storing an empty string makes getSetting fall back again.
     */
    public static String setSetting(String key, String value) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{key, value});
        }
        return settings.put(key, value);
    }


    /**
     * The caller's default applies only when getSetting still returns null or empty after its own
     * fallbacks, so for a key such as operate_interval that default is never used.
     */
    public static String getSettingOrDefault(String key, String defaultVal) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{key, defaultVal});
        }
        String result = getSetting(key);
        return TextUtils.isEmpty(result) ? defaultVal : result;
    }


    /**
     * Does not check $ipChange itself; getValue does that check.
     */
    public static String getConfig(String key) { return getValue(key); }

    public static String getValue(String key) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{key});
        }
        return getSetting(key);
    }

    /**
     * Only the exact strings true and 1 count as true, so TRUE, yes, a padded value, null and
     * empty all give false.
     */
    public static boolean getBoolean(String key) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("c.(Ljava/lang/String;)Z", new Object[]{key})).booleanValue();
        }
        String result = getSetting(key);
        return !TextUtils.isEmpty(result) && ("true".equals(result) || "1".equals(result));
    }

    /**
     * Null, empty, non-numeric or out-of-range text prints a stack trace and gives 0, e.g. abc
     * gives 0.
     */
    public static int getInt(String key) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("d.(Ljava/lang/String;)I", new Object[]{key})).intValue();
        }
        String value = getSetting(key);
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Same parsing as getInt, but any failure quietly returns defaultValue; operate_interval set
     * to x returns defaultValue, while unset it returns 5000.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("a.(Ljava/lang/String;I)I", new Object[]{key, new Integer(defaultValue)})).intValue();
        }
        String value = getSetting(key);
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Parses the value as a JSON array of strings, e.g. the ski_layout fallback gives three names.
     * Null or empty gives a new empty list, and nothing here catches a parser exception on
     * malformed text.
     */
    public static List<String> getList(String key) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (List) change.ipc$dispatch("e.(Ljava/lang/String;)Ljava/util/List;", new Object[]{key});
        }

        String result = getSetting(key);
        if (!TextUtils.isEmpty(result)) {
            return JSONObject.parseArray(result, String.class);
        }
        return new ArrayList<String>();
    }


}

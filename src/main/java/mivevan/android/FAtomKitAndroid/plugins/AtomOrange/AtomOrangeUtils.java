/*
 * Keeps mock configuration values in one SharedPreferences file, where each preference key is a
 * group name and each value is a JSON object string of key-to-value pairs. It reads, writes and
 * searches these mocks alongside the live values held by ConfigCenter. The search methods return
 * insertion-ordered maps with mock entries first, filtered by a case-insensitive substring when a
 * search key is given. Each storage method reopens the preferences through StaticContext and
 * parses the group JSON again, so nothing is cached between calls. The rest of the class builds
 * small row views and reads view tags as strings.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomOrange;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.ConfigCenter;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AtomOrangeUtils {

    /**
     * Name of the preferences file that holds every mock. All storage methods open it in
     * multi-process mode.
     */
    private final static String SHARE_PREFERENCE_NAME_ORANGE_MOCK = "share_preference_name_orange_mock";

    /**
     * One row of a group: value is the live value from ConfigCenter and mockValue is the stored
     * mock. Either one may be null when only the other exists.
     */
    public static class OrangeValue implements Serializable {
        public String value;
        public String mockValue;
    }

    /**
     * SearchAll merges ConfigCenter data into the results, while SearchMock limits them to stored
     * mocks.
     */
    public enum SearchType {
        SearchAll,
        SearchMock
    }

    /**
     * Maps each group name to "mock" if a mock exists for it, or to "" if it comes only from
     * ConfigCenter. For example, mock group "Net" and online groups "net" and "ui" with searchKey
     * "n" give {"Net":"mock","net":""}, because the duplicate check is case-sensitive.
     */
    public static Map<String, String> searchKeys(String searchKey, SearchType searchType) {
        Map<String, String> groups = new LinkedHashMap<>();

        SharedPreferences mocks = StaticContext.context()
                .getSharedPreferences(SHARE_PREFERENCE_NAME_ORANGE_MOCK, Context.MODE_MULTI_PROCESS);
        if (mocks != null) {
            Map mockMap = mocks.getAll();
            if (mockMap != null) {
                for (Object key : mockMap.keySet()) {
                    // An empty or null search key adds every group without filtering.
                    if (!TextUtils.isEmpty(searchKey)) {
                        try {
                            if (((String) key).toLowerCase().contains(searchKey.toLowerCase())) {
                                groups.put((String) key, "mock");
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        groups.put((String) key, "mock");
                    }
                }
            }
        }

        if (searchType == SearchType.SearchAll) {
            // The keys of the JSONObject that ConfigCenter.a().e() returns are treated as group
            // names.
            JSONObject onlineObj = ConfigCenter.a().e();
            if (onlineObj != null) {
                Iterator<String> onlineKeys = onlineObj.keys();
                while (onlineKeys != null && onlineKeys.hasNext()) {
                    String key = onlineKeys.next();
                    // A group that already has a mock keeps its "mock" marker instead of being
                    // overwritten with "".
                    if (groups.containsKey(key)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(searchKey)) {
                        try {
                            if (key.toLowerCase().contains(searchKey.toLowerCase())) {
                                groups.put(key, "");
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        groups.put(key, "");
                    }
                }
            }
        }

        return groups;
    }

    /**
     * Collects the key/value rows for one group. It first reads each key of the stored mock JSON,
     * then merges ConfigCenter's values for that group onto the same OrangeValue objects. An empty
     * or null group returns an empty map at once.
     */
    public static Map<String, OrangeValue> searchValues(String group, String searchKey, SearchType searchType) {
        Map<String, OrangeValue> orangeValues = new LinkedHashMap<>();
        if (TextUtils.isEmpty(group)) {
            return orangeValues;
        }

        SharedPreferences mocks = StaticContext.context()
                .getSharedPreferences(SHARE_PREFERENCE_NAME_ORANGE_MOCK, Context.MODE_MULTI_PROCESS);
        if (mocks != null) {
            Map<String, ?> mockMap = mocks.getAll();
            if (mockMap != null) {
                for (String mockGroup : mockMap.keySet()) {
                    // Group names match ignoring case, so mocks saved under "Net" and "net" both
                    // feed a lookup of "net". For keys they share, one overwrites the other.
                    if (group.equalsIgnoreCase(mockGroup)) {
                        String mockValue = mocks.getString(mockGroup, "");
                        com.alibaba.fastjson.JSONObject jsonObject = null;
                        try {
                            // JSON that cannot be parsed leaves jsonObject null, and the group
                            // then contributes nothing.
                            jsonObject = JSON.parseObject(mockValue);
                        } catch (Throwable e) {
                        }
                        if (jsonObject != null) {
                            for (Map.Entry<String, Object> obj : jsonObject.entrySet()) {
                                String k = obj.getKey();
                                if (!TextUtils.isEmpty(searchKey)) {
                                    try {
                                        if (k.toLowerCase().contains(searchKey.toLowerCase())) {
                                            OrangeValue orangeValue = new OrangeValue();
                                            // getString turns non-string JSON values into text, so
                                            // a stored number 3 reads back as "3".
                                            orangeValue.mockValue = jsonObject.getString(k);
                                            orangeValues.put(k, orangeValue);
                                        }
                                    } catch (Throwable e) {
                                    }
                                } else {
                                    OrangeValue orangeValue = new OrangeValue();
                                    orangeValue.mockValue = jsonObject.getString(k);
                                    orangeValues.put(k, orangeValue);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only SearchAll reads the live map for the group. SearchMock returns the mock rows alone,
        // each with value null.
        if (searchType == SearchType.SearchAll) {
            Map<String, String> onlineMap = ConfigCenter.a().a(group);
            if (onlineMap != null) {
                for (String onlineKey : onlineMap.keySet()) {
                    OrangeValue orangeValue = null;
                    // Reusing the mock row keeps both values on one entry and keeps its position
                    // in the LinkedHashMap. For example, mock {"a":"1"} and online
                    // {"a":"0","b":"2"} give a with value "0" and mockValue "1", then b with value
                    // "2" and mockValue null.
                    if (orangeValues.containsKey(onlineKey)) {
                        orangeValue = orangeValues.get(onlineKey);
                    }
                    if (orangeValue == null) {
                        orangeValue = new OrangeValue();
                    }
                    if (!TextUtils.isEmpty(searchKey)) {
                        try {
                            if (onlineKey.toLowerCase().contains(searchKey.toLowerCase())) {
                                orangeValue.value = onlineMap.get(onlineKey);
                                orangeValues.put(onlineKey, orangeValue);
                            }
                        } catch (Throwable e) {
                        }
                    } else {
                        orangeValue.value = onlineMap.get(onlineKey);
                        orangeValues.put(onlineKey, orangeValue);
                    }
                }
            }
        }
        return orangeValues;
    }

    /**
     * Adds or replaces one key in a group's mock JSON and writes it back synchronously with
     * commit. It returns false only when the preferences are null or the new-group branch throws.
     * For example, on an empty store putMock("g","k","v") stores g as {"k":"v"}, and
     * putMock("g","n",3) then makes it {"k":"v","n":3}.
     */
    public static boolean putMock(String group, String key, Object value) {
        SharedPreferences mocks = StaticContext.context()
                .getSharedPreferences(SHARE_PREFERENCE_NAME_ORANGE_MOCK, Context.MODE_MULTI_PROCESS);
        if (mocks != null) {
            if (!mocks.contains(group)) {
                try {
                    com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                    if (object.containsKey(key)) {
                        return false;
                    }
                    object.put(key, value);
                    mocks.edit().putString(group, JSON.toJSONString(object)).commit();
                } catch (Throwable e) {
                    return false;
                }
            } else {
                // If the stored text fails to parse or yields null, a new object holding only this
                // key replaces it, and the old content is lost.
                String mockValue = mocks.getString(group, "");
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                try {
                    jsonObject = JSON.parseObject(mockValue);
                } catch (Throwable e) {
                }
                if (jsonObject == null) {
                    jsonObject = new com.alibaba.fastjson.JSONObject();
                }
                jsonObject.put(key, value);
                mocks.edit().putString(group, JSON.toJSONString(jsonObject)).commit();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the group exists, its JSON parses and it contains the key. Group data
     * that cannot be parsed counts as no mock.
     */
    public static boolean hasMock(String group, String key) {
        SharedPreferences mocks = StaticContext.context()
                .getSharedPreferences(SHARE_PREFERENCE_NAME_ORANGE_MOCK, Context.MODE_MULTI_PROCESS);
        if (mocks != null && mocks.contains(group)) {
            String mockValue = mocks.getString(group, "");
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            try {
                jsonObject = JSON.parseObject(mockValue);
            } catch (Throwable e) {
            }
            if (jsonObject != null && jsonObject.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The arguments decide the scope: an empty group clears every mock, an empty key drops the
     * whole group, and otherwise only that key is removed. For example, a group g holding
     * {"k":"v"} is removed entirely by removeMock("g","k").
     */
    public static void removeMock(String group, String key) {
        SharedPreferences mocks = StaticContext.context()
                .getSharedPreferences(SHARE_PREFERENCE_NAME_ORANGE_MOCK, Context.MODE_MULTI_PROCESS);
        if (mocks != null) {
            SharedPreferences.Editor editor = mocks.edit();
            if (editor != null) {
                if (!TextUtils.isEmpty(group)) {
                    if (TextUtils.isEmpty(key)) {
                        editor.remove(group).commit();
                    } else {
                        String mockValue = mocks.getString(group, "");
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        try {
                            jsonObject = JSON.parseObject(mockValue);
                        } catch (Throwable e) {
                        }
                        if (jsonObject != null) {
                            if (jsonObject.containsKey(key)) {
                                jsonObject.remove(key);
                            }
                        }
                        // When the last key is gone or the JSON could not be read, the group entry
                        // is removed instead of storing an empty object.
                        if (jsonObject != null && jsonObject.keySet() != null && jsonObject.keySet().size() > 0) {
                            editor.putString(group, JSON.toJSONString(jsonObject)).commit();
                        } else {
                            editor.remove(group).commit();
                        }
                    }
                } else {
                    editor.clear().commit();
                }
            }
        }
    }

    /**
     * Returns the mock as text, or defaultValue when the group or key is absent or the group's
     * JSON does not parse.
     */
    public static String getMockValue(String group, String key, String defaultValue) {
        SharedPreferences mocks = StaticContext.context()
                .getSharedPreferences(SHARE_PREFERENCE_NAME_ORANGE_MOCK, Context.MODE_MULTI_PROCESS);
        if (mocks != null && mocks.contains(group)) {
            String mockValue = mocks.getString(group, "");
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            try {
                jsonObject = JSON.parseObject(mockValue);
            } catch (Throwable e) {
            }
            if (jsonObject != null && jsonObject.containsKey(key)) {
                return jsonObject.getString(key);
            }
        }
        return defaultValue;
    }

    /**
     * Builds a 15dp square image whose tag "add" is what getViewTag returns for it.
     */
    public static View createAddButton(Context context, View.OnClickListener listener) {
        ImageView addButton = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AtomUtil.dpToPx(context, 15), AtomUtil.dpToPx(context, 15));
        addButton.setLayoutParams(lp);
        addButton.setTag("add");
        addButton.setImageResource(R.drawable.icon_add);
        addButton.setOnClickListener(listener);
        return addButton;
    }

    /**
     * Builds a 12dp-wide, 1px-tall gap for spacing views horizontally in a LinearLayout.
     */
    public static Space createSpacer(Context context) {
        Space space = new Space(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AtomUtil.dpToPx(context, 12), 1);
        space.setLayoutParams(lp);
        return space;
    }

    /**
     * top selects the header style (dark #333333, bold) over the body style (grey #999999,
     * normal). Both styles use 15dip text and store the given tag on the view.
     */
    public static TextView createTextView(Context context, View.OnClickListener listener, String text, String tag, boolean top) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTag(tag);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (top) {
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setTypeface(null, Typeface.NORMAL);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setOnClickListener(listener);
        return textView;
    }

    /**
     * Never returns null. A null view gives "", a String tag is returned unchanged, and any other
     * tag goes through string concatenation, so a null tag becomes "null".
     */
    public static String getViewTag(View view) {
        String viewTag = "";
        if (view != null) {
            if (view.getTag() instanceof String) {
                viewTag = (String) view.getTag();
            } else {
                try {
                    viewTag = view.getTag() + "";
                } catch (Throwable e) {
                }
            }
        }
        return viewTag;
    }
}

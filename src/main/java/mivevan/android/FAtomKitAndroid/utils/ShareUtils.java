/*
 * Sends share messages to a robot-message HTTP endpoint and requests share links. shareText and
 * shareActionCard build a fastjson content object and pass it to sendRobotMessage, with
 * shareMessage wrapping a single recipient into lists on the way. sendRobotMessage posts the
 * request on a new background thread and reports the result to a ShareResultListener on the UI
 * thread of the top running activity. requestShareUrl posts the device's utdid and client details
 * through AtomUtil.postJson and turns the returned token into a share URL. Every method first
 * checks a $ipChange field and, when it is set, hands its arguments to it and returns without
 * running its own body.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 */
public class ShareUtils {

    /**
     * When non-null, each static method of this class forwards its call to this object instead of
     * running its own code. Being volatile, a value set on one thread is seen by the others.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1190649892);
    }

    /**
     * On the network path both callbacks run on the UI thread of the top running activity. The
     * empty-recipient failure in sendRobotMessage is reported synchronously on the caller's
     * thread.
     */
    public interface ShareResultListener {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    /**
     * Sends text to one recipient as a sampleText message. text must be non-null, because contains
     * is called on it.
     */
    public static void shareText(Context context, String userId, String nickname, String text, ShareResultListener listener) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/utils/ShareUtils$ShareResultListener;)V", new Object[]{context, userId, nickname, text, listener});
            return;
        }
        JSONObject content = new JSONObject();
        // Both brackets only need to appear somewhere in the text, in any order. "hi" becomes
        // "【atom分享】:\nhi", while "【x】 hi" is sent unchanged.
        if (text.contains("【") && text.contains("】")) {
            content.put("content", "" + text);
        } else {
            content.put("content", "【atom分享】:\n" + text);
        }
        shareMessage(context, userId, nickname, "sampleText", content, listener);
    }

    /**
     * schemeUrl is used twice: as singleURL for the card's single button, and inside the markdown
     * text.
     */
    public static void shareActionCard(Context context, List<String> userIds, List<String> nicknames, String schemeUrl, ShareResultListener listener) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/util/List;Ljava/util/List;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/utils/ShareUtils$ShareResultListener;)V", new Object[]{context, userIds, nicknames, schemeUrl, listener});
            return;
        }
        JSONObject content = new JSONObject();
        content.put("content", "【atom分享】:\n");
        content.put("title", "Atom分享");
        content.put("singleTitle", "查看详情");
        content.put("singleURL", schemeUrl);
        // With schemeUrl "x" the text ends in "[x](x)", so the link shows the raw URL. The text
        // also tells the receiver the content is kept for at most 24 hours.
        content.put("text", "<font color=#000000>Atom分享</font>\n\n分享内容最长保存24小时，请尽快转存\n\n[" + schemeUrl + "](" + schemeUrl + ")");
        sendRobotMessage(context, userIds, nicknames, "sampleActionCard", content, listener);
    }

    /**
     * A null or empty userId or nickname is left out of its list, so passing both empty ends in
     * onFailure from sendRobotMessage.
     */
    public static void shareMessage(Context context, String userId, String nickname, String messageType, JSONObject content, ShareResultListener listener) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/FAtomKitAndroid/utils/ShareUtils$ShareResultListener;)V", new Object[]{context, userId, nickname, messageType, content, listener});
            return;
        }
        List<String> userIds = new ArrayList<>();
        List<String> nicknames = new ArrayList<>();
        if (!TextUtils.isEmpty(userId)) {
            userIds.add(userId);
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknames.add(nickname);
        }
        sendRobotMessage(context, userIds, nicknames, messageType, content, listener);
    }

    /**
     * Returns at once. When both lists are null or empty it reports 分享失败 synchronously and sends
     * nothing; otherwise the POST runs on a new, unpooled Thread.
     */
    public static void sendRobotMessage(Context context, List<String> userIds, List<String> nicknames, String messageType, JSONObject content, ShareResultListener listener) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/util/List;Ljava/util/List;Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/FAtomKitAndroid/utils/ShareUtils$ShareResultListener;)V", new Object[]{context, userIds, nicknames, messageType, content, listener});
            return;
        }
        if (CollectionUtils.isEmpty(userIds) && CollectionUtils.isEmpty(nicknames)) {
            if (null != listener) {
                listener.onFailure("分享失败");
            }
            return;
        }
        new Thread(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                // errorMsg starts as the default failure text and is cleared only when the server
                // reports success. The empty string then selects onSuccess below, and any other
                // value selects onFailure.
                String errorMsg = "分享失败";
                StringBuilder urlString = new StringBuilder("https://share-manager.example/api/robotMsg");
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    // Connecting and reading each time out after 5000 ms. A timeout throws, and
                    // the outer catch turns it into the reported message.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestMethod("POST");
                    conn.connect();

                    JSONObject json = new JSONObject();
                    JSONArray userIdArray = new JSONArray();
                    if (!CollectionUtils.isEmpty(userIds)) {
                        for (String userId : userIds) {
                            // 工号不足 6 位时左侧补 0
                            if (userId.length() < 6) {
                                // With userId "123", cache is "000000123" and the last six
                                // characters give "000123". Ids of six or more characters are kept
                                // as they are.
                                String cache = "000000" + userId;
                                cache = cache.substring(cache.length() - 6, cache.length());
                                userIdArray.add(cache);
                            } else {
                                userIdArray.add(userId);
                            }
                        }
                    }
                    JSONArray nicknameArray = new JSONArray();
                    if (!CollectionUtils.isEmpty(nicknames)) {
                        for (String nickname : nicknames) {
                            nicknameArray.add(nickname);
                        }
                    }
                    // jobNumbers and nickNames are left out when empty. When present, each holds
                    // its array serialized as a JSON string rather than a nested array, and
                    // content is likewise sent as a string.
                    if (userIdArray.size() > 0) {
                        json.put("jobNumbers", JSON.toJSONString(userIdArray));
                    }
                    if (nicknameArray.size() > 0) {
                        json.put("nickNames", JSON.toJSONString(nicknameArray));
                    }
                    json.put("type", messageType);
                    json.put("content", JSON.toJSONString(content));

                    // try-with-resources closes the writer, which flushes the whole body to the
                    // connection before the response is read.
                    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"))) {
                        writer.write(JSON.toJSONString(json));
                    }
                    // getResponseCode makes the connection send the request and read the status.
                    // For an error status, getInputStream then throws an IOException, which the
                    // outer catch reports.
                    conn.getResponseCode();
                    String result;
                    try (InputStream is = conn.getInputStream()) {
                        result = AtomUtil.readStream(is);
                    }
                    // Parse errors are swallowed here, so an unreadable body keeps the default
                    // message instead of reaching the outer catch.
                    try {
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject != null) {
                            // success is compared as a string, so a boolean true and "TRUE" both
                            // count. A failed response without an errorMsg keeps the default text.
                            if ("true".equalsIgnoreCase(jsonObject.getString("success"))) {
                                errorMsg = "";
                            } else if (!TextUtils.isEmpty(jsonObject.getString("errorMsg"))) {
                                errorMsg = jsonObject.getString("errorMsg");
                            }
                        }
                    } catch (Throwable ignored) {
                        //另外保护
                    }
                } catch (Throwable throwable) {
                    // Any exception during the request replaces the message with the exception's
                    // own message, or the default when it has none.
                    errorMsg = TextUtils.isEmpty(throwable.getMessage()) ? "分享失败" : throwable.getMessage();
                } finally {
                    // Runs on every path, including after an exception, so the connection is
                    // released whether or not the request succeeded.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Callbacks are posted to the top running activity's UI thread, so the listener
                // may touch views.
                if (null != listener) {
                    if (TextUtils.isEmpty(errorMsg)) {
                        RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                if (null != $ipChange && $ipChange instanceof IpChange) {
                                    $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                    return;
                                }
                                listener.onSuccess();
                            }
                        });
                    } else {
                        // errorMsg is reassigned above, so it is copied into an effectively final
                        // local that the anonymous Runnable can capture.
                        String finalErrorMsg = errorMsg;
                        RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                            public static transient volatile IpChange $ipChange;

                            @Override
                            public void run() {
                                if (null != $ipChange && $ipChange instanceof IpChange) {
                                    $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                    return;
                                }
                                listener.onFailure(finalErrorMsg);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /*-----------------------------------------------------------------------------*/
    public interface GetShareUrlListener {
        void onSuccess(String shareUrl);

        void onFailure(String errorMsg);
    }

    /**
     * Posts the utdid and getClientInfo() to the save endpoint. On success it builds the share URL
     * from data.token and the caller's key: token "t1" with key "k" gives
     * "...share?token=t1&key=k".
     */
    public static void requestShareUrl(String key, GetShareUrlListener listener) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/utils/ShareUtils$GetShareUrlListener;)V", new Object[]{key, listener});
            return;
        }
        JSONObject params = new JSONObject();
        params.put("utdid", UniApi.getEnv().getUtdid());
        params.put("client_info", getClientInfo());
        AtomUtil.postJson("https://atomkit.example/api/establish/save", params, new AtomUtil.NetCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(String result) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, result});
                    return;
                }
                Log.d("AtomSharePlugin", "result:" + result);
                JSONObject jsonObject = null;
                // A body that fails to parse leaves jsonObject null, which leads to onFailure with
                // the retry message.
                try {
                    jsonObject = JSON.parseObject(result);
                } catch (Throwable ignored) {
                    //另外保护
                }
                String url = null;
                // url is set only when data is an object with a non-empty token string. A missing
                // data object, a null token or an empty token all leave url null.
                if (null != jsonObject && null != jsonObject.getJSONObject("data") && jsonObject.getJSONObject("data").getString("token") != null && !TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("token"))) {
                    url = "http://atomkit.example/client/share?token=" + jsonObject.getJSONObject("data").getString("token") + "&key=" + key;
                }
                if (null != listener) {
                    if (!TextUtils.isEmpty(url)) {
                        listener.onSuccess(url);
                    } else {
                        listener.onFailure("获取分享连接失败，请重试！");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, errorMsg});
                    return;
                }
                if (null != listener) {
                    listener.onFailure(errorMsg);
                }
            }
        });
    }

    /**
     * Builds a new object on each call from the cellular IP, device model, Android release and
     * Bluetooth name. requestShareUrl sends it as client_info.
     */
    public static JSONObject getClientInfo() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (JSONObject) $ipChange.ipc$dispatch("a.()Lcom/alibaba/fastjson/JSONObject;", new Object[0]);
        }
        JSONObject clientInfo = new JSONObject();
        clientInfo.put("ipAddress", AtomUtil.getCellularIp());
        clientInfo.put("model", Build.MODEL);
        clientInfo.put("systemVersion", Build.VERSION.RELEASE);
        clientInfo.put("deviceName", AtomUtil.getBluetoothName());
        return clientInfo;
    }

    /*-----------------------------------------------------------------------------*/
    public static class ShareItem implements Serializable {
        public static transient volatile IpChange $ipChange;
        /**
         * title and type label the item, and content holds its payload as a JSON string.
         */
        public String title;
        public String type;
        public String content;

        static {
            ReportUtil.a(682376362);
            ReportUtil.a(1028243835);
        }

        /**
         * Builds a "table" item titled 附加信息. Its content is a JSON object string mapping labels to
         * app name, device model, utdid, user name and user id, with AtomUtil.getAppInfo() called
         * once per field.
         */
        public static ShareItem makeExtrInfo() {
            if (null != $ipChange && $ipChange instanceof IpChange) {
                return (ShareItem) $ipChange.ipc$dispatch("makeExtrInfo.()Lfliggyx/android/FAtomKitAndroid/utils/ShareUtils$ShareItem;", new Object[0]);
            }
            ShareItem item = new ShareItem();
            item.title = "附加信息";
            item.type = "table";
            JSONObject object = new JSONObject();
            object.put("应用名称", AtomUtil.getAppInfo().appName);
            object.put("机型", AtomUtil.getAppInfo().deviceModel);
            object.put("utdid", AtomUtil.getAppInfo().utdid);
            object.put("登录用户", AtomUtil.getAppInfo().userName);
            object.put("登录用户ID", AtomUtil.getAppInfo().userId);
            item.content = JSON.toJSONString(object);
            return item;
        }
    }
}

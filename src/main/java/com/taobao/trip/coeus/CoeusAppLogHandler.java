/*
 * Answers debugger-front messages that arrive over the Coeus WebSocket, using the socket and
 * userInfo held by ZenvelixCoeus.Holder.instance. A front-app-log message adds a userId
 * (requestType 1), removes it (2), or clears the buffered logs and replies with an empty log-info
 * message (3). A logs-for-URL request is answered only when its url matches this app's bundleId,
 * ignoring case, and the reply carries the buffered logs, the device info and the requesting
 * userId. All other listener callbacks do nothing.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

/**
 * AppLog
 */
public class CoeusAppLogHandler implements CoeusSocketStateListener {

    /**
     * Each userId appears at most once, because adding checks contains first.
     */
    List<String> userIds = new ArrayList<String>();
    /**
     * The in-memory log buffer; requestType 3 empties it, and logs-for-URL replies send this very
     * list object, not a copy.
     */
    List<AppLogData> logs = new ArrayList<AppLogData>();

    /**
     * One log line captured with its source file, method, line number, level, thread and formatted
     * time.
     */
    static class AppLogData implements Serializable{
        public String file;
        public int level;
        public String levelName;
        public int line;
        public String function;
        public String msg;
        public String threadName;
        public String time;

        /**
         * Returns null if the stack element or level is missing or the message is null or empty;
         * threadName is the caller's thread, so it must run on the thread that logged.
         */
        public static AppLogData makeLogData(StackTraceElement stackTraceElement, String msg, ZenvelixCoeus.LogLevel level) {
            if (stackTraceElement == null || TextUtils.isEmpty(msg) || level == null) {
                return null;
            }

            AppLogData logData = new AppLogData();
            logData.file = stackTraceElement.getFileName();
            logData.function = stackTraceElement.getMethodName();
            logData.level = level.getLevel();
            logData.levelName = level.getName();
            logData.line = stackTraceElement.getLineNumber();
            logData.msg = msg;
            logData.threadName = Thread.currentThread().getName();
            logData.time = CoeusUtils.formatDate(new Date());

            return logData;

        }

    }

    /**
     * Payload wrapper for the front end; unless a field is reassigned, isNative is true, title is
     * fixed and logs is an empty list.
     */
    public static class LogInfoData implements Serializable {
        public int logCount;
        public boolean isNative = true;
        public String title = "App native log";
        public String url;
        public List<AppLogData> logs = new ArrayList<AppLogData>();
    }

    @Override
    public void onOpen(WebSocket conn, Handshakedata handshake) {

    }

    @Override
    public void onTextMessage(WebSocket conn, String message) {

    }

    @Override
    public void onJsonMessage(WebSocket socket, JSONObject message) {
        if (message != null) {
            int type = message.getInteger("type");
            if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerFrontAppLog.getType()) {
                //Page日志
                if (message.containsKey("data")) {
                    JSONObject logDataJson = message.getJSONObject("data");
                    // Both branches require a non-empty userId in data; otherwise the message is
                    // dropped without a reply.
                    if (logDataJson == null || !logDataJson.containsKey("userId") || TextUtils.isEmpty(logDataJson.getString("userId"))) {
                        return;
                    }

                    // getIntValue yields 0 when requestType is absent, and 0 matches no branch, so
                    // such a message changes nothing.
                    int requestType = logDataJson.getIntValue("requestType");
                    String userId = logDataJson.getString("userId");
                    if (requestType == 1) {
                        if (!userIds.contains(userId)){
                            userIds.add(userId);
                        }
                    } else if (requestType == 2) {
                        userIds.remove(userId);
                    } else if (requestType == 3) {
                        //清空native page日志
                        logs.clear();
                        //往前端发个开始抓日志的消息
                        LogInfoData logData = new LogInfoData();
                        // Always 0 here because logs was just cleared, so this reply carries no
                        // entries.
                        logData.logCount = logs.size();
                        if (ZenvelixCoeus.Holder.instance.userInfo != null) {
                            logData.url = ZenvelixCoeus.Holder.instance.userInfo.bundleId;
                        }
                        // JSON.toJSON converts the bean into a JSONObject, which makes the cast
                        // hold.
                        ZenvelixCoeus.Holder.instance.socket.sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendAccessPageContent,(JSONObject) JSON.toJSON(logData));
                    }
                }
            } else if (type == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerLogsForURL.getType()) {
                //Page日志
                if (message.containsKey("data")) {
                    JSONObject logDataJson = message.getJSONObject("data");
                    if (logDataJson == null || !logDataJson.containsKey("userId") || TextUtils.isEmpty(logDataJson.getString("userId"))) {
                        return;
                    }

                    if (!logDataJson.containsKey("url") || TextUtils.isEmpty(logDataJson.getString("url"))) {
                        return;
                    }

                    String userId = logDataJson.getString("userId");
                    String url = logDataJson.getString("url");
                    // With no userInfo myUrl is empty and the request is dropped, so userInfo is
                    // non-null for the rest of this branch.
                    String myUrl = ZenvelixCoeus.Holder.instance.userInfo!= null?ZenvelixCoeus.Holder.instance.userInfo.bundleId:"";
                    // Matching ignores case: a requested url "com.Example.App" matches bundleId
                    // "com.example.app".
                    if (TextUtils.isEmpty(myUrl) || !myUrl.equalsIgnoreCase(url)) {
                        return;
                    }

                    JSONObject sendLogDataJson = new JSONObject();
                    LogInfoData logData = new LogInfoData();
                    logData.logCount = logs.size();
                    if (ZenvelixCoeus.Holder.instance.userInfo != null) {
                        logData.url = ZenvelixCoeus.Holder.instance.userInfo.bundleId;
                    }
                    logData.logs = logs;

                    // The reply has three keys: logs (count, url and entries), deviceInfo (the
                    // whole userInfo) and userId, which tells the server who asked.
                    sendLogDataJson.put("logs", logData);
                    sendLogDataJson.put("deviceInfo",ZenvelixCoeus.Holder.instance.userInfo);
                    sendLogDataJson.put("userId",userId);

                    ZenvelixCoeus.Holder.instance.socket.sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendLogsForURL,sendLogDataJson);
                }
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {

    }

    @Override
    public void onBinaryMessage(WebSocket conn, ByteBuffer message) {

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {

    }
}

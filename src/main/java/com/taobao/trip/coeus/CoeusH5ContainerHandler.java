/*
 * Acts as the WebSocket listener for H5 container debugging. When the socket opens it stamps the
 * shared ZenvelixCoeus userInfo with login time, status, login type and a fresh socket config,
 * then sends it as a login request. Later log and cookie responses are passed to every registered
 * Handler whose getUrl equals the url in the message data. Each handler call is wrapped on its
 * own, so one that throws is logged and the rest still run.
 */
package com.taobao.trip.coeus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

public class CoeusH5ContainerHandler implements CoeusSocketStateListener {

    /**
     * Handlers are matched by URL on every log or cookie response; several handlers with the same
     * URL each receive the data.
     */
    List<Handler> handlers = new ArrayList<Handler>();

    @Override
    public void onOpen(WebSocket conn, Handshakedata handshake) {
        //登录
        CoeusUserInfo userInfo = ZenvelixCoeus.Holder.instance.userInfo;
        // Changes the shared userInfo in place before sending it, so other readers of
        // Holder.instance.userInfo see these values too; userInfo must be set before the socket
        // opens.
        userInfo.loginTime = CoeusUtils.formatDate(new Date());
        userInfo.appStatus = 1;
        userInfo.loginType = CoeusUserInfo.ZenvelixCoeusLoginType.ZenvelixCoeusLoginTypeDeubugger.getType();
        userInfo.socketConfig = new CoeusUserInfo.SocketConfig();
        JSONObject userInfoJson = (JSONObject) JSON.toJSON(userInfo);
        ZenvelixCoeus.Holder.instance.socket.sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeCommonReqLogin, userInfoJson);

    }

    @Override
    public void onTextMessage(WebSocket conn, String message) {

    }

    @Override
    public void onJsonMessage(WebSocket socket, JSONObject message) {
        if (message != null) {
            int responseType = message.getInteger("type");
            JSONObject data = message.getJSONObject("data");
            // With no data, url is null, and TextUtils.equals(null, null) is true, so handlers
            // whose getUrl returns null are called with null data.
            String url = data != null ? data.getString("url") : null;
            if (responseType == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerLogsForURL.getType()) {
                for (Handler item : handlers) {
                    try {
                        if (TextUtils.equals(url, item.getUrl())) {
                            item.handleLogs(data);
                        }
                    }catch (Throwable e) {
                        Log.e("coeus", e.getMessage(), e);
                    }
                }
            } else if (responseType == ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerServerCookie.getType()) {
                for (Handler item : handlers) {
                    try {
                        if (TextUtils.equals(url, item.getUrl())) {
                            item.handleCookies(data);
                        }
                    }catch (Throwable e) {
                        Log.e("coeus", e.getMessage(), e);
                    }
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
    /**
     * LocalStorage监听
     */
    public interface LocalStorageForURLListener {
    }

    /**
     * Implementations get the raw data object of matching responses and must return the URL they
     * listen for; getUrl is called again for every message.
     */
    public interface Handler {
        void handleLogs(JSONObject data);
        void handleCookies(JSONObject data);
        String getUrl();
    }

//  执行js
    public interface ExecuteJavaScriptListener {
    }
}

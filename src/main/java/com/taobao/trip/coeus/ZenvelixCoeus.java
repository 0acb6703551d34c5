/*
 * Process-wide holder of the WebSocket dispatcher and the session state its handlers read: user
 * info, the app data directory, the device id stamped on each outgoing envelope, and an optional
 * config. connect fills that state, replaces any existing client, and blocks until the handshake
 * ends. disconnect closes the client and clears the active flag, after which sendMessage drops
 * messages.
 */
package com.taobao.trip.coeus;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import java.io.File;

public class ZenvelixCoeus {

    CoeusUserInfo userInfo;
    ZenvelixCoeusWebSocket socket = new ZenvelixCoeusWebSocket();
    File dataDir;
    String utdid;
    JSONObject config;

    /**
     * The holder class is initialized on the first getInstance call, and the JVM makes that
     * initialization thread-safe. Building the instance also builds the socket object, which
     * starts its ping thread.
     */
    static class Holder {
        public static ZenvelixCoeus instance = new ZenvelixCoeus();
    }

    ZenvelixCoeus() {
    }

    public static ZenvelixCoeus getInstance() {
        return Holder.instance;
    }

    public void disconnect() {
        if (socket.client != null && socket.client.isOpen()) {
            socket.client.close();
        }
        socket.active = false;
    }

    public CoeusUserInfo getUserInfo() {
        return userInfo;
    }

    public void connect(Context context, CoeusUserInfo user , JSONObject config) {
        utdid = user.utdid;
        userInfo = user;
        userInfo.coeusVersion = "1.0";
        this.config = config;
        // getDataDir exists only from API 24. On older devices dataDir keeps its previous value,
        // null at first, and sandbox path checks then fail.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            dataDir = context.getDataDir();
        }
        // active must be true before the handshake, because onOpen sends the login message during
        // connectBlocking and sendMessage drops everything while inactive.
        socket.active = true;
        if (socket.client != null) {
            socket.client.close();
            socket.client = null;
        }
        String url = "wss://coeus-server.example";
        // A "url" key in config overrides the default endpoint.
        if (getInstance().config != null && getInstance().config.containsKey("url")) {
            url = getInstance().config.getString("url");
        }
        socket.client = new ZenvelixCoeusWebSocket.CoeusWebSocketClient(socket, url);
        if (socket.client.isOpen()) {
            socket.client.close();
        }
        try {
            // Blocks the calling thread until the connection opens or fails. On interrupt, active
            // is cleared and the thread's interrupt flag is restored.
            socket.client.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
            socket.active = false;
            Thread.currentThread().interrupt();
        }
    }

    public enum LogLevel {
        LOG_LEVEL_INFO(0, "INFO"),
        LOG_LEVEL_WARNING(1, "WARNING"),
        LOG_LEVEL_ERROR(2, "ERROR");

        private int level;
        private String name;

        LogLevel(int level, String name) {
            this.level = level;
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * The handler list is owned by the H5 container listener built in the socket's constructor.
     */
    public void addHandler(CoeusH5ContainerHandler.Handler handler){
        socket.h5Handler.handlers.add(handler);
    }

    public void sendMessage(ZenvelixCoeusMessageType type,JSONObject data){
        socket.sendMessage(type,data);
    }

    public void removeHandler(CoeusH5ContainerHandler.Handler handler){
        socket.h5Handler.handlers.remove(handler);
    }

    public boolean isRunning(){
        return socket.active;
    }

    public void sendDebugPageContent(JSONObject json)  {
        socket.sendMessage(ZenvelixCoeusMessageType.CoeusWSMessageTypeDebuggerSendAccessPageContent, (JSONObject) JSON.toJSON(json));
    }
}

/*
 * Fans WebSocket events out to a fixed list of listeners (sandbox, H5 container, then app log) and
 * builds the envelope for outgoing messages. The client subclass parses each text frame as JSON
 * and passes it to this object as a JSON or plain-text event, which then forwards it to every
 * listener in order. sendMessage adds source, type and device id, and sends when the client is
 * open or otherwise queues the string. A thread started in the constructor pings the open client
 * every three seconds while active is set.
 */
package com.taobao.trip.coeus;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.Handshakedata;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;

class ZenvelixCoeusWebSocket implements CoeusSocketStateListener {
    /**
     * Gates both sendMessage and the ping loop. connect sets it and disconnect clears it.
     */
    boolean active = false;
    /**
     * Holds each connection from onOpen until onClose.
     */
    ArrayList<WebSocket> clients = new ArrayList<>();

    ArrayList<CoeusSocketStateListener> listeners = new ArrayList<>();
    ConcurrentLinkedQueue<String> pendingMessages = new ConcurrentLinkedQueue<>();
    CoeusH5ContainerHandler h5Handler;

    ZenvelixCoeusWebSocket() {
        // The order of adds is the dispatch order, so the sandbox handler sees every event first.
        listeners.add(new CoeusSandboxHandler());
        h5Handler = new CoeusH5ContainerHandler();
        listeners.add(h5Handler);
        listeners.add(new CoeusAppLogHandler());
        // The ping loop never ends, so each instance of this class leaves one running thread
        // behind.
        new Thread(new AutoPing(3000,this)).start();

    }
    CoeusWebSocketClient client;

    @Override
    public void onOpen(WebSocket conn, Handshakedata handshake) {
        clients.add(conn);
        for (CoeusSocketStateListener listener : listeners) {
            listener.onOpen(conn, handshake);
        }
    }

    @Override
    public void onTextMessage(WebSocket conn, String message) {
        for (CoeusSocketStateListener listener : listeners) {
            listener.onTextMessage(conn, message);
        }
    }

    @Override
    public void onJsonMessage(WebSocket conn, JSONObject message) {
        for (CoeusSocketStateListener listener : listeners) {
            listener.onJsonMessage(conn, message);
        }
    }

    @Override
    public void onBinaryMessage(WebSocket conn, ByteBuffer message) {
        for (CoeusSocketStateListener listener : listeners) {
            listener.onBinaryMessage(conn, message);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove(conn);
        for (CoeusSocketStateListener listener : listeners) {
            listener.onClose(conn, code, reason, remote);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        for (CoeusSocketStateListener listener : listeners) {
            listener.onError(conn, ex);
        }
    }

    class CoeusWebSocketServer extends WebSocketServer {

        @Override
        public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {

        }

        @Override
        public void onClose(WebSocket webSocket, int code, String reason, boolean remote) {

        }

        @Override
        public void onMessage(WebSocket webSocket, String message) {

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteBuffer byteBuffer) {

        }

        @Override
        public void onError(WebSocket webSocket, Exception e) {

        }

        @Override
        public void onStart() {

        }
    }

    /**
     * The listener is the owning ZenvelixCoeusWebSocket that connect passes in. Each callback
     * hands over this client as the connection.
     */
    public static class CoeusWebSocketClient extends WebSocketClient {
        CoeusSocketStateListener listener;

        public CoeusWebSocketClient(CoeusSocketStateListener listener, String uri) {
            super(URI.create(uri));
            this.listener = listener;
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (listener != null) {
                listener.onClose(this, code, reason, remote);
            }
        }

        @Override
        public void onError(Exception ex) {
            if (listener != null) {
                listener.onError(this, ex);
            }
        }

        @Override
        public void onMessage(String message) {
            if (listener != null) {
                Log.d("ZenvelixCoeusWebSocket", message);
                JSONObject jsonMessage = null;
                try {
                    // Text that throws while parsing, or parses to null, is delivered through
                    // onTextMessage instead.
                    jsonMessage = JSON.parseObject(message);
                } catch (Throwable t) {

                }
                if (jsonMessage == null) {
                    listener.onTextMessage(this, message);
                } else {
                    listener.onJsonMessage(this, jsonMessage);
                }
            }
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            if (listener != null) {
                listener.onOpen(this, handshakedata);
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            if (listener != null) {
                listener.onBinaryMessage(this, bytes);
            }
        }
    }

    public void sendMessage(ZenvelixCoeusMessageType type,JSONObject data){
        if (!active) {
            return;
        }
        JSONObject json = new JSONObject();
        // Example envelope for the login call: {source:1, type: the login type's code, utdid: the
        // id given to connect, data: the user info}.
        json.put("source", 1);
        json.put("type", type.getType());
        json.put("utdid", ZenvelixCoeus.getInstance().utdid);
        json.put("data", data);
        Log.d("sendMessage", json.toJSONString());
        String jsonString = json.toJSONString();
        // When the client is closed or missing, the string waits in pendingMessages. When
        // inactive, the early return at the top drops it entirely.
        if (client!= null && client.isOpen()) {
            client.send(jsonString);
        } else {
            pendingMessages.offer(jsonString);
        }
    }

    class AutoPing implements Runnable{
        long ms;
        ZenvelixCoeusWebSocket webSocket;
        AutoPing(int ms,ZenvelixCoeusWebSocket webSocket){
            this.ms = ms;
            this.webSocket = webSocket;
        }
        @Override
        public void run() {
            for(;;){
                try{
                    // An interrupted sleep is swallowed so the loop keeps running.
                    Thread.sleep(ms);
                } catch (Throwable t){
                }
                if(webSocket==null ){continue;}
                // The client is read on each pass because connect may replace it between pings.
                CoeusWebSocketClient c = webSocket.client;
                if(!webSocket.active ||c==null ||!c.isOpen()){continue;}
                try{
                    // Ping failures are ignored so a connection that is closing mid-check does not
                    // end the thread.
                    c.sendPing();
                } catch (Exception e){
                }
            }
        }
    }
}

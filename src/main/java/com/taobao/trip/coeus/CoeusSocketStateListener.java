package com.taobao.trip.coeus;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.Handshakedata;

/**
 * Socket events, passed by ZenvelixCoeusWebSocket to each handler. A text message that parses as
 * JSON arrives as onJsonMessage, any other as onTextMessage.
 */
interface CoeusSocketStateListener {

    void onOpen(WebSocket conn, Handshakedata handshake);

    void onTextMessage(WebSocket conn, String message);

    void onJsonMessage(WebSocket conn, JSONObject message);

    void onBinaryMessage(WebSocket conn, ByteBuffer message);

    void onClose(WebSocket conn, int code, String reason, boolean remote);

    void onError(WebSocket conn, Exception ex);
}

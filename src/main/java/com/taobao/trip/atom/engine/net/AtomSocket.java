/*
 * Runs a WebSocket server that lets clients call registered plugins and receive their events. Each
 * open connection starts with an empty list of subscribed domains, and a client adds or removes a
 * domain by calling that domain's enable or disable method. Incoming requests are parsed by
 * AtomMessage and handed to the plugin for their domain. A Callback answers them when they carry
 * an id. sendRequest pushes plugin events only to connections subscribed to the event's domain.
 * The subscriptions map is shared between the server callbacks and callers of sendRequest, which
 * is why both the map and its lists are concurrent collections.
 */
package com.taobao.trip.atom.engine.net;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.atom.engine.AtomEngine;
import com.taobao.trip.atom.engine.AtomPlugin;
import com.taobao.trip.atom.engine.bean.AtomMessage;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class AtomSocket extends WebSocketServer  {

    // plugin domains each connection has enabled
    public Map<WebSocket,List<String>> subscriptions = new ConcurrentHashMap<WebSocket,List<String>>();

    public AtomSocket() {
        // Listens on port 20347 on all local addresses.
        super(new InetSocketAddress(20347));
    }

    /**
     * Returns the count of connections the request was written to; for example, 2 when two of
     * three open connections have enabled its domain.
     */
    public int sendRequest(AtomMessage.Request request) {
        int size = 0;
        if (request != null) {
            Set<WebSocket> keys = subscriptions.keySet();
            for (WebSocket socket : keys) {
                if (socket != null) {
                    List<String> domains = subscriptions.get(socket);
                    if (domains != null && domains.contains(request.getDomain())) {
                        socket.send(request.toString());
                        size++;
                    }
                }
            }
        }
        return size;
    }

    @Override
    public void onOpen(WebSocket webSocket, ClientHandshake clientHandshake) {
        subscriptions.put(webSocket, new CopyOnWriteArrayList<String>());
        Log.d("AtomPlulginDemo","onOpen");
    }

    @Override
    public void onClose(WebSocket webSocket, int code, String reason, boolean remote) {
        subscriptions.remove(webSocket);
        Log.d("AtomPlulginDemo","onClose");
    }

    @Override
    public void onMessage(WebSocket webSocket, String message) {
        Log.d("AtomPlulginDemo","onMessage:"+message);
        // Unparseable text yields null, and a parsed Response is not a Request, so both are
        // dropped without a reply.
        Object parsed = AtomMessage.parse(message);
        if (parsed instanceof AtomMessage.Request) {
            AtomMessage.Request request = (AtomMessage.Request) parsed;
            // Lookup uses the exact domain; a request for an unregistered domain gets no reply.
            final AtomPlugin plugin = AtomEngine.getInstance().getPlugin(request.getDomain());
            if (plugin != null) {
                AtomPlugin.ResponseListener listener = null;
                // Without an id no listener is made, so the plugin has nothing to reply through.
                if (!TextUtils.isEmpty(request.getId())) {
                    listener = new Callback(webSocket, request.getId());
                }
                // enable/disable subscribe or unsubscribe this connection to the plugin's domain
                if ("enable".equalsIgnoreCase(request.getMethod())) {
                    // Makes sure a list exists before it is read and changed below.
                    if (!subscriptions.containsKey(webSocket) || null == subscriptions.get(webSocket)) {
                        subscriptions.put(webSocket, new CopyOnWriteArrayList<String>());
                    }
                    // The contains check keeps each domain at most once per connection.
                    if (!subscriptions.get(webSocket).contains(plugin.getDomain())) {
                        subscriptions.get(webSocket).add(plugin.getDomain());
                    }
                } else if ("disable".equalsIgnoreCase(request.getMethod())) {
                    if (!subscriptions.containsKey(webSocket) || null == subscriptions.get(webSocket)) {
                        subscriptions.put(webSocket, new CopyOnWriteArrayList<String>());
                    }
                    if (subscriptions.get(webSocket).contains(plugin.getDomain())) {
                        subscriptions.get(webSocket).remove(plugin.getDomain());
                    }
                }
                // Enable and disable are still passed on to the plugin after the subscription
                // change.
                plugin.request(request.getMethod(), request.getParams(), listener);
            }

        }
    }

    @Override
    public void onError(WebSocket webSocket, Exception e) {
        Log.d("AtomPlulginDemo","onError:"+e.getMessage());
    }

    @Override
    public void onStart() {
        Log.d("AtomPlulginDemo","onStart:");
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public boolean isReuseAddr() {
        return true;
    }

    /**
     * Replies to one request, by its id, on the connection the request came from.
     */
    public class Callback implements AtomPlugin.ResponseListener {

        public WebSocket socket;
        public String id;


        public Callback(WebSocket socket, String id) {
            this.socket = socket;
            this.id = id;
        }

        @Override
        public void onResponse(Object result) {
            // Builds a result-style response tagged with the request's id.
            AtomMessage.Response msg = new AtomMessage.Response(id, result);
            if (socket != null) {
                Log.d("AtomPlulginDemo","response:"+msg.toString());
                socket.send(msg.toString());
            }
        }
    }
}

/*
 * Groups requests by ID, so several callers asking for the same ID share one RequestHandler and
 * one running action. The single instance is built lazily with double-checked locking on a
 * volatile field. A handler removes itself from the map when it has no callbacks left.
 */
package com.pellalix.tools.requestqueue;

import com.android.alibaba.ip.runtime.IpChange;
import com.pellalix.tools.requestqueue.strategy.ExecuteStrategy;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.ConcurrentHashMap;

public class RequestQueue {

    public static transient volatile IpChange $ipChange;
    private static volatile RequestQueue instance;

    static {
        ReportUtil.a(1315833171);
    }

    private RequestQueue() {
    }

    /**
     * One handler per request ID. A handler leaves the map only through its DoneAction.
     */
    public ConcurrentHashMap<String, RequestHandler> handlers = new ConcurrentHashMap<>();

    public static RequestQueue getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (RequestQueue) ipChange.ipc$dispatch("a.()Lcom/pellalix/tools/requestqueue/RequestQueue;", new Object[0]);
        } else if (instance == null) {
            synchronized (RequestQueue.class) {
                if (instance == null) {
                    instance = new RequestQueue();
                }
            }
        }
        return instance;
    }

    public <T extends Response> void addRequest(final Request<T> req) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/pellalix/tools/requestqueue/Request;)V", new Object[]{this, req});
            return;
        }
        if (req == null) {
            return;
        }
        final RequestHandler handler = handlers.get(req.getID());
        if (handler != null) {
            handler.addCallback(req);
            // USE_NEW swaps in the new request and restarts the action with its timeout. Otherwise
            // the running attempt also serves the added callback.
            if (ExecuteStrategy.USE_NEW == req.getExecuteStrategy()) {
                if(handler.timeoutTask != null){
                    handler.timeoutTask.cancel();
                    handler.timeoutTask = null;
                }
                handler.request = req;
                handler.scheduleTimeout();
            }
        } else {
            final RequestHandler newHandler = new RequestHandler(req, new RequestHandler.DoneAction() {
                public static transient volatile IpChange $ipChange;

                @Override
                public final void onDone(RequestHandler handler) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("a.(Lcom/pellalix/tools/requestqueue/RequestHandler;)V", new Object[]{this, handler});
                        return;
                    }
                    // The two-argument remove deletes the entry only if the ID still maps to this
                    // exact handler.
                    handlers.remove(handler.request.getID(), handler);
                }
            });
            // The callback is added before the handler is published, so no other thread can see a
            // handler with no callbacks.
            newHandler.addCallback(req);
            // If another thread stored a handler for this ID first, the retry finds that handler
            // and joins it.
            if (handlers.putIfAbsent(req.getID(), newHandler) != null) {
                addRequest(req);
                return;
            }
            newHandler.scheduleTimeout();
        }
    }

}

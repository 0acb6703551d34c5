/*
 * Runs one message on a worker thread. It starts the message, finds the service registered under
 * the message's service name and lets it process the message. It then walks the message's
 * sub-messages depth-first in list order. Processing stops as soon as a message becomes cancelled
 * or failed, and any exception thrown during dispatch marks the top message failed with code 1.
 */
package com.taobao.trip.common.api;

import com.taobao.trip.common.util.TLog;

import java.lang.ref.SoftReference;
import java.util.List;

public class FusionMessageHandler implements Runnable {
    /**
     * Soft reference: if the message is collected before the task runs, run does nothing.
     */
    private SoftReference<FusionMessage> messageRef;


    public FusionMessageHandler(FusionMessage message) {
        messageRef = new SoftReference<FusionMessage>(message);
    }

    @Override
    public void run() {
        FusionMessage message = messageRef.get();
        if (message != null) {
            if (!isFinished(message)) {
                message.start();
                // Checked again after start, so a message that start leaves cancelled or failed is
                // not dispatched.
                if (!isFinished(message)) {
                    try {
                        dispatchMessage(message);
                    } catch (Throwable e) {
                        TLog.e("FusionMessageHandler", "processFusionMessage", e);
                        // Exceptions from sub-messages are also reported on this top-level
                        // message.
                        message.setError(1, "process error", String.valueOf(e));
                    }
                }
            }
        }
    }

    /**
     * Returns false when dispatch must stop (the message is finished or cannot be processed) and
     * true when the message and all its sub-messages went through. Sub-messages are dispatched but
     * never started.
     */
    private boolean dispatchMessage(FusionMessage message) {
        String serviceNameKey = message.getService();
        FusionService service = FusionBus.getInstance(null).getServiceManager().getService(serviceNameKey);
        if (!isFinished(message)) {
            if (service != null) {
                service.processFusionMessage(message);

                if (isFinished(message)) {
                    return false;
                } else {

                    return dispatchMessages(message.getSubMessage());
                }
            } else if (message instanceof Runnable) {
                Runnable runnable = (Runnable) message;
                runnable.run();
                if (isFinished(message)) {
                    return false;
                } else {
                    return dispatchMessages(message.getSubMessage());
                }
            } else {
                // No service and not a Runnable: the message is marked failed so the caller stops.
                message.setError(1, "params error", "params error");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Null or empty lists count as success. For sub-messages [A, B, C], if B ends failed, false is
     * returned and C is never dispatched.
     */
    private boolean dispatchMessages(List<FusionMessage> messageArray) {
        if (messageArray != null && !messageArray.isEmpty()) {
            for (FusionMessage message : messageArray) {
                if (!dispatchMessage(message)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isFinished(FusionMessage message) {
        // A null message counts as not finished.
        if (message != null && (message.isCancel() || message.isFailed())) {
            return true;
        } else {
            return false;
        }
    }

    public FusionMessage getFusionMessage(){
        if(messageRef!=null){
            FusionMessage message = messageRef.get();
            if(message!=null){
                return message;
            }
        }
        return null;
    }

}

/*
 * Accepts messages for the Fusion bus, hands each one to a worker that dispatches it, and cancels
 * messages on request. One process-wide instance is reached through getInstance. sendMessage
 * resets the message state, registers it for timeout tracking, then runs a FusionMessageHandler on
 * the global executor. If the executor refuses the task, it falls back to a fresh thread. Service
 * lookup goes through the FusionServiceManager singleton, and sending does not wait for the
 * handler to run.
 */
package com.taobao.trip.common.api;

import android.content.Context;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.GlobalExecutorService;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Fusion通讯总线
 * 通过sendMessage或者sendMessageArray方法和Fusion交互消息，获取数据或者执行操作，获取返回结果。
 * <li>public void sendMessage(FusionMessage message)<br>
 * 这个方法是发送单条消息的方法，message是发送的消息。
 * <li>public void sendMessageArray(List<FusionMessage> messageArray)<br>
 * 这个方法是发送一个消息数组的方法。
 */
public class FusionBus {

    /**
     * A null context is only logged; construction still succeeds.
     */
    private FusionBus(Context context) {
        if (context == null) {
            TLog.d("FusionBus", "context is null");
        }
    }

    /**
     * The instance is built the first time Holder is touched, using the global StaticContext. JVM
     * class initialization makes that creation happen once, even under concurrent first calls.
     */
    public static class Holder {
        public static FusionBus instance = new FusionBus(StaticContext.context());

        private Holder() {
        }
    }

    /**
     * 获取FusionBus实例
     * 此实例是一个单例
     * @return 一个FusionBus的实例
     *
     */
    public static FusionBus getInstance(Context context) {
        // The context argument is not used, so callers may pass null, as FusionMessageHandler
        // does.
        return Holder.instance;
    }

    /**
     * 销毁前的流程，目前不做任何处理
     */
    public void shutDown() {

    }

    /**
     * @return 一个FusionServiceManager的实例
     */
    public synchronized FusionServiceManager getServiceManager() {
        return FusionServiceManager.getInstance();
    }

    /**
     * 发送单条FusionMessage消息
     * 该方法可调用FusionService的方法，通过业务定义，获取数据或者做各种操作，还可以处理返回值
     *
     * @param message 一条消息实例
     *
     */
    public void sendMessage(FusionMessage message) {
        try {
            // A null message fails here with a NullPointerException, which the last catch only
            // logs.
            message.setOriginState();
            FusionMessage.waitingMessageTimeouts(message);
            GlobalExecutorService.getInstance().execute(new FusionMessageHandler(message));
        } catch (RejectedExecutionException e) {
            // When the global executor rejects the task, the message is still processed, on its
            // own unpooled thread.
            Thread t = new Thread(new FusionMessageHandler(message));
            t.start();
        } catch (Throwable e) {
            TLog.e("FusionBus", "Throwable e" + e.toString());
        }
    }

    /**
     * 发送列表message
     */
    public void sendMessageArray(List<FusionMessage> messageArray) {
        if (messageArray != null) {
            // Each message is scheduled independently; a failure on one is logged inside
            // sendMessage and does not stop the rest.
            for (FusionMessage message : messageArray) {
                sendMessage(message);
            }
        }
    }

    public void cancelMessage(FusionMessage message) {
        if (message != null) {
            message.cancel();
        }
    }

    /**
     * 取消列表message
     */
    public void cancelMessageArray(List<FusionMessage> messageObjs) {
        // A null list is ignored here, and null entries are skipped below.
        if (messageObjs == null) {
            return;
        }
        for (FusionMessage mes : messageObjs) {
            if (mes != null) {
                mes.cancel();
            }
        }
    }
}

/*
 * Process-wide singleton that passes messages to worker threads: dispatch calls setOriginState,
 * registers the message's timeout, then hands it to a FusionMessageHandler on the global executor,
 * or to a new thread if that executor refuses it. It also cancels messages and exposes the shared
 * FusionServiceManager.
 */
package mivevan.android.fusion;

import android.content.Context;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.RejectedExecutionException;

public class FusionBus {
    private FusionBus(Context context) {
        if (context == null) {
            UniApi.getLogger().d("FusionBus", "context is null");
        }

    }

    public static FusionBus getInstance() {
        return Holder.instance;
    }

    /**
     * Lazy holder, so the instance is built with the static context on the first getInstance call.
     */
    private static class Holder {
        static FusionBus instance = new FusionBus(StaticContext.getContext());
    }

    public void cancelMessage(FusionMessage message) {
        if (message != null) {
            message.cancel();
        }
    }

    /**
     * Synchronized on the bus, matching the lock FusionMessageHandler takes around this call.
     */
    public synchronized FusionServiceManager getServiceManager() {
        return FusionServiceManager.Holder.instance;
    }

    /**
     * 在线程池中处理消息，线程池拒绝时改用新线程
     */
    public void dispatch(FusionMessage message) {
        try {
            message.setOriginState();
            FusionMessage.waitingMessageTimeouts(message);
            GlobalExecutorService.getInstance().execute(new FusionMessageHandler(message));

        } catch (RejectedExecutionException rejectedExecutionException) {
            Thread thread = new Thread(new FusionMessageHandler(message));
            thread.start();
        } catch (Throwable throwable) {
            UniApi.getLogger().e("FusionBus", "Throwable e" + throwable.toString());
        }
    }
}

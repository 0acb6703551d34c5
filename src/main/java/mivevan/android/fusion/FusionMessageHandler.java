/*
 * Runs one dispatched message on a worker thread: it looks up the service named by the message,
 * lets it process the message, then walks the sub-messages depth first in list order. The message
 * is checked for cancellation or failure before and after start and after each processing step,
 * and any thrown error is recorded on the message.
 */
package mivevan.android.fusion;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.SoftReference;
import java.util.List;

public class FusionMessageHandler implements Runnable {

    /**
     * Soft reference, so a message held only by this handler may be reclaimed before it runs, in
     * which case run returns doing nothing.
     */
    private SoftReference<FusionMessage> messageRef;

    public FusionMessageHandler(FusionMessage message) {
        this.messageRef = new SoftReference<FusionMessage>(message);
    }

    private boolean shouldStop(FusionMessage fusionMessage) {
        return fusionMessage.isCancel() || fusionMessage.isFailed();
    }

    /**
     * 主message 返回true ，后续的message 才继续往下走
     */
    private boolean processMessage(FusionMessage message) {
        FusionServiceManager fusionServiceManager;
        synchronized (FusionBus.getInstance()) {
            fusionServiceManager = FusionBus.getInstance().getServiceManager();
        }

        // With no registered service, a message that is itself a Runnable runs directly; otherwise
        // it gets error code 1 and the chain stops.
        FusionService service = fusionServiceManager.getService(message.getService());
        if (shouldStop(message)){
            return false;
        }

        if (service != null) {
            service.process(message);
            if (shouldStop(message)){
                return false;
            }
            return processSubMessages(message.getSubMessage());
        } else if (message instanceof Runnable) {
            ((Runnable) message).run();
            if (shouldStop(message)){
                return false;
            }
            return processSubMessages(message.getSubMessage());
        } else {
            message.setError(1, "params error","params error");
            return false;
        }
    }

    /**
     * Returns true for a null or empty list; otherwise it stops at the first sub-message that
     * returns false, so later siblings are skipped.
     */
    private boolean processSubMessages(List<FusionMessage> subMessages) {
        if (subMessages != null && !subMessages.isEmpty()) {
            for (FusionMessage subMessage : subMessages) {
                if (!processMessage(subMessage)){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void run() {
        FusionMessage fusionMessage = messageRef.get();

        if (fusionMessage == null) {
            return;
        }

        if (shouldStop(fusionMessage)){
            return;
        }

        fusionMessage.start();

        //start 之后消息可能已取消或失败，此时不再处理
        if (shouldStop(fusionMessage)){
            return;
        }

        // Exceptions thrown by services are logged and reported as an error on the message.
        try {
            processMessage(fusionMessage);
        } catch (Throwable e) {
            UniApi.getLogger().e("FusionMessageHandler", "processFusionMessage", e);
            fusionMessage.setError(1, "process error", String.valueOf(e));
        }

    }
}

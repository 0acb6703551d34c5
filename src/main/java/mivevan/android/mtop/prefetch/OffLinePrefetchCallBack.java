/*
 * Callback for an offline-policy prefetch. Failures go to postTaskFail and finished messages go to
 * postTaskResult on the shared PrefetchManager.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

class OffLinePrefetchCallBack extends FusionCallBack {

    MTopNetTaskMessage taskMessage;

    OffLinePrefetchPolicy policy;

    @Override
    public void onFailed(FusionMessage nullNetworkQueue) {
        PrefetchManager manager = PrefetchManager.getInstance();
        manager.postTaskFail(null);
    }

    @Override
    public void onFinish(FusionMessage netTaskMessage) {
        PrefetchManager manager = PrefetchManager.getInstance();
        // The stored taskMessage is passed with the finished message, so it must be set before the
        // request completes.
        manager.postTaskResult(null, this.taskMessage, netTaskMessage);
    }
}

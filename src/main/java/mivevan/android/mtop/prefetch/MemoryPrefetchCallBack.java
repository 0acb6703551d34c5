/*
 * Callback for a prefetch with the memory policy. It hands each outcome to the shared
 * PrefetchManager: a failure goes to postTaskFail and a finish goes to postTaskResult.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

// 预请求成功回调结果，提供手动提供一份结果给当前的manager
class MemoryPrefetchCallBack extends FusionCallBack {

    MTopNetTaskMessage taskMessage;

    MemoryPrefetchPolicy policy;

    @Override
    public void onFailed(FusionMessage nullNetworkQueue) {
        PrefetchManager manager = PrefetchManager.getInstance();
        manager.postTaskFail(null);
    }

    @Override
    public void onFinish(FusionMessage netTaskMessage) {
        PrefetchManager manager = PrefetchManager.getInstance();
        // taskMessage is passed as it stands, so it is null unless it was set before the finish
        // arrived.
        manager.postTaskResult(null, this.taskMessage, netTaskMessage);
    }
}

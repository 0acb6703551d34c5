/*
 * Reports the result of the environment-data request back to the VerifyIdentityRunnable that
 * created it. A response carrying data goes to the runnable's callback as a success with its
 * model. A missing payload, or an error, goes to the failure method with the message's two error
 * strings.
 */
package mivevan.android.minipay;

import com.android.alibaba.ip.runtime.IpChange;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

public class VerifyIdentityCallBack extends FusionCallBack {
    public static transient volatile IpChange $ipChange = null;
    /**
     * Read on every message and error without a null check, so the runnable's callback field must
     * be set before the task is dispatched.
     */
    public final VerifyIdentityRunnable outer;

    public VerifyIdentityCallBack(VerifyIdentityRunnable outer2) {
        this.outer = outer2;
    }

    @Override // mivevan.android.fusion.FusionCallBack
    public void onMessage(FusionMessage fusionMessage) {
        IpChange ipChange = $ipChange;
        // When a $ipChange handler is installed, the call goes to it with this and the message,
        // and nothing below runs.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, fusionMessage});
            return;
        }
        super.onMessage(fusionMessage);
        // The cast assumes the response data is a VerifyIdentityService.Model.
        VerifyIdentityService.Model data = (VerifyIdentityService.Model) fusionMessage.getResponseData();
        // A message with null response data counts as a failure and is reported the same way as
        // onError.
        if (data == null) {
            outer.callback.onGetEnvDataFailed(fusionMessage.getErrorDesc1(), fusionMessage.getErrorMsg());
            return;
        }
        outer.callback.onGetEnvDataSucceeded(data.getModel());
    }

    @Override // mivevan.android.fusion.FusionCallBack
    public void onError(FusionMessage fusionMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, fusionMessage});
            return;
        }
        super.onError(fusionMessage);
        outer.callback.onGetEnvDataFailed(fusionMessage.getErrorDesc1(), fusionMessage.getErrorMsg());
    }

    @Override // mivevan.android.fusion.FusionCallBack
    public void onEnd() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else {
            super.onEnd();
        }
    }
}

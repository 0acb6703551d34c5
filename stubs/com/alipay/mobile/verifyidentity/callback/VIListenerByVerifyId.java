// Stand-in for the Alipay identity verification callback: the outcome of one verification.
package com.alipay.mobile.verifyidentity.callback;

import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

public interface VIListenerByVerifyId {
    void onVerifyResult(String verifyId, String verifyToken, String bizName, VerifyIdentityResult result);
}

// Replacement for the biometrics SDK's result sender that AuthActivity implements.
package com.alibaba.security.biometrics.auth.processor;

import android.os.Bundle;

public interface AuthResponseSender {
    void sendResult(Bundle result);

    void sendResponse(int resultType);
}

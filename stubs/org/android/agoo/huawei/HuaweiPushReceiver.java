// Stand-in for the Agoo Huawei push channel receiver: the vendor push service is not on this device, so no token is ever delivered.
package org.android.agoo.huawei;

import android.content.Context;
import android.os.Bundle;

public class HuaweiPushReceiver {

    public void onToken(Context context, String token, Bundle bundle) {
    }
}

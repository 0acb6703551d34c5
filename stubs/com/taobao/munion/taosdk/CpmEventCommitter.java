// Stand-in for the ad SDK's click reporter: there is no ad server here, so clicks are not sent and no click id comes back.
package com.taobao.munion.taosdk;

import android.app.Application;

public class CpmEventCommitter {

    public CpmEventCommitter(Application application) {
    }

    /**
     * The click id the server gives the reported event; null, as nothing is reported.
     */
    public String commitEvent(String cpmParams) {
        return null;
    }
}

// Stand-in for the ad SDK's impression (ifs) reporter: there is no ad server here, so impressions are not sent.
package com.taobao.munion.taosdk;

import android.app.Application;

public class CpmIfsCommitter {

    public CpmIfsCommitter(Application application) {
    }

    public void commitEvent(String ifsParam) {
    }
}

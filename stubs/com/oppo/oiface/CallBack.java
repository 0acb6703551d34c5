// Replacement for the OPPO oiface service's status callback.
package com.oppo.oiface;

public interface CallBack {

    void systemCallBack(String status);
}

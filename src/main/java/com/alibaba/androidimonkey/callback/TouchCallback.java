/*
 * Callback for handling, recording and finishing touches described by TouchModel.
 */
package com.alibaba.androidimonkey.callback;

import com.alibaba.androidimonkey.model.TouchModel;

public interface TouchCallback {
    boolean consumeTouch(TouchModel touchModel);

    void onTouchRecorded(TouchModel touchModel);

    void onTouchFinished();
}

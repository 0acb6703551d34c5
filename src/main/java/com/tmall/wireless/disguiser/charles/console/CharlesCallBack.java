/*
 * Callbacks that the consoles raise to their owner, on row selection and on close.
 */
package com.tmall.wireless.disguiser.charles.console;

import com.tmall.wireless.disguiser.charles.model.NetParameter;

public interface CharlesCallBack {
    void onClose();

    void onParameterSelected(NetParameter parameter);
}

package com.taobao.trip.fliggydinamicx;

import com.taobao.trip.fliggydinamicx.protocol.ZenvelixBindCallBack;
import com.taobao.trip.fliggydinamicx.protocol.ZenvelixOpenPageHandler;

/**
 * What a DinamicX page supplies to the event handlers BaseDinamicFragment always registers; either
 * may be null.
 */
public interface DinamicXEngineCallback {

    ZenvelixOpenPageHandler.IHandleEvent getOpenPageHandler();

    ZenvelixBindCallBack.IBindCallBack getBindCallBack();
}

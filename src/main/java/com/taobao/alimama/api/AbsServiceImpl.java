/*
 * Empty abstract base class marked @Keep, whose only code reports one constant when loaded.
 */
package com.taobao.alimama.api;

import androidx.annotation.Keep;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * API实现包的父类
 */
@Keep
public abstract class AbsServiceImpl {

    static {
        ReportUtil.a(-1382411340);
    }

}

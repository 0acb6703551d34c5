/*
 * A checked exception that signals a failed verification and has only the implicit no-argument
 * constructor.
 */
package com.taobao.android.sopatch.exception;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 代表校验错误的异常
 *
 */
@SuppressWarnings("WeakerAccess")
public class VerifyErrorException extends Exception {
    static {
        ReportUtil.a(-1087046282);
    }
}

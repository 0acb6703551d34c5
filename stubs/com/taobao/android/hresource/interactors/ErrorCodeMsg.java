// Replacement for the hardware-resource library's result of a request: a code and an optional message.
package com.taobao.android.hresource.interactors;

public class ErrorCodeMsg {
    public final int code;
    public final String msg;

    public ErrorCodeMsg(int code) {
        this(code, null);
    }

    public ErrorCodeMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrorCodeMsg{code=" + code + ", msg=" + msg + "}";
    }
}

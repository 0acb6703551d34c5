// Stand-in for the real-person identity verification SDK: code and message explaining a verification outcome.
package com.alibaba.security.realidentity;

public class RPDetail {
    private final String code;
    private final String msg;

    public RPDetail(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

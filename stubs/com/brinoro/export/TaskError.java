// Replacement for an upload failure: code, sub code and message.
package com.brinoro.export;

public class TaskError {

    public String code;
    public String subcode;
    public String info;

    public TaskError() {
    }

    TaskError(String code, String subcode, String info) {
        this.code = code;
        this.subcode = subcode;
        this.info = info;
    }
}

// DinamicX rendering engine stand-in: the outcome of a create or render call, a result or an error.
package com.taobao.android.dinamicx;

public class DXResult<T> {
    public T result;
    private String error;

    public DXResult() {
    }

    public DXResult(T result) {
        this.result = result;
    }

    public boolean hasError() {
        return error != null;
    }

    public void setError(String error) {
        this.error = error;
    }
}

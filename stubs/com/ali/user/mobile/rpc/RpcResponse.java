// Replacement for the account SDK's RPC answer: code, action type, message and the typed return value.
package com.ali.user.mobile.rpc;

public class RpcResponse<T> {
    public int code;
    public String actionType;
    public String message;
    public T returnValue;
}

// Replacement for the account SDK's RPC result callback.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {

    void onSuccess(RpcResponse rpcResponse);

    void onError(RpcResponse rpcResponse);
}

// Replacement for the account SDK's RPC service interface.
package com.ali.user.mobile.service;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcRequest;

public interface RpcService {

    void remoteBusiness(RpcRequest request, Class<?> responseType, RpcRequestCallback callback);
}

// Stand-in for the account SDK's service registry: its RPC service talks to the sign-in server, which is not here,
// so every call is answered with an error (code -1), never signing anyone in.
package com.ali.user.mobile.service;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;

public class ServiceFactory {

    private static final RpcService RPC_SERVICE = new RpcService() {
        @Override
        public void remoteBusiness(RpcRequest request, Class<?> responseType, RpcRequestCallback callback) {
            if (callback == null) {
                return;
            }
            RpcResponse response = new RpcResponse();
            response.code = -1;
            callback.onError(response);
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == RpcService.class) {
            return (T) RPC_SERVICE;
        }
        return null;
    }
}

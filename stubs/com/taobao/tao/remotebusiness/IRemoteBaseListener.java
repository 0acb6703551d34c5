// Replacement for the mtop business layer's result listener: success with the parsed output, business error, or system error.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener {

    void onSuccess(int requestType, MtopResponse response, BaseOutDo outputDo, Object context);

    void onError(int requestType, MtopResponse response, Object context);

    void onSystemError(int requestType, MtopResponse response, Object context);
}

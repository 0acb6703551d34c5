// Replacement for mtop's streamed-call listener: data chunks as they arrive, then finish, or an error.
package com.taobao.tao.stream;

import mtopsdk.mtop.domain.BaseOutDo;

public interface IMtopStreamListener {

    void onReceiveData(MtopStreamResponse response, BaseOutDo outputDo, int requestType, Object context);

    void onFinish(MtopStreamFinishEvent event, int requestType, Object context);

    void onError(MtopStreamErrorEvent event, int requestType, Object context);
}

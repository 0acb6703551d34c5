/*
 * Mtop output object for this response; getData is overridden to return the typed
 * AlimamaZzAdGetResponseData set through setData.
 */
package com.taobao.alimama.net.pojo.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class AlimamaZzAdGetResponse extends BaseOutDo {
    private AlimamaZzAdGetResponseData data;

    public void setData(AlimamaZzAdGetResponseData data) {
        this.data = data;
    }

    @Override
    public AlimamaZzAdGetResponseData getData() {
        return this.data;
    }

}

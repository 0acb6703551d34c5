/*
 * Mtop output object for this response; getData is overridden to return the typed
 * AlimamaCpsSyncEResponseData set through setData.
 */
package com.taobao.alimama.net.pojo.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class AlimamaCpsSyncEResponse extends BaseOutDo {
    private AlimamaCpsSyncEResponseData data;

    public void setData(AlimamaCpsSyncEResponseData data) {
        this.data = data;
    }

    @Override
    public AlimamaCpsSyncEResponseData getData() {
        return this.data;
    }

}

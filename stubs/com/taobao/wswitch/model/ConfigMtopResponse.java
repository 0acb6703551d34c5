// Replacement for the config-center SDK's gateway answer: its data is the result text.
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class ConfigMtopResponse extends BaseOutDo {
    private String data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

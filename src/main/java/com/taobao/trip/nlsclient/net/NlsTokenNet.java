/*
 * Declares the request and response shapes for an MTOP token call, but sends nothing itself. The
 * request carries only its API name and version, and the response exposes its data through setData
 * and getData.
 */
package com.taobao.trip.nlsclient.net;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class NlsTokenNet {
    public static class NlsTokenRequest implements IMTOPDataObject, Serializable {
        public static final String API_NAME = "mtop.zenvelix.service.alime.nls.token.get";
        public static final String VERSION = "1.0";
    }

    public static class NlsTokenResponse extends BaseOutDo {
        private JSONObject data;

        public void setData(JSONObject data) {
            this.data = data;
        }

        @Override
        public JSONObject getData() {
            return data;
        }
    }
}

package com.taobao.trip.commonbusiness.ui.ocr.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Recognises a certificate picture sent as base64. The result is JSON text, handed on as is.
 */
public class OcrQueryScanResultNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.ocr.queryScanResult";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String imageVal;
        public String sceneCode;
        public String certType;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private String data;

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}

package com.taobao.trip.commonbusiness.ui.ocr.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Recognises an uploaded certificate picture. supportCertTypes lists the types the page offers,
 * so the server may answer with another of them. The result is JSON text, handed on as is.
 */
public class OcrQueryScanResultNetNew {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.ocr.queryScanResultByUrl";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String imageUrl;
        public String scene;
        public String certType;
        public String supportCertTypes;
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

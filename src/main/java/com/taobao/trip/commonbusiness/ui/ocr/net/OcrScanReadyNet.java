package com.taobao.trip.commonbusiness.ui.ocr.net;

import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanReadyBean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether the certificate scan service is available.
 */
public class OcrScanReadyNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.ocr.scanReady";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private OcrScanReadyBean data;

        @Override
        public OcrScanReadyBean getData() {
            return data;
        }

        public void setData(OcrScanReadyBean data) {
            this.data = data;
        }
    }
}

/*
 * Data objects for the MTOP call that fetches an OSS STS token: Request carries the API name,
 * version, encoding and session flags plus a business type, and Response wraps the returned
 * OssSTSToken.
 */
package com.taobao.trip.flutter.commonui.oss;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OssAcessTokenRequest {
    public static class Request implements IMTOPDataObject {

        /**
         * The API name and version defaults can be replaced through the setters.
         */
        private String API_NAME = "mtop.zenvelix.travelvc.common.oss.stsToken";
        private String VERSION = "1.0";
        /**
         * By default the call asks for neither encoding nor a session.
         */
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;

        public String getAPI_NAME() {
            return API_NAME;
        }

        public void setAPI_NAME(String APIName) {
            API_NAME = APIName;
        }

        public String getVERSION() {
            return VERSION;
        }

        public void setVERSION(String version) {
            VERSION = version;
        }

        public boolean isNEED_ECODE() {
            return NEED_ECODE;
        }

        public void setNEED_ECODE(boolean needECode) {
            NEED_ECODE = needECode;
        }

        public boolean isNEED_SESSION() {
            return NEED_SESSION;
        }

        public void setNEED_SESSION(boolean needSession) {
            NEED_SESSION = needSession;
        }

        /**
         * Business type sent along with the token request.
         */
        private int bizType;

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }
    }

    public static class Response extends BaseOutDo {
        /**
         * Token payload; getData narrows the return type to OssSTSToken.
         */
        private OssSTSToken data;

        @Override
        public OssSTSToken getData() {
            return data;
        }

        public void setData(OssSTSToken data) {
            this.data = data;
        }
    }
}

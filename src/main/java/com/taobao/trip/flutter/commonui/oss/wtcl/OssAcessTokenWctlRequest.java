/*
 * Defines the request and response types used to fetch an OSS access token over MTOP. OssMtopWctl
 * builds a Request with its default values and sends it together with Response.class. In its
 * success callback it reads the token from the Response. Request holds the API name, the version
 * and two flags, each with a getter and a setter, plus a public bizType; Response carries only the
 * token object.
 */
package com.taobao.trip.flutter.commonui.oss.wtcl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class OssAcessTokenWctlRequest {

    /**
     * As with every $ipChange field here, a non-null value makes the guarded methods pass their
     * calls to ipc$dispatch instead of running their bodies.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1857746313);
    }

    /**
     * Each new instance starts with the defaults below, and a setter changes only that one
     * instance. OssMtopWctl sends these defaults unchanged.
     */
    public static class Request implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(734475860);
            ReportUtil.a(-350052935);
        }
        /**
         * These are instance fields rather than constants, so the setters can point a single
         * request at a different API name or version.
         */
        private String API_NAME = "mtop.alitrip.wctrl.getosstoken";
        private String VERSION = "1.0";
        /**
         * Both flags start as false, and OssMtopWctl never changes them.
         */
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;
        /**
         * This field is public and has no accessor. Every request carries this fixed value unless
         * a caller assigns the field directly.
         */
        public String bizType = "wctrlreport";

        /**
         * API name
         */
        public String getAPI_NAME() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getAPI_NAME.()Ljava/lang/String;", new Object[]{this});
            }
            return API_NAME;
        }

        public void setAPI_NAME(String apiName) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setAPI_NAME.(Ljava/lang/String;)V", new Object[]{this, apiName});
                return;
            }
            API_NAME = apiName;
        }

        /**
         * API version
         */
        public String getVERSION() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getVERSION.()Ljava/lang/String;", new Object[]{this});
            }
            return VERSION;
        }

        public void setVERSION(String version) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setVERSION.(Ljava/lang/String;)V", new Object[]{this, version});
                return;
            }
            VERSION = version;
        }

        public boolean isNEED_ECODE() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Boolean) ipChange.ipc$dispatch("isNEED_ECODE.()Z", new Object[]{this});
            }
            return NEED_ECODE;
        }

        public void setNEED_ECODE(boolean needEcode) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                // The flag is boxed so it fits into the Object[] argument array passed to
                // ipc$dispatch.
                ipChange.ipc$dispatch("setNEED_ECODE.(Z)V", new Object[]{this, new Boolean(needEcode)});
                return;
            }
            NEED_ECODE = needEcode;
        }

        public boolean isNEED_SESSION() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Boolean) ipChange.ipc$dispatch("isNEED_SESSION.()Z", new Object[]{this});
            }
            return NEED_SESSION;
        }

        public void setNEED_SESSION(boolean needSession) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setNEED_SESSION.(Z)V", new Object[]{this, new Boolean(needSession)});
                return;
            }
            NEED_SESSION = needSession;
        }
    }

    /**
     * OssMtopWctl names this class as the response type when it creates its MTopNetTaskMessage.
     * onFinish casts the message's response data to it and calls getData.
     */
    public static class Response extends BaseOutDo {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(1346849052);
        }
        private OssSTSWctlToken data;

        /**
         * Overrides the base getData with the narrower token type, so callers get an
         * OssSTSWctlToken without a cast. It returns whatever was set, which is null if nothing
         * was.
         */
        @Override
        public OssSTSWctlToken getData() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (OssSTSWctlToken) ipChange.ipc$dispatch("getData.()Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssSTSWctlToken;", new Object[]{this});
            }

            return data;
        }

        /**
         * Stores the token as given; nothing here checks the value.
         */
        public void setData(OssSTSWctlToken data) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setData.(Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssSTSWctlToken;)V", new Object[]{this, data});
                return;
            }

            this.data = data;
        }
    }
}

/*
 * Declares the data objects for one mtop call that creates a journey activity: a request that
 * carries the API name, version, and ecode and session flags, plus a message and its type; a
 * result that holds a business-success string; and a response that wraps that result.
 */
package com.taobao.trip.commonbusiness.netrequest;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import app.bridge.LogConcatPrinter;

public class AddJourneyActivityNet {

    public static class AddJourneyActivityRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taobao.trip.tripwplan.activityFacade.createActivity";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String requestMsg;
        public String requestMsgType;

        public String getRequestMsg() {
            return requestMsg;
        }

        public String getRequestMsgType() {
            return requestMsgType;
        }

        public void setRequestMsg(String requestMsg) {
            this.requestMsg = requestMsg;
        }

        /**
         * @param requestMsgType the requestMsgType to set
         */
        public void setRequestMsgType(String requestMsgType) {

            // Each time the message type is set, it is logged through LogConcatPrinter before it
            // is stored, so every change of the type leaves a log line.
            LogConcatPrinter.logConcat("requestMsgType:--bussiness", requestMsgType, "path flow");
            this.requestMsgType = requestMsgType;
        }

    }

    public static class AddJourneyActivityResult implements IMTOPDataObject {
        private String bizSuccess;

        /**
         * Returns the stored string unchanged. Nothing here turns it into a boolean, and it stays
         * null until setBizSuccess is called.
         */
        public String isBizSuccess() {
            return bizSuccess;
        }

        public void setBizSuccess(String bizSuccess) {
            this.bizSuccess = bizSuccess;
        }
    }

    public static class AddJourneyActivityResponse extends BaseOutDo {
        private AddJourneyActivityResult data;

        @Override
        public Object getData() {
            return this.data;
        }

        public void setData(AddJourneyActivityResult data) {
            this.data = data;
        }
    }
}

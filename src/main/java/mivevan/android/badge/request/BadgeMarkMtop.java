/*
 * Pairs the request and response data objects for the badge mark call that
 * BadgeMtopRequestHelper.doMark builds.
 */
package mivevan.android.badge.request;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BadgeMarkMtop {

    public static class Request implements IMTOPDataObject {

        /**
         * The upper-case fields are fixed for each instance; only markString varies, and doMark
         * sets it.
         */
        public String API_NAME = "mtop.trip.badge.mark";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String markString;

        public String getMarkString() {
            return markString;
        }

        public void setMarkString(String markString) {
            this.markString = markString;
        }
    }

    public static class Response extends BaseOutDo {

        private MarkResponse data;

        public void setData(MarkResponse data) {
            this.data = data;
        }

        /**
         * Covariant override of BaseOutDo's getData, so callers get a MarkResponse without
         * casting.
         */
        @Override
        public MarkResponse getData() {
            return data;
        }
    }
}

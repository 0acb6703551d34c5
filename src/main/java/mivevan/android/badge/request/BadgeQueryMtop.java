/*
 * Pairs the request and response data objects for the badge query call that
 * BadgeMtopRequestHelper.doQuery builds.
 */
package mivevan.android.badge.request;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class BadgeQueryMtop {

    public static class Request implements IMTOPDataObject {
        /**
         * Beyond the fixed upper-case fields, the request carries queryString, which doQuery sets
         * for each call, and clientPlatform, which defaults to "android" and is not changed by the
         * helper.
         */
        public String API_NAME = "mtop.trip.badge.query";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;

        public String queryString;
        public String clientPlatform = "android";

        public String getClientPlatform() {
            return clientPlatform;
        }

        public String getQueryString() {
            return queryString;
        }

        public void setClientPlatform(String clientPlatform) {
            this.clientPlatform = clientPlatform;
        }

        public void setQueryString(String queryString) {
            this.queryString = queryString;
        }
    }

    public static class Response extends BaseOutDo {

        private QueryResponse data;

        public void setData(QueryResponse data) {
            this.data = data;
        }

        /**
         * Covariant override returning the QueryResponse payload without a cast.
         */
        @Override
        public QueryResponse getData() {
            return data;
        }
    }
}

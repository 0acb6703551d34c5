/*
 * Groups the request and response types for the call
 * "mtop.zenvelix.playcore.task.queryClickTaskListener" at version 1.0. Only userId is sent, and the
 * answer comes back as a SearchTaskConfigData reached through Response.getData.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchTaskConfigRequest {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(225018845);
    }

    /**
     * Like the other request types, this one keeps API_NAME and VERSION as per-instance fields.
     * userId is null until it is set.
     */
    public static class Request implements IMTOPDataObject {

        public static transient volatile IpChange $ipChange;
        public String API_NAME = "mtop.zenvelix.playcore.task.queryClickTaskListener";
        public String VERSION = "1.0";

        public String userId;

        static {
            ReportUtil.a(-662949720);
            ReportUtil.a(-350052935);
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {

        public static transient volatile IpChange $ipChange;
        /**
         * Stays null until setData is called, so callers of getData must handle null.
         */
        private SearchTaskConfigData data;

        static {
            ReportUtil.a(976329032);
            ReportUtil.a(-350052935);
        }

        /**
         * Overrides getData with the narrower SearchTaskConfigData return type, so callers need no
         * cast.
         */
        @Override
        public SearchTaskConfigData getData() {
            if (null != $ipChange && $ipChange instanceof IpChange) {
                return (SearchTaskConfigData)$ipChange.ipc$dispatch("getData.()Lcom/taobao/trip/common/app/realtimedata/searchtask/SearchTaskConfigData;", new Object[]{this});
            }
            return data;
        }

        public void setData(SearchTaskConfigData data) {
            if (null != $ipChange && $ipChange instanceof IpChange) {
                $ipChange.ipc$dispatch("setData.(Lcom/taobao/trip/common/app/realtimedata/searchtask/SearchTaskConfigData;)V", new Object[]{this, data});
                return;
            }
            this.data = data;
        }

        /**
         * The string switch has no cases, so every signature ends in an InstantReloadException
         * that names the signature, its hash code and this class. The exception is rethrown
         * unchecked through rethrow$.
         */
        public static Object ipc$super(Response response, String methodSignature, Object... args) {
            try {
                methodSignature.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodSignature, Integer.valueOf(methodSignature.hashCode()),
                        "com/taobao/trip/common/app/realtimedata/searchtask/SearchTaskConfigRequest$Response"));
            } catch (Throwable thrown) {
                throw rethrow$(thrown);
            }
        }

        /**
         * Generic erasure turns the cast into a no-op, so the Throwable is rethrown as it is
         * without a throws clause. Callers write "throw rethrow$(...)" so the compiler sees the
         * path end.
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

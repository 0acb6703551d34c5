/*
 * Groups the request and response types for the batch-finish call,
 * "mtop.zenvelix.playcore.task.batchFinish" at version 1.0. The response carries no payload of its
 * own.
 */
package com.taobao.trip.common.app.realtimedata.searchtask;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchTaskBatchFinishRequest {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-765283214);
    }

    /**
     * API_NAME and VERSION are instance fields set on each object. playIds, outBizNo and userId
     * stay null until the caller fills them in.
     */
    public static class Request implements IMTOPDataObject {

        public static transient volatile IpChange $ipChange;
        public String API_NAME = "mtop.zenvelix.playcore.task.batchFinish";
        public String VERSION = "1.0";

        public String playIds;
        public String outBizNo;
        public String userId;

        static {
            ReportUtil.a(-1256588227);
            ReportUtil.a(-350052935);
        }
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {

        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-246595501);
            ReportUtil.a(-350052935);
        }

        /**
         * No method signature is ever matched here. Every call builds an InstantReloadException
         * naming the signature, its hash code and this class, then rethrows it through rethrow$
         * unchecked.
         */
        public static Object ipc$super(Response response, String methodSignature, Object... args) {
            try {
                methodSignature.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodSignature, Integer.valueOf(methodSignature.hashCode()),
                        "com/taobao/trip/common/app/realtimedata/searchtask/SearchTaskBatchFinishRequest$Response"));
            } catch (Throwable thrown) {
                throw rethrow$(thrown);
            }
        }

        @Override
        public Object getData() {
            if (null != $ipChange && $ipChange instanceof IpChange) {
                return $ipChange.ipc$dispatch("getData.()Ljava/lang/Object;", new Object[]{this});
            }
            // With no dispatch in place, the response always yields null, because it holds no data
            // field.
            return null;
        }

        /**
         * The cast to T is erased, so any Throwable, checked or not, is thrown without being
         * declared. The RuntimeException return type only lets callers write "throw
         * rethrow$(...)".
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

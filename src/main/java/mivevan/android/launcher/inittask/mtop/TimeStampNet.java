/*
 * Describes one MTOP call that fetches a timestamp: GetTimestampRequest carries the API name,
 * version and two flags, GetTimestampResponse wraps the reply body, and GetTimestampResponseData
 * holds its single string field t. Every accessor first reads its class's static $ipChange. When
 * that is null the accessor works on the field directly; otherwise it forwards the call to
 * ipc$dispatch with a method signature string and an argument array whose first entry is the
 * instance. Each class passes fixed integers to ReportUtil.a when it is loaded.
 */
package mivevan.android.launcher.inittask.mtop;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TimeStampNet {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-405881514);
    }

    public static class GetTimestampRequest implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1385748575);
            ReportUtil.a(-350052935);
        }

        /**
         * Defaults name the timestamp API with version "*" and both flags off, and the setters can
         * change them per instance.
         */
        private String API_NAME = "mtop.common.getTimestamp";
        private String VERSION = "*";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;

        public String getAPI_NAME() {
            IpChange ipChange = $ipChange;
            // Because $ipChange is declared as IpChange, the instanceof test only fails on null,
            // so the field is used exactly when no replacement is installed. The volatile static
            // is copied into a local once so that a concurrent change cannot split the null check
            // from the dispatch.
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.API_NAME;
            }
            // The signature string gives the method name and descriptor so the dispatcher can pick
            // the body, and the instance is passed first in place of this.
            return (String) ipChange.ipc$dispatch("getAPI_NAME.()Ljava/lang/String;", new Object[]{this});
        }

        public void setAPI_NAME(String api_name) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.API_NAME = api_name;
            } else {
                ipChange.ipc$dispatch("setAPI_NAME.(Ljava/lang/String;)V", new Object[]{this, api_name});
            }
        }

        public String getVERSION() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.VERSION;
            }
            return (String) ipChange.ipc$dispatch("getVERSION.()Ljava/lang/String;", new Object[]{this});
        }

        public void setVERSION(String version) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.VERSION = version;
            } else {
                ipChange.ipc$dispatch("setVERSION.(Ljava/lang/String;)V", new Object[]{this, version});
            }
        }

        public boolean isNEED_ECODE() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.NEED_ECODE;
            }
            // The dispatcher returns an Object, so the result is cast to Boolean and unboxed, and
            // a null result would throw NullPointerException here.
            return ((Boolean) ipChange.ipc$dispatch("isNEED_ECODE.()Z", new Object[]{this})).booleanValue();
        }

        public void setNEED_ECODE(boolean needEcode) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.NEED_ECODE = needEcode;
            } else {
                // The primitive is boxed because the argument array holds only objects.
                ipChange.ipc$dispatch("setNEED_ECODE.(Z)V", new Object[]{this, new Boolean(needEcode)});
            }
        }

        public boolean isNEED_SESSION() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.NEED_SESSION;
            }
            return ((Boolean) ipChange.ipc$dispatch("isNEED_SESSION.()Z", new Object[]{this})).booleanValue();
        }

        public void setNEED_SESSION(boolean needSession) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.NEED_SESSION = needSession;
            } else {
                ipChange.ipc$dispatch("setNEED_SESSION.(Z)V", new Object[]{this, new Boolean(needSession)});
            }
        }
    }

    public static class GetTimestampResponse extends BaseOutDo {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(44401007);
        }

        /**
         * Reply body, null until setData is called.
         */
        private GetTimestampResponseData data;

        /**
         * Narrows the base class's return type to GetTimestampResponseData.
         */
        @Override // mtopsdk.mtop.domain.BaseOutDo
        public GetTimestampResponseData getData() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.data;
            }
            return (GetTimestampResponseData) ipChange.ipc$dispatch("getData.()Lfliggyx/android/launcher/inittask/mtop/TimeStampNet$GetTimestampResponseData;", new Object[]{this});
        }

        public void setData(GetTimestampResponseData data) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.data = data;
            } else {
                ipChange.ipc$dispatch("setData.(Lfliggyx/android/launcher/inittask/mtop/TimeStampNet$GetTimestampResponseData;)V", new Object[]{this, data});
            }
        }

        /**
         * Always ends by throwing: it hashes the requested name s and raises
         * InstantReloadException reporting s, its hash and this class. A null s instead throws
         * NullPointerException from hashCode, and either exception is passed out through rethrow$.
         */
        public static Object ipc$super(GetTimestampResponse response, String s, Object... os) {
            try {
                s.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()),
                        "mivevan/android/launcher/inittask/mtop/TimeStampNet$GetTimestampResponse"));
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Throws any Throwable unchecked, because the cast to T is erased at compile time and
         * checked exceptions escape without a throws clause. The RuntimeException return type only
         * lets callers write throw rethrow$(...).
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static class GetTimestampResponseData implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(1211733433);
            ReportUtil.a(-350052935);
        }

        /**
         * Kept as a string and never parsed in this class.
         */
        private String t;

        public String getT() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                return this.t;
            }
            return (String) ipChange.ipc$dispatch("getT.()Ljava/lang/String;", new Object[]{this});
        }

        public void setT(String t) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                this.t = t;
            } else {
                ipChange.ipc$dispatch("setT.(Ljava/lang/String;)V", new Object[]{this, t});
            }
        }

        @Override
        public String toString() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // For t = "42" this yields GetTimestampResponseData{t='42'}, and a null t prints
                // as t='null'.
                return "GetTimestampResponseData{t='" + this.t + "'}";
            }
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
    }
}

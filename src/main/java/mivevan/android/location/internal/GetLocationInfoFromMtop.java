/*
 * Defines the request and response data objects for one MTOP call, the API named in
 * Request.API_NAME, which takes coordinates. Request holds the API name, version and two flags as
 * constants, plus the plain properties the call uses as inputs. Response extends BaseOutDo and
 * holds the resulting MtopLocationInfoBean. Every accessor forwards to $ipChange when that field
 * is set, and otherwise reads or writes its field directly.
 */
package mivevan.android.location.internal;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLocationInfoFromMtop {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1318461370);
    }

    /**
     * Input object. It has no constructor logic, so each property keeps its Java default until its
     * setter is called.
     */
    public static class Request implements IMTOPDataObject {

        public static final String API_NAME = "mtop.trip.common.getCityCodeByLatitudeAndLongitude";
        public static final String VERSION = "1.0";
        /**
         * Both flags are false, so the request declares it needs neither ECode nor a session.
         */
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;

        public static transient volatile IpChange $ipChange;
        static {
            ReportUtil.a(-462285807);
            ReportUtil.a(-350052935);
        }

        /**
         * Coordinates are stored as strings, so their format is whatever the caller passes to the
         * setters.
         */
        private String latitude;
        private String longitude;
        /**
         * includeGJ and needTrain are ints that stay 0 unless set.
         */
        private int includeGJ;
        private int needTrain;
        /**
         * userIp and extensions stay null unless set.
         */
        private String userIp;
        private String extensions;

        public String getLatitude() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getLatitude.()Ljava/lang/String;", new Object[]{this});
            }
            return this.latitude;
        }

        public void setLatitude(String latitude) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setLatitude.(Ljava/lang/String;)V", new Object[]{this, latitude});
            } else {
                this.latitude = latitude;
            }
        }

        public String getLongitude() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getLongitude.()Ljava/lang/String;", new Object[]{this});
            }
            return this.longitude;
        }

        public void setLongitude(String longitude) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setLongitude.(Ljava/lang/String;)V", new Object[]{this, longitude});
            } else {
                this.longitude = longitude;
            }
        }

        public int getIncludeGJ() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                // The hook returns a boxed Number that is unboxed with intValue. A null result
                // would throw NullPointerException here.
                return ((Number) ipChange.ipc$dispatch("getIncludeGJ.()I", new Object[]{this})).intValue();
            }
            return this.includeGJ;
        }

        public void setIncludeGJ(int includeGJ) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                // The int is boxed into an Integer because the hook only accepts an Object array.
                ipChange.ipc$dispatch("setIncludeGJ.(I)V", new Object[]{this, new Integer(includeGJ)});
            } else {
                this.includeGJ = includeGJ;
            }
        }

        public int getNeedTrain() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Number) ipChange.ipc$dispatch("getNeedTrain.()I", new Object[]{this})).intValue();
            }
            return this.needTrain;
        }

        public void setNeedTrain(int needTrain) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setNeedTrain.(I)V", new Object[]{this, new Integer(needTrain)});
            } else {
                this.needTrain = needTrain;
            }
        }

        public String getUserIp() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getUserIp.()Ljava/lang/String;", new Object[]{this});
            }
            return this.userIp;
        }

        public void setUserIp(String userIp) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setUserIp.(Ljava/lang/String;)V", new Object[]{this, userIp});
            } else {
                this.userIp = userIp;
            }
        }

        public String getExtensions() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("getExtensions.()Ljava/lang/String;", new Object[]{this});
            }
            return this.extensions;
        }

        public void setExtensions(String extensions) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setExtensions.(Ljava/lang/String;)V", new Object[]{this, extensions});
            } else {
                this.extensions = extensions;
            }
        }
    }

    /**
     * Output object whose payload is stored in the data field and exposed through the overridden
     * getData.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;
        static {
            ReportUtil.a(-1393024257);
            ReportUtil.a(-350052935);
        }
        /**
         * Null until setData is called.
         */
        private MtopLocationInfoBean data;

        /**
         * Declared as returning Object to match the overridden method, so callers must cast the
         * result to MtopLocationInfoBean.
         */
        @Override
        public Object getData() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ipChange.ipc$dispatch("getData.()Ljava/lang/Object;", new Object[]{this});
            }
            return this.data;
        }

        public void setData(MtopLocationInfoBean data) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setData.(Lfliggyx/android/location/internal/MtopLocationInfoBean;)V", new Object[]{this, data});
            } else {
                this.data = data;
            }
        }
    }
}

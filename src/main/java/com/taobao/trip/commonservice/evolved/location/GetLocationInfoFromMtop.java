/*
 * Defines the request and reply data objects for the remote service named in Request.API_NAME.
 * Request carries a latitude and longitude as strings plus includeGJ, needTrain and userIp.
 * Response holds the single MtopLocationInfoBean of the reply, the bean type that
 * Converter.convert(MtopLocationInfoBean) turns into a LocationVO. In both nested classes each
 * accessor forwards to ipc$dispatch when its own class's $ipChange is set, and otherwise reads or
 * writes its field directly.
 */
package com.taobao.trip.commonservice.evolved.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetLocationInfoFromMtop {
    /**
     * The outer class's own hook. Request and Response each declare a separate $ipChange, so each
     * class is redirected independently.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1509365589);
    }

    public static class Request implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;
        public static final String API_NAME = "mtop.trip.common.getCityCodeByLatitudeAndLongitude";
        public static final boolean NEED_ECODE = false;
        public static final boolean NEED_SESSION = false;
        public static final String VERSION = "1.0";
        /**
         * No field has an initializer: includeGJ and needTrain start at 0 and the strings at null
         * until their setters run.
         */
        private int includeGJ;
        private String latitude;
        private String longitude;
        private int needTrain;
        private String userIp;

        static {
            ReportUtil.a(333106208);
            ReportUtil.a(-350052935);
        }

        public String getLatitude() {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("getLatitude.()Ljava/lang/String;", new Object[]{this}) : this.latitude;
        }

        /**
         * Stores the string exactly as given; nothing in this class parses or checks its format or
         * range.
         */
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
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("getLongitude.()Ljava/lang/String;", new Object[]{this}) : this.longitude;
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
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("getIncludeGJ.()I", new Object[]{this})).intValue() : this.includeGJ;
        }

        /**
         * The int is boxed into an Integer only on the dispatch path; the local path stores it as
         * is.
         */
        public void setIncludeGJ(int i) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setIncludeGJ.(I)V", new Object[]{this, new Integer(i)});
            } else {
                this.includeGJ = i;
            }
        }

        public int getNeedTrain() {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("getNeedTrain.()I", new Object[]{this})).intValue() : this.needTrain;
        }

        public void setNeedTrain(int i) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setNeedTrain.(I)V", new Object[]{this, new Integer(i)});
            } else {
                this.needTrain = i;
            }
        }

        public String getUserIp() {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("getUserIp.()Ljava/lang/String;", new Object[]{this}) : this.userIp;
        }

        public void setUserIp(String userIp) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setUserIp.(Ljava/lang/String;)V", new Object[]{this, userIp});
            } else {
                this.userIp = userIp;
            }
        }
    }

    /**
     * Extends BaseOutDo and overrides getData so the typed reply field is exposed through the base
     * type.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        public static transient volatile IpChange $ipChange;
        private MtopLocationInfoBean data;

        static {
            ReportUtil.a(1789291728);
            ReportUtil.a(-350052935);
        }

        /**
         * Declared as Object to match the overridden method, so callers must cast the result to
         * MtopLocationInfoBean. It is null until setData runs.
         */
        @Override
        public Object getData() {
            IpChange ipChange = $ipChange;
            return ipChange instanceof IpChange ? ipChange.ipc$dispatch("getData.()Ljava/lang/Object;", new Object[]{this}) : this.data;
        }

        /**
         * Accepts only the concrete bean type or null, so on the local path getData never returns
         * any other type.
         */
        public void setData(MtopLocationInfoBean mtopLocationInfoBean) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("setData.(Lcom/taobao/trip/commonservice/evolved/location/MtopLocationInfoBean;)V", new Object[]{this, mtopLocationInfoBean});
            } else {
                this.data = mtopLocationInfoBean;
            }
        }
    }
}

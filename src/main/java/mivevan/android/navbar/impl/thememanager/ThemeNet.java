/*
 * Request and response types for the homepage atmosphere query made through the mtop SDK. Request
 * carries the caller's location and a version string in private fields with accessors, plus public
 * fields that name the API and its session and ecode settings. Response exposes the ThemeData
 * payload through getData.
 */
package mivevan.android.navbar.impl.thememanager;

import mivevan.android.navbar.thememanager.ThemeData;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ThemeNet {

    public static class Request implements IMTOPDataObject {
        private String cityCode; //城市编码
        public String API_NAME = "mtop.zenvelix.homepage.queryAtmosphere";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = false;
        public boolean NEED_ECODE = true;
        /**
         * Boxed Doubles, so an unset coordinate stays null rather than 0.
         */
        private Double latitude;//纬度
        private Double longitude;//经度
        /**
         * Separate from the VERSION field above: VERSION is a public field fixed at "1.0", while
         * this one is whatever the caller sets.
         */
        private String version;

        public String getCityCode() {
            return cityCode;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getVersion() {
            return version;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public static class Response extends BaseOutDo {
        private ThemeData data;

        public void setData(ThemeData data) {
            this.data = data;
        }

        @Override
        public ThemeData getData() {
            return data;
        }
    }

}

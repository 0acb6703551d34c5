/*
 * Declares the data objects for one network call. The request holds the API name, version and two
 * flags as public fields, and the response carries the returned TeleportData through getData.
 */
package com.zenvelix.anroid.teleport;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class TeleportNet {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.teleport.getTeleportInfo";

        public String VERSION = "1.0";

        public boolean NEED_SESSION = false;

        public boolean NEED_ECODE = true;

    }

    public static class Response extends BaseOutDo {



        public void setData(TeleportData data) {
            this.data = data;
        }

        private TeleportData data;

        @Override
        public TeleportData getData() {
            return data;
        }
    }
}

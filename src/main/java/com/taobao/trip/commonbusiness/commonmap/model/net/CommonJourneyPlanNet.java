package com.taobao.trip.commonbusiness.commonmap.model.net;

import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the journey plans around a POI, shown in the journey card.
 */
public class CommonJourneyPlanNet {

    public static class CommonJourneyPlanRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.spoi.journeyPlan";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String sPoiId;
    }

    public static class CommonJourneyPlanResponse extends BaseOutDo {
        private JourneyCardDataModel data;

        public void setData(JourneyCardDataModel data) {
            this.data = data;
        }

        @Override
        public JourneyCardDataModel getData() {
            return data;
        }
    }
}

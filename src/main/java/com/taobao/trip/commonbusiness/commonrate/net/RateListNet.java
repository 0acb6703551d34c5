package com.taobao.trip.commonbusiness.commonrate.net;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for one page of the rates of an item, with the tag and the filter and sort choices the
 * user made.
 */
public class RateListNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.rate.queryRateList";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String itemId;
        /**
         * The list's RateConfigModel bizType.
         */
        public int bizType;
        public int pageNo;
        public int pageSize;
        /**
         * The tapped rate tag, if any.
         */
        public String tabId;
        /**
         * The selected filter and sort items, as a JSON array.
         */
        public String filters;
    }

    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private PictureRateListReview data;

        @Override
        public PictureRateListReview getData() {
            return data;
        }

        public void setData(PictureRateListReview data) {
            this.data = data;
        }
    }
}

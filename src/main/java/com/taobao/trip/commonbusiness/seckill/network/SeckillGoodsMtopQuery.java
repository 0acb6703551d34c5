package com.taobao.trip.commonbusiness.seckill.network;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the seckill detail of an item.
 */
public class SeckillGoodsMtopQuery {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.seckill.queryGoods";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        private String itemID;

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }
    }

    public static class Response extends BaseOutDo {
        private SeckillGoodsQueryResponseData data;

        public void setData(SeckillGoodsQueryResponseData data) {
            this.data = data;
        }

        @Override
        public SeckillGoodsQueryResponseData getData() {
            return data;
        }
    }
}

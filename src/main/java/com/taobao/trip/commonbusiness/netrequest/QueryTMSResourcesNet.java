package com.taobao.trip.commonbusiness.netrequest;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Queries TMS resources; the cross-sale resources (cards, yellow bars, direct dialogs, banners and
 * recommended entrances) are read into the types below. hrefType "1" returns to the home page
 * before opening href; trackArgs is a query string or JSON text of tracking arguments.
 */
public class QueryTMSResourcesNet {

    public static class Request implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.tms.queryResources";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String[] resourceHolderNames;
        public String extraParams;
    }

    /**
     * Data keyed by resource holder name.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        private JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
    }

    /**
     * The cross-sale resource as stored: content per page name, and content for pages that have
     * none of their own.
     */
    public static class CrossSaleTempData implements Serializable {
        private static final long serialVersionUID = -1927303451726394851L;

        public Map<String, CrossSaleData> pages;
        public CrossSaleData common;

        /**
         * The content of pageName; with useCommon a page without its own content gets the common
         * one. null when there is none.
         */
        public CrossSaleData convertCrossSaleData(String pageName, boolean useCommon) {
            CrossSaleData data = pages == null || pageName == null ? null : pages.get(pageName);
            if (data == null && useCommon) {
                data = common;
            }
            return data;
        }
    }

    public static class CrossSaleData implements Serializable {
        private static final long serialVersionUID = 8120930362371957482L;

        public List<CrossSaleCardInfo> crossSaleCardInfos;
        public List<CrossSaleYellowbar> crossSaleYellowbars;
        public List<CrossSaleDirect> crossSaleDirects;
        public List<CrossSaleModel> crossSaleModels;
        public List<CrossSaleRecommendEntrance> crossSaleRecommendEntrances;
    }

    /**
     * A title line (title, titleImage, subTitle linking to subTitleHref) and a card (subTitle1 to
     * subTitle3, image and a hrefTitle button linking to href).
     */
    public static class CrossSaleCardInfo implements Serializable {
        private static final long serialVersionUID = 4414838104063195728L;

        public String title;
        public String titleColor;
        public String titleImage;
        public String subTitle;
        public String subTitleImage;
        public String subTitleHref;
        public String subTitle1;
        public String subTitle2;
        public String subTitle3;
        public String hrefTitle;
        public String image;
        public String href;
        public String hrefType;
        public String trackname;
        public String trackArgs;
    }

    /**
     * One line of the yellow notice bar.
     */
    public static class CrossSaleYellowbar implements Serializable {
        private static final long serialVersionUID = -3364624918232305916L;

        public String iconImage;
        public String text;
        public String tagImage;
        public String href;
        public String href_h5;
        public String hrefType;
        public String trackName;
        public String trackArgs;
    }

    /**
     * A dialog offering the next trip; templateName picks its layout.
     */
    public static class CrossSaleDirect implements Serializable {
        private static final long serialVersionUID = 6803294772430358102L;

        public String templateName;
        public String title;
        public String fromText;
        public String toText;
        public String money;
        public String desc;
        public String btnText;
        public String href;
        public String href_h5;
        public String hrefType;
        public String shareHref;
        public String ruleHref;
        public String trackName;
    }

    /**
     * A banner image.
     */
    public static class CrossSaleModel implements Serializable {
        private static final long serialVersionUID = -7145360418206629330L;

        public String image;
        public String href;
        public String href_h5;
        public String hrefType;
        public String trackName;
        public String trackArgs;
    }

    /**
     * One entrance of the recommended grid, with an optional corner image.
     */
    public static class CrossSaleRecommendEntrance implements Serializable {
        private static final long serialVersionUID = 2151090861522473019L;

        public String title;
        public String image;
        public String subImage;
        public String href;
        public String hrefType;
        public String trackname;
        public String trackArgs;
    }
}

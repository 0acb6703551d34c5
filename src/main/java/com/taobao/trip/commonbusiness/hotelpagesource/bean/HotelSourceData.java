package com.taobao.trip.commonbusiness.hotelpagesource.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the hotel resource block shown on other business pages: the title, the date and search
 * entry, the benefit tips, the nearby business areas, the recommended hotels and a banner.
 */
public class HotelSourceData implements Serializable {
    public TitleConfigBean titleConfig;
    public SearchConfigBean searchConfig;
    public BenefitConfigBean benefitConfig;
    public List<BusinessListBean> businessList;
    public HotelConfigBean hotelConfig;
    public BannerConfigBean bannerConfig;

    /**
     * crossType "nightOrMorning" shows crossTitle on the night background; otherwise the title is
     * tips followed by preValue, value and sufValue, each highlighted when its flag is set.
     */
    public static class TitleConfigBean implements Serializable {
        public String crossType;
        public String crossTitle;
        public String tips;
        public String preValue;
        public boolean preHighlight;
        public String value;
        public boolean highlight;
        public String sufValue;
        public boolean sufHighlight;
    }

    /**
     * Check-in and check-out dates (yyyy-MM-dd), the place searched around, the discount figure
     * (text) and the search page url.
     */
    public static class SearchConfigBean implements Serializable {
        public String crossCheckIn;
        public String crossCheckOut;
        public String crossPoiName;
        public int text;
        public String searchUrl;
    }

    public static class BenefitConfigBean implements Serializable {
        public List<BenefitItemBean> items;
    }

    public static class BenefitItemBean implements Serializable {
        public String text;
    }

    public static class BusinessListBean implements Serializable {
        public String businessName;
        public String desc;
        public String url;
    }

    /**
     * Recommended hotels, shown when show is "1"; the title value when title is "1". jumpType "1"
     * opens a hotel's jumpLink, any other value its listingUrl.
     */
    public static class HotelConfigBean implements Serializable {
        public String show;
        public String title;
        public String titleValue;
        public String linkUrl;
        public String jumpType;
        public String trackInfo;
        public List<HotelsBean> hotels;

        public static class HotelsBean implements Serializable {
            public String name;
            public String picUrl;
            public String yuanPrice;
            public String lowestRateDiscountDesc;
            public String listingUrl;
            public JumpLinkBean jumpLink;
        }

        public static class JumpLinkBean implements Serializable {
            public String url;
        }
    }

    public static class BannerConfigBean implements Serializable {
        public String show;
        public String imgUrl;
        public String jumpUrl;
    }
}

/*
 * Defines the request and the typed response of one MTOP call for hotel cross-sale resources. The
 * request carries the call's name, version and flags as public fields beside its three query
 * fields, and the response overrides BaseOutDo.getData so callers get a HotelCrossPageData without
 * a cast. The reply is reached through a fixed chain: HotelCrossPageData.result, then
 * ResultBean.crossOverBean, then CrossOverBean.data, a list of DataBean, each holding a
 * ContentBean card with its list of HotelsBean. Every link in that chain is a reference that may
 * be null, so a reader must check each step before going deeper.
 */
package com.taobao.trip.commonbusiness.crosssale.hotelnew.net;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the hotel cross-sale resources of a page position (spm and positionSpms), with the
 * scene, business and cross order ids in extParams.
 */
public class HotelCrossPagResourcesNet {

    /**
     * The upper-case fields are instance fields, not constants, so each request object carries its
     * own copy of the call's name, version and flags.
     */
    public static class HotelCrossPagResourcesRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.hotel.crossPageResources";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        /**
         * True marks this as a call made with the user's login session, unlike the marketing
         * section call, whose flag is false.
         */
        public boolean NEED_SESSION = true;
        public String spm;
        public String positionSpms;
        /**
         * One string for the scene, business and both cross order ids; how they are packed into it
         * is left to the code that fills the request.
         */
        public String extParams;
    }

    public static class HotelCrossPageResourcesResponse extends BaseOutDo {
        private HotelCrossPageData data;

        public void setData(HotelCrossPageData data) {
            this.data = data;
        }

        /**
         * Narrows BaseOutDo's return type, so code holding this response reads the page data
         * directly; it returns whatever setData last stored, or null if nothing did.
         */
        @Override
        public HotelCrossPageData getData() {
            return data;
        }
    }

    /**
     * Top of the reply; its only content is result.
     */
    public static class HotelCrossPageData implements Serializable {
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResultBean implements Serializable {
            /**
             * A null here leaves no card list to read, so the chain stops at this level.
             */
            private CrossOverBean crossOverBean;

            public CrossOverBean getCrossOverBean() {
                return crossOverBean;
            }

            public void setCrossOverBean(CrossOverBean crossOverBean) {
                this.crossOverBean = crossOverBean;
            }

            public static class CrossOverBean implements Serializable {
                /**
                 * Each entry is one card with its own content and tracking; the list itself may be
                 * null or empty.
                 */
                private List<DataBean> data;

                public List<DataBean> getData() {
                    return data;
                }

                public void setData(List<DataBean> data) {
                    this.data = data;
                }

                public static class DataBean implements Serializable {
                    private ContentBean content;
                    /**
                     * Typed as ContentBean.TrackArgsBean, the same class each hotel uses for
                     * trackArgObj, so card-level and hotel-level tracking share one shape holding
                     * only trackInfo.
                     */
                    private ContentBean.TrackArgsBean trackArgs;

                    public ContentBean getContent() {
                        return content;
                    }

                    public void setContent(ContentBean content) {
                        this.content = content;
                    }

                    public ContentBean.TrackArgsBean getTrackArgs() {
                        return trackArgs;
                    }

                    public void setTrackArgs(ContentBean.TrackArgsBean trackArgs) {
                        this.trackArgs = trackArgs;
                    }

                    /**
                     * The card: title in three parts, the link, the action button ("1" shows it) and the hotels.
                     */
                    public static class ContentBean implements Serializable {
                        /**
                         * The title arrives split in three strings; this class only stores them
                         * and never joins or checks them.
                         */
                        private String prefix;
                        private String infix;
                        private String suffix;
                        private String url;
                        /**
                         * Kept as text rather than a boolean, so it must be compared as a string,
                         * and a missing value stays null instead of becoming false.
                         */
                        private String isShowActionBtn;
                        private String actText;
                        /**
                         * May be null; each entry is one hotel card shown under this title.
                         */
                        private List<HotelsBean> hotels;

                        public String getPrefix() {
                            return prefix;
                        }

                        public void setPrefix(String prefix) {
                            this.prefix = prefix;
                        }

                        public String getInfix() {
                            return infix;
                        }

                        public void setInfix(String infix) {
                            this.infix = infix;
                        }

                        public String getSuffix() {
                            return suffix;
                        }

                        public void setSuffix(String suffix) {
                            this.suffix = suffix;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        public String getIsShowActionBtn() {
                            return isShowActionBtn;
                        }

                        public void setIsShowActionBtn(String isShowActionBtn) {
                            this.isShowActionBtn = isShowActionBtn;
                        }

                        public String getActText() {
                            return actText;
                        }

                        public void setActText(String actText) {
                            this.actText = actText;
                        }

                        public List<HotelsBean> getHotels() {
                            return hotels;
                        }

                        public void setHotels(List<HotelsBean> hotels) {
                            this.hotels = hotels;
                        }

                        /**
                         * One hotel card: picture, name, price with tax, discount, the listing page and its tracking.
                         */
                        public static class HotelsBean implements Serializable {
                            private String shid;
                            private String name;
                            private String picUrl;
                            /**
                             * Price and discount are display text as sent; nothing in this class
                             * parses them or checks their format.
                             */
                            private String priceWithTax;
                            private String lowestRateDiscountDesc;
                            private String listingUrl;
                            /**
                             * Per-hotel tracking, separate from the card's own trackArgs on
                             * DataBean.
                             */
                            private TrackArgsBean trackArgObj;

                            public String getShid() {
                                return shid;
                            }

                            public void setShid(String shid) {
                                this.shid = shid;
                            }

                            public String getName() {
                                return name;
                            }

                            public void setName(String name) {
                                this.name = name;
                            }

                            public String getPicUrl() {
                                return picUrl;
                            }

                            public void setPicUrl(String picUrl) {
                                this.picUrl = picUrl;
                            }

                            public String getPriceWithTax() {
                                return priceWithTax;
                            }

                            public void setPriceWithTax(String priceWithTax) {
                                this.priceWithTax = priceWithTax;
                            }

                            public String getLowestRateDiscountDesc() {
                                return lowestRateDiscountDesc;
                            }

                            public void setLowestRateDiscountDesc(String lowestRateDiscountDesc) {
                                this.lowestRateDiscountDesc = lowestRateDiscountDesc;
                            }

                            public String getListingUrl() {
                                return listingUrl;
                            }

                            public void setListingUrl(String listingUrl) {
                                this.listingUrl = listingUrl;
                            }

                            public TrackArgsBean getTrackArgObj() {
                                return trackArgObj;
                            }

                            public void setTrackArgObj(TrackArgsBean trackArgObj) {
                                this.trackArgObj = trackArgObj;
                            }
                        }

                        /**
                         * Shared by cards and hotels; it holds a single trackInfo string with no
                         * parsing here.
                         */
                        public static class TrackArgsBean implements Serializable {
                            private String trackInfo;

                            public String getTrackInfo() {
                                return trackInfo;
                            }

                            public void setTrackInfo(String trackInfo) {
                                this.trackInfo = trackInfo;
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Defines the request and typed response of one MTOP call that returns the marketing section of a
 * business home page, chosen by bizType. The response overrides BaseOutDo.getData to return
 * CrossHomeMarketingSectionData, which holds the section's background and title and a list of
 * itemBean cards. The data classes have public fields plus read-only getters and no setters, so
 * code that fills them writes the fields directly.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the marketing section (activity cards) shown on a business home page.
 */
public class CrossHomeMarketingSectionNet {

    /**
     * bizType is the one query field; the upper-case fields are per-instance copies of the call's
     * name, version and flags.
     */
    public static class FlightHomeToolbarRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.common.marketingSection";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        /**
         * False, so the call is made without the user's login session, unlike the hotel cross-sale
         * call.
         */
        public boolean NEED_SESSION = false;
        public String bizType;
    }

    public static class CrossHomeMarketingSectionResponse extends BaseOutDo {
        private CrossHomeMarketingSectionData data;

        public void setData(CrossHomeMarketingSectionData data) {
            this.data = data;
        }

        /**
         * Returns the typed section data stored by setData, or null before anything was set.
         */
        @Override
        public CrossHomeMarketingSectionData getData() {
            return data;
        }
    }

    /**
     * The section: its background, title (text, colour or image) and its activity cards.
     */
    public static class CrossHomeMarketingSectionData implements Serializable {
        public String backgroundImgUrl;
        public String mainTitleText;
        public String mainTitleColor;
        /**
         * Text, colour and image URL for the main title all sit side by side; which one the view
         * prefers is decided outside this class.
         */
        public String mainTitleImgUrl;
        /**
         * May be null; each entry is one itemBean card, in list order.
         */
        public List<itemBean> items;

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public String getMainTitleText() {
            return mainTitleText;
        }

        public String getMainTitleColor() {
            return mainTitleColor;
        }

        public String getMainTitleImgUrl() {
            return mainTitleImgUrl;
        }

        public List<itemBean> getItems() {
            return items;
        }

        /**
         * One activity card: titles, an icon, a price (sign and amount), a button with its link,
         * the frame and background colours and an optional animation.
         */
        public static class itemBean implements Serializable {
            /**
             * Every field is a String, colours included; nothing here parses colours or checks the
             * card's type value.
             */
            public String sectionType;
            public String mainTitleText;
            public String mainTitleColor;
            public String subTitleText;
            public String subTitleColor;
            public String iconUrl;
            public String signText;
            public String signColor;
            public String amountText;
            public String amountColor;
            public String buttonText;
            public String buttonTextColor;
            public String buttonColor;
            /**
             * The button's link; the field and its getter both keep the lower-case j, so they must
             * be renamed together.
             */
            public String buttonjumpUrl;
            public String buttonBgColor;
            public String frameColor;
            public String animationUrl;

            public String getSectionType() {
                return sectionType;
            }

            public String getMainTitleText() {
                return mainTitleText;
            }

            public String getMainTitleColor() {
                return mainTitleColor;
            }

            public String getSubTitleText() {
                return subTitleText;
            }

            public String getSubTitleColor() {
                return subTitleColor;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getSignText() {
                return signText;
            }

            public String getSignColor() {
                return signColor;
            }

            public String getAmountText() {
                return amountText;
            }

            public String getAmountColor() {
                return amountColor;
            }

            public String getButtonText() {
                return buttonText;
            }

            public String getButtonTextColor() {
                return buttonTextColor;
            }

            public String getButtonColor() {
                return buttonColor;
            }

            public String getButtonjumpUrl() {
                return buttonjumpUrl;
            }

            public String getButtonBgColor() {
                return buttonBgColor;
            }

            public String getFrameColor() {
                return frameColor;
            }

            public String getAnimationUrl() {
                return animationUrl;
            }
        }
    }
}

package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The grab-ticket speed pad: whether to show it, its title and button, and the speed options. Texts
 * may hold "{colour{text}}" markup.
 */
public class ZenvelixBuyGrabSpeedPadBean implements Serializable {
    public boolean show;
    public String title;
    public String buttonText;
    /**
     * True shows the tips only under the selected option.
     */
    public boolean defaultFold;
    public List<Speed> speeds;

    public static class Speed implements Serializable {
        public String name;
        public String text;
        public boolean select;
        public String tag;
        /**
         * "1" is the free tag style.
         */
        public String tagStyle;
        public String limitTimeFreeText;
        public StyleObj styleObj;
        public List<Tips> tipsList;
    }

    public static class StyleObj implements Serializable {
        public String backgroundColor;
        public String borderColor;
    }

    public static class Tips implements Serializable {
        public String text;
        public String href;
    }
}

package com.taobao.trip.commonbusiness.cityselect.data.net;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One suggestion row: its entry, the optional right-side widget and tag, and nested rows (a
 * foldable list and a grid of hotel destinations).
 */
public class CSSuggestItemData implements Serializable {
    private static final long serialVersionUID = -3196521802276103598L;

    public CityEntryData baseData;
    public String iconUrl;
    public RightData rightData;
    public CityTypeData typeData;
    public JSONObject extraData;
    public List<CSSuggestItemData> commonSubList;
    public List<DestinationSuggestData> hotelSubList;
    /**
     * How many nested rows show before the "more" row; -1 shows all.
     */
    public int maxLine = -1;
    public String moreText;

    /**
     * type 1 distance text, 2 styled text, 3 hot score with stars.
     */
    public static class RightData implements Serializable {
        private static final long serialVersionUID = 2270193875226519804L;

        public int type;
        public String text;
        public String textColor;
        public String bgColor;
        public int borderColor;
        public String hotText;
        public float hotScore;
    }

    /**
     * Tag beside the title, either an icon or a coloured text.
     */
    public static class CityTypeData implements Serializable {
        private static final long serialVersionUID = -8427014903656281157L;

        private String text;
        private String iconUrl;
        private String textColor;
        private String bgColor;
        private String borderColor;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getTextColor() {
            return parseColor(textColor);
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public int getBgColor() {
            return parseColor(bgColor);
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public int getBorderColor() {
            return parseColor(borderColor);
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        /**
         * Empty or unparsable colours count as 0, no colour.
         */
        private static int parseColor(String color) {
            if (TextUtils.isEmpty(color)) {
                return 0;
            }
            try {
                return Color.parseColor(color);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}

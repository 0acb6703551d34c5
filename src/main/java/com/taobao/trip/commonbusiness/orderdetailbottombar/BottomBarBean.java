package com.taobao.trip.commonbusiness.orderdetailbottombar;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Data of the order detail bottom bar: its buttons, each with a title, an icon, an optional bubble,
 * the action run on tap and its tracking info.
 */
public class BottomBarBean implements Serializable {
    public List<ButtonsBean> buttons;
    public TrackInfoBean trackInfo;

    public static class ButtonsBean implements Serializable {
        public String title;
        public String leftIconUrl;
        public BubbleBean bubble;
        public ActionBean action;
        public TrackInfoBean trackInfo;
    }

    public static class BubbleBean implements Serializable {
        public String bgImageUrl;
    }

    public static class ActionBean implements Serializable {
        public String type;
        public String value;
    }

    public static class TrackInfoBean implements Serializable {
        public String spm;
        public Map<String, String> trackExtParam;
    }
}

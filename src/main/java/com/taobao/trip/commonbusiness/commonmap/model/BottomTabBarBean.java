package com.taobao.trip.commonbusiness.commonmap.model;

import java.io.Serializable;
import java.util.List;

/**
 * The bottom tab bar of the map: its tabs, how many there are and which is selected.
 */
public class BottomTabBarBean implements Serializable {
    public List<BottomTabBarItemBean> itemList;
    public int itemNum;
    public int selectedPos;

    public static class BottomTabBarItemBean implements Serializable {
        public String title;
        public String type;
    }
}

package com.taobao.trip.commonbusiness.calendar.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Extra content of one date ("yyyy-MM-dd"): an icon in the first row and a text (such as a price)
 * with its colours and icon in the third row.
 */
public class CalendarPriceBean implements Serializable {
    public String date;
    public String firstIcon;
    public String thirdText;
    public String thirdTextColor;
    public String thirdTextSelectColor;
    public String thirdIcon;

    public boolean isNeedShowFirstIcon() {
        return !TextUtils.isEmpty(firstIcon);
    }

    public boolean isNeedShowThirdText() {
        return !TextUtils.isEmpty(thirdText);
    }
}

package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;

/**
 * A small tag on a city cell. Colours are strings Color.parseColor accepts and textSize is whole
 * dp. type places the tag: 2 right, 3 centre, 4 left.
 */
public class CityTipsData implements Serializable {
    private static final long serialVersionUID = -4517329146839620154L;

    public String text;
    public String textColor;
    public String backGroundColor;
    public String textSize;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

package com.taobao.trip.commonbusiness.cityselect.data;

/**
 * One letter of the alphabet index and the position of its section in the city list.
 */
public class CSAlphabetIndexData {
    public String indexText;
    public int scrollIndex;
}

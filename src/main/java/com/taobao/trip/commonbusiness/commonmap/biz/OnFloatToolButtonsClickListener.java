package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Told about taps on the tool buttons floating over the map. onSearchClick returns true when it
 * handled the search itself.
 */
public interface OnFloatToolButtonsClickListener {
    boolean onSearchClick();

    void onLocateBtnClick();

    void onCloseMapBtnClick();

    void onSearchAroundBtnClick();

    void onPlayBtnClick(String playType);

    void onLocation2HighLight();

    void onNav2HighLightLocation();
}

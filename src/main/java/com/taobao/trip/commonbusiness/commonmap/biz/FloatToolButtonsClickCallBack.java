package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * An OnFloatToolButtonsClickListener for map hosts that want only some of the taps: every method
 * does nothing, and onSearchClick leaves the search to the map page.
 */
public abstract class FloatToolButtonsClickCallBack implements OnFloatToolButtonsClickListener {
    @Override
    public boolean onSearchClick() {
        return false;
    }

    @Override
    public void onLocateBtnClick() {
    }

    @Override
    public void onCloseMapBtnClick() {
    }

    @Override
    public void onSearchAroundBtnClick() {
    }

    @Override
    public void onPlayBtnClick(String playType) {
    }

    @Override
    public void onLocation2HighLight() {
    }

    @Override
    public void onNav2HighLightLocation() {
    }
}

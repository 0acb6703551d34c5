/*
 * A BaseEbkActivity screen that supplies its page name and spm value and builds its page
 * parameters from the launching intent.
 */
package com.taobao.trip.flutter.ui;

import android.os.Bundle;

import com.taobao.trip.flutter.event.EventCenter;
import com.taobao.trip.flutter.utils.ParamParseUtils;

import java.util.Map;

public class ImageTypeSelectActitity extends BaseEbkActivity implements EventCenter.EventListener {

    private final static String TAG = ImageTypeSelectActitity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_image_type_select";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856808.0.0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EventCenter.AppEvent event) {

    }

    @Override
    public Bundle getPageParams(){
        return ParamParseUtils.parseParams(getIntent());
    }
}

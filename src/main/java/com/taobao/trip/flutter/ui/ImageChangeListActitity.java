/*
 * A BaseEbkActivity screen that builds its page parameters from the launching intent. It forwards
 * activity results to ImageProcessUtil and permission results to PermissionsHelper, always after
 * the base class has handled them.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.flutter.event.EventCenter;
import com.taobao.trip.flutter.utils.ImageProcessUtil;
import com.taobao.trip.flutter.utils.ParamParseUtils;

import java.util.Map;

public class ImageChangeListActitity extends BaseEbkActivity implements EventCenter.EventListener {

    private final static String TAG = ImageChangeListActitity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_image_change_list";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856803.0.0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The body is empty, so any event delivered here is dropped.
     */
    @Override
    public void onEvent(EventCenter.AppEvent event) {

    }

    @Override
    public Bundle getPageParams(){
       return ParamParseUtils.parseParams(getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shared ImageProcessUtil receives this activity together with the untouched request
        // code, result code and data; the base class runs first.
        ImageProcessUtil.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsHelper is given this activity along with the raw arrays, after the base class
        // has seen the result.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

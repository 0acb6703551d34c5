/*
 * A BaseEbkActivity screen that supplies its page name and spm value. It forwards activity results
 * to the shared ImageProcessUtil and permission results to PermissionsHelper.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.flutter.utils.ImageProcessUtil;

public class ImageIndexActitity extends BaseEbkActivity {
    private final static String TAG = ImageIndexActitity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_image_index";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856804.0.0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base class, passing this activity and every code unchanged, so
        // ImageProcessUtil decides by request code what to handle.
        ImageProcessUtil.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the base class has seen the permission result.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

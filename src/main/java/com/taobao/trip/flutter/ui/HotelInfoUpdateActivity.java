/*
 * Gives the base activity a constant page name and spm string, and passes every activity result to
 * the shared ImageProcessUtil instance once the base class has seen it.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.flutter.utils.ImageProcessUtil;

public class HotelInfoUpdateActivity extends BaseEbkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return "flutter_hotel_info_update";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13548978.0.0";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super so the base class handles each result first, and every result is handed
        // on unchanged, whatever its request code.
        ImageProcessUtil.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }
}

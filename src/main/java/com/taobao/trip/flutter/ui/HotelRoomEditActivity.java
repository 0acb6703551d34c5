/*
 * Gives the base activity a constant page name and spm string, and hands every activity result to
 * the ImageProcessUtil singleton after the base class has seen it.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.flutter.utils.ImageProcessUtil;

public class HotelRoomEditActivity extends BaseEbkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return "flutter_hotel_room_edit";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.13549091.0.0";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so the base class sees each result first; request and result codes
        // are passed on without filtering.
        ImageProcessUtil.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }
}

/*
 * A BaseEbkActivity screen that reports an AppMonitor alarm on every resume. It turns a page
 * result holding both "hid" and "name" into an OK activity result for its caller.
 */
package com.taobao.trip.flutter.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.trip.common.util.TLog;

import java.util.Map;

public class HotelSearchActitity extends BaseEbkActivity {

   private final static String TAG = HotelSearchActitity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, not only the first, and only after the base class's onResume.
        AppMonitor.Alarm.b("ebk_home","ebk_home_mtop");
    }
    @Override
    public String getPageName() {
        return "flutter_hotel_search";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12856800.0.0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * A null map is ignored. Otherwise hid and name are logged, and a missing one prints as null.
     * setResult runs only when both keys are present, even if their values are null. The "value"
     * extra carries every entry of the map as one JSON string, including keys beyond hid and name.
     * setResult only records the result; the caller receives it when this activity finishes.
     */
    @Override
    public void onPageResult(Map map) {
        if (map != null){
            TLog.t("hotel_search","hid: "+ map.get("hid") + " name: " + map.get("name"));
            if (map.containsKey("hid") && map.containsKey("name")){
                setResult(Activity.RESULT_OK,new Intent().putExtra("value", JSON.toJSONString(map)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

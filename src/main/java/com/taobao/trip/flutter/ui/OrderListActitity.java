/*
 * A BaseEbkActivity screen that supplies its page name and spm value. It rebroadcasts returned
 * results as EventCenter events.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.trip.flutter.event.EventCenter;

public class OrderListActitity extends BaseEbkActivity{

    private final static String TAG = OrderListActitity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        return "flutter_order_list";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.12857728.0.0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * requestCode and resultCode are ignored, so any returned intent whose extras contain a
     * non-null "value" is dispatched. The whole extras bundle is sent as an EVT_CALENDAR event.
     * Null data, null extras or a null "value" dispatch nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null){
            Bundle mBundle = data.getExtras();
            Object object = mBundle.get("value");
            if (object != null){
                EventCenter.AppEvent object_id=new EventCenter.AppEvent(EventCenter.EventType.EVT_CALENDAR,mBundle);
                EventCenter.getInstance().dispatchEvent(object_id);
            }
        }
    }
}

package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.app.Activity;

/**
 * Full-size preview of one photo, with a spinner while it loads: the picture comment picker's
 * preview page. Only clicks on the picture reach the click listener.
 */
public class PhotoPreview extends com.zenvelix.photoselect.widget.PhotoPreview {

    public PhotoPreview(Activity activity) {
        super(activity);
    }
}

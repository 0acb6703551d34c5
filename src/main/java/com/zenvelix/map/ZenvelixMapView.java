package com.zenvelix.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvelix.map.api.ZenvelixMap;

/**
 * The view a map is shown in. There is no map engine here, so it shows a plain background; the
 * lifecycle calls the host forwards are accepted and do nothing more.
 */
public class ZenvelixMapView extends FrameLayout {
    private final ZenvelixMap map = new ZenvelixMap();

    public ZenvelixMapView(Context context) {
        this(context, null);
    }

    public ZenvelixMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#F2EFE9"));
    }

    public ZenvelixMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}

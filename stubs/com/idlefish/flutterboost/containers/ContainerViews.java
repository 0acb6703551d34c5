// Part of the flutter_boost stand-in: the view a Flutter container shows in place of the Flutter UI, a FlutterView
// holding a plain TextView that names the container's route.
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.embedding.android.FlutterView;

final class ContainerViews {
    private ContainerViews() {
    }

    static FlutterView routeView(Context context, String url, boolean transparent) {
        FlutterView flutterView = new FlutterView(context);
        flutterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        flutterView.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        TextView label = new TextView(context);
        label.setText("Flutter page: " + url);
        label.setTextColor(Color.BLACK);
        label.setTextSize(18);
        label.setGravity(Gravity.CENTER);
        flutterView.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return flutterView;
    }
}

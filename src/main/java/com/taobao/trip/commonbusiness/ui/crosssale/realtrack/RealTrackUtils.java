/*
 * Commits a one-time exposure event for a view once it first becomes at least partly visible on
 * screen. bindRealTrack parses the item's trackArgs JSON into a map and registers two listeners,
 * one for global layout and one for scroll changes. Whichever listener sees the view visible
 * removes itself. It then uses the raw trackArgs string as a key in UTViewTrackSpec, so the event
 * under uvTrackName is committed only if that key has not been recorded before. Items with
 * identical trackArgs therefore share a single exposure.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.realtrack;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class RealTrackUtils {
    // Whether any part of the view is currently visible on screen.
    private static boolean isViewVisible(Context context, View view) {
        // getLocalVisibleRect overwrites rect with the view's visible part and returns true when
        // any of it is visible, so the screen-sized start value does not decide the result.
        WindowManager wm = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        view.getLocationInWindow(new int[2]);
        return view.getLocalVisibleRect(rect);
    }

    public static void bindRealTrack(Context context, View view,
        TrackData item) {
        // With no trackArgs, no listeners are attached and the view is never tracked.
        if (TextUtils.isEmpty(item.trackArgs)) {
            return;
        }

        try {
            // If parsing throws, control jumps to the catch before either listener is registered.
            HashMap map = JSON.parseObject(item.trackArgs,
                HashMap.class);

            // Commit the exposure event once, the first time the view becomes visible.
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes can fire before the view is on screen, so visibility is
                        // rechecked on every pass.
                        if (isViewVisible(context, view)) {
                            // Removing only this listener leaves the scroll listener registered;
                            // its later commit is stopped by the key check.
                            view.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                            String key = item.trackArgs;
                            // The key set is shared by both listeners and every bound view, so the
                            // first visible view with these args wins.
                            if (UTViewTrackSpec.containsKey(key)) {
                                return;
                            }
                            UTViewTrackSpec.putKey(key);
                            UniApi.getUserTracker().trackCommitEvent(item.uvTrackName, null, map);
                        }
                    }
                });
            view.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Scrolling a view into sight commits the event even when no layout pass
                        // follows.
                        if (isViewVisible(context, view)) {
                            view.getViewTreeObserver()
                                .removeOnScrollChangedListener(this);
                            String key = item.trackArgs;
                            if (UTViewTrackSpec.containsKey(key)) {
                                return;
                            }
                            UTViewTrackSpec.putKey(key);
                            UniApi.getUserTracker().trackCommitEvent(item.uvTrackName, null, map);
                        }
                    }
                });
        } catch (Exception exp) {
            Log.w("StackTrace", exp);
        }
    }
}

/*
 * Finds map views in an activity and renders them into a layer that can sit under a window
 * screenshot. getSpecialViews walks the view tree. convertSpecialViews2Bitmap asks each map for
 * its own screenshot and places it at the view's window position on a transparent canvas of
 * screenshot size. mergeBitmap then draws the screenshot over that layer. The conversion step
 * blocks while waiting, and it captures maps only when called off the main thread.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ScreenShotMergeProcessImpl implements ScreenShotMergeProcess {

    private static final String TAG = "ScreenShootMergeProcess";

    //最大递归层级
    private int mMaxSearchLevel = 20;

    public ScreenShotMergeProcessImpl() {

    }

    /**
     * Sets the deepest tree level searched. Levels start at 0 for the decor view, so with the
     * default of 20, views down to level 20 are examined.
     */
    public ScreenShotMergeProcessImpl(int maxLevel) {
        mMaxSearchLevel = maxLevel;
    }


    /**
     * @param actvity 当前Activity
     * @return 页面里的所有特殊元素（目前只支持地图
     */
    @Override
    public List<View> getSpecialViews(Activity actvity) {
        List<View> viewList = new ArrayList<>();
        // The search starts at this activity window's decor view, so views in other windows are
        // not searched.
        collectSpecialViews(actvity.getWindow().getDecorView(), 0, viewList);
        return viewList;
    }


    /**
     * Searches depth-first, in child order. A MapView ends the descent: it is collected only when
     * it is VISIBLE, and its children are never visited. Only the map's own visibility is checked,
     * not that of its ancestors. Views that are not groups are ignored.
     */
    private void collectSpecialViews(View rootView, int level, List<View> collectList) {
        if (level > mMaxSearchLevel) {
            return;
        }
        if (rootView instanceof MapView) {
            //目前只支持地图
            if (rootView.getVisibility() == View.VISIBLE) {
                collectList.add(rootView);
            }
        } else if (rootView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                collectSpecialViews(((ViewGroup) rootView).getChildAt(i), level + 1, collectList);
            }
        }
    }

    /**
     * 将特殊的View转为Bitmap
     *
     * @return 合成后的图片
     */
    @Override
    public Bitmap convertSpecialViews2Bitmap(@NonNull List<View> specialViews,
                                             int screenShootBitmapWidth,
                                             int screenShootBitmapHeight) {
        // Returns null for an empty list or a non-positive size. Otherwise it returns the layer,
        // which stays fully transparent wherever no map was drawn.
        if(specialViews.size()>0
                && screenShootBitmapHeight>0
                && screenShootBitmapWidth>0) {
            int locationInWindowList[][] = new int[specialViews.size()][2];
            Bitmap outPutBitmap = Bitmap.createBitmap(screenShootBitmapWidth,
                    screenShootBitmapHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(outPutBitmap);
            for (int index = 0; index < specialViews.size(); index++) {
                // Window coordinates are used as-is as pixel offsets in the output layer.
                specialViews.get(index).getLocationInWindow(locationInWindowList[index]);
                Bitmap specialViewBitmap = null;
                View specialView = specialViews.get(index);
                // A new latch is used for each view. Either callback counts it down. The calling
                // thread blocks until one fires; on the main thread the map is skipped.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final Bitmap[] mapBitmap = new Bitmap[1];
                // If the view is not a MapView, or this is the main thread, mapBitmap[0] stays
                // null and nothing is drawn for that view.
                if(specialView instanceof MapView && Looper.myLooper() != Looper.getMainLooper()) {
                    AMap aMap = ((MapView) specialView).getMap();
                    aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                        @Override
                        public void onMapScreenShot(Bitmap bitmap) {
                            Log.d(TAG, "onMapScreenShot(Bitmap bitmap)");
                            mapBitmap[0] = bitmap;
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onMapScreenShot(Bitmap bitmap, int status) {
                            Log.d(TAG, "onMapScreenShot(Bitmap bitmap, int status)");
                            mapBitmap[0] = bitmap;
                            countDownLatch.countDown();
                        }
                    });
                    try {
                        // Waits without a timeout. An interrupt ends the wait and leaves whatever
                        // bitmap was set, possibly none.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                specialViewBitmap = mapBitmap[0];
                if (specialViewBitmap != null) {
                    // The map image is drawn at its own size with its top-left corner at the
                    // view's window position. For example, a 1080x600 map at (0, 300) fills rows
                    // 300 to 899.
                    canvas.drawBitmap(specialViewBitmap, null, new Rect(locationInWindowList[index][0], locationInWindowList[index][1],
                            locationInWindowList[index][0] + specialViewBitmap.getWidth(), locationInWindowList[index][1] + specialViewBitmap.getHeight()), null);
                    // Recycled right after drawing, because the canvas already holds its pixels.
                    specialViewBitmap.recycle();
                }
            }
            return outPutBitmap;
        } else {
            return null;
        }
    }


    /**
     * 将一张Bitmap合并到另一张Bitmap上
     *
     * @param targetBitmap 目标Bitmap
     * @param mergeBitmap  合并的Bitmap
     * @return 合并后的目标Bitmap
     */
    @Override
    public Bitmap mergeBitmap(Bitmap targetBitmap, Bitmap mergeBitmap) {
        // Draws mergeBitmap's full area onto targetBitmap at the top-left with the default paint.
        // mergeBitmap's opaque pixels cover the target, and its transparent ones let the target
        // show through. Modifies and returns targetBitmap, or returns null when either bitmap is
        // null or recycled.
        if (targetBitmap != null && !targetBitmap.isRecycled()
                && mergeBitmap != null && !mergeBitmap.isRecycled()) {
            int width = mergeBitmap.getWidth();
            int height = mergeBitmap.getHeight();
            Canvas canvas = new Canvas(targetBitmap);
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(mergeBitmap, rect, rect, null);
            return targetBitmap;
        }
        return null;
    }
}

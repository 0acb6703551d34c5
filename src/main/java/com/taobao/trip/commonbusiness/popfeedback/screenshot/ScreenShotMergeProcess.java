package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 截屏时对特殊元素（如地图）的合成处理
 */
public interface ScreenShotMergeProcess {

    /**
     * @return 页面里需要单独截取的元素
     */
    List<View> getSpecialViews(Activity actvity);

    /**
     * 将特殊的View画到一张截屏大小的Bitmap上
     */
    Bitmap convertSpecialViews2Bitmap(@NonNull List<View> specialViews, int screenShootBitmapWidth, int screenShootBitmapHeight);

    /**
     * 将一张Bitmap合并到另一张Bitmap上
     */
    Bitmap mergeBitmap(Bitmap targetBitmap, Bitmap mergeBitmap);
}

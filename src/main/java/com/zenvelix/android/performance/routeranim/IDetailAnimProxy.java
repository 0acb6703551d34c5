package com.zenvelix.android.performance.routeranim;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * The list-to-detail animation of a business: the list fills in the animation arguments, the
 * detail page plays the enter and exit animations.
 */
public interface IDetailAnimProxy {

    void enableTranslucentTheme(Activity activity, Bundle bundle);

    void fillAnimArgsDx(@NonNull Bundle bundle, DXRuntimeContext dxRuntimeContext);

    void init(Activity activity, Bundle bundle, DetailEnterAnimCallBack callBack);

    void setDetailLoadStatus(int status);

    void startExitAnim(Activity activity, DetailExitAnimCallBack exitAnimEndCallback);
}

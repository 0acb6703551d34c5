/*
 * Checks and requests the camera permission through PermissionsHelper and reports the outcome to a
 * single IPermissionGrantCallBack. The callback must be set before requestCameraPermission for any
 * result to reach it; with none set, results are dropped. A grant ends in
 * onPermissionGrantSuccess, a denial in onPermissionGrantFailed, which may be called twice.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;
import java.util.Map;

public class CameraManager {

    private Context mContext;
    private IPermissionGrantCallBack mPermissionCallBack;

    public CameraManager(Context context) {
        mContext = context;
    }

    /**
     * 判断是否有打开摄像头权限
     *
     * @return 是否有权限
     */
    public boolean hasCameraPermission() {
        return PermissionsHelper.hasPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Does nothing when no callback is registered.
     */
    public void permissionGrantSuccess() {
        if (mPermissionCallBack != null) {
            mPermissionCallBack.onPermissionGrantSuccess();
        }
    }

    public void requestCameraPermission(String bizSource, Map<String, String> trackInfo) {
        PermissionsHelper.requestPermissionsWithRationale(mContext, bizSource, true,
                new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        if (null != mPermissionCallBack) {
                            // A denial reports "requestDenied" at once, then shows the
                            // denied-permission dialog, whose click reports a second failure,
                            // "dialogDenied".
                            mPermissionCallBack.onPermissionGrantFailed("requestDenied");
                        }
                        PermissionsHelper.showPermissionDeniedDialog(
                                perms, true,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (null != mPermissionCallBack) {
                                            mPermissionCallBack.onPermissionGrantFailed("dialogDenied");
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // Success is reported only when exactly one permission comes back granted,
                        // matching the single CAMERA permission requested.
                        if (null != perms && perms.size() == 1) {
                            permissionGrantSuccess();
                        }
                    }
                }, trackInfo, Manifest.permission.CAMERA);
    }

    public void setPermissionGrantCallBack(IPermissionGrantCallBack callBack) {
        mPermissionCallBack = callBack;
    }
}

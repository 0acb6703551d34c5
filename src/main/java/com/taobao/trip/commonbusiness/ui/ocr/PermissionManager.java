/*
 * Checks and requests the camera permission and reports the outcome through the single
 * IPermissionGrantCallBack set with setPermissionGrantCallBack(). Set that callback before
 * starting a check, because every notification is skipped while it is null.
 * permissionCameraCheck() only looks at the current state. permissionCheck() also prompts the user
 * and reports a denial with a built message. permissionCustomCheck() prompts with a rationale and
 * extra parameters from the caller. mHasPermissions holds the latest outcome of the first two
 * paths.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.content.Context;

import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;

import mivevan.android.permission.PermissionsHelper;

import java.util.List;
import java.util.Map;

import app.bridge.KeyBuilder;

public class PermissionManager {
    private Context mContext;
    private IPermissionGrantCallBack mPermissionCallBack;

    /**
     * Updated only by permissionCameraCheck and permissionCheck; permissionCustomCheck never
     * changes it.
     */
    private boolean mHasPermissions = false;


    public PermissionManager(Context context) {
        mContext = context;

    }

    private void notifyPermissionGranted() {
        if (mPermissionCallBack != null)
            mPermissionCallBack.onPermissionGrantSuccess();
    }

    public boolean ismHasPermissions() {
        return mHasPermissions;
    }

    /**
     * Never prompts. When the permission is missing, nothing changes and no callback is made.
     */
    public void permissionCameraCheck() {
        if (PermissionsHelper.hasPermissions(Manifest.permission.CAMERA)) {
            mHasPermissions = true;
            notifyPermissionGranted();
        }
    }


    public void permissionCheck() {
        if (PermissionsHelper.hasPermissions(Manifest.permission.CAMERA)) {
            mHasPermissions = true;
            notifyPermissionGranted();
            return;
        }

        String msg = "当您扫描证件时需要用到摄像头权限";
        PermissionsHelper.requestPermissions2(mContext, msg, new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                // A grant callback with a null or empty list is treated as no grant, and the
                // callback is not notified.
                if (null != perms && perms.size() > 0)

                {
                    mHasPermissions = true;
                    notifyPermissionGranted();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                if (null != perms && perms.size() > 0) {
                    mHasPermissions = false;
                    String msg = "";
                    if (perms != null && !perms.isEmpty()) {
                        // Appends the camera label through KeyBuilder for each denied entry whose
                        // name contains CAMERA, then the exit sentence. The result is handed to
                        // onPermissionGrantFailed.
                        for (String per : perms) {
                            if (per.contains("CAMERA"))
                                msg = KeyBuilder.append(msg, "照相机");
                        }
                        msg = KeyBuilder.append(msg, "权限申请失败，页面退出！");

                    }
                    if (mPermissionCallBack != null)
                        mPermissionCallBack.onPermissionGrantFailed(msg);
                }

            }

        }, Manifest.permission.CAMERA);
    }


    /**
     * Unlike permissionCheck, it returns without any callback when the permission is already held,
     * so the caller must handle that case itself. A denial only shows the library's tips and never
     * calls onPermissionGrantFailed.
     */
    public void permissionCustomCheck(String msg, Map<String, String> extraParam) {
        if (PermissionsHelper.hasPermissions(Manifest.permission.CAMERA)) {

            return;
        }
        PermissionsHelper.requestPermissionsWithRationale(mContext, msg, true, new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (null != perms && perms.size() > 0)

                {
                    notifyPermissionGranted();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                PermissionsHelper.showPermissionDeniedTips(perms, true);
            }
        }, extraParam, Manifest.permission.CAMERA);
    }


    public void setPermissionGrantCallBack(IPermissionGrantCallBack permissionCallBack) {
        this.mPermissionCallBack = permissionCallBack;
    }
}

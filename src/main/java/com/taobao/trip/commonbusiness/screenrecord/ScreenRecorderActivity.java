/*
 * Starts or stops ScreenRecorderService according to the "state" string extra, acting as a
 * short-lived launcher. For "start" it checks the storage and audio permissions and requests them
 * if missing. It then opens the system screen-capture consent screen and forwards that screen's
 * result code and intent to the service, which needs them to obtain a MediaProjection. For "stop"
 * it stops the service. The activity finishes itself after the consent result, after a permission
 * denial and after a stop.
 */
package com.taobao.trip.commonbusiness.screenrecord;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.trip.common.app.BaseActivity;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class ScreenRecorderActivity extends BaseActivity {
    /**
     * Ties the consent result in onActivityResult to the request made in requestRecord.
     */
    private static int REQUEST_CODE = 1001;
    private String[] mPermission;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Lets the anonymous permission callbacks refer to this activity.
     */
    private ScreenRecorderActivity mActivity = this;

    public ScreenRecorderActivity(){
        // Storage permissions cover the video file, and RECORD_AUDIO covers the microphone track
        // that the service records.
        mPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    private void requestRecord(){
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void startRecordService(int resultCode, @Nullable Intent data){
        Intent RecordServiceIntent = new Intent(this, ScreenRecorderService.class);
        RecordServiceIntent.putExtra("resultCode", resultCode);
        // The consent Intent is passed whole, and the service reads both extras back under these
        // keys.
        RecordServiceIntent.putExtra("data", data);
        startService(RecordServiceIntent);
    }

    private void stopRecordService(){
        Intent RecordServiceIntent = new Intent(this, ScreenRecorderService.class);
        // Stopping the service runs its onDestroy, which stops recording and saves the video.
        stopService(RecordServiceIntent);
        finish();
    }

    public void checkPermission() {
        if (PermissionsHelper.hasAllPermissions(mPermission)) {
           requestRecord();
        } else {
            PermissionsHelper.requestPermissions2(mActivity, "当您录制屏幕需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    UIHelper.showToast(mActivity,"请在手机的“设置>应用>示例应用>权限>手机存储权限”，设置为“允许”后再试试", 0);
                    finish();
                }

                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    // Granted permissions lead to the same consent request as the path where they
                    // were already held.
                    requestRecord();
                }
            }, mPermission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled consent or a different request code starts nothing, and the activity
        // finishes in every case.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            startRecordService(resultCode, data);
        }
        finish();
    }

    @Override
    public String getPageName() {
        return "zenvelix_screen_recorder";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.111.0.0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unknown state matches neither branch, so nothing starts and the activity is
        // not finished.
        String state = getIntent().getStringExtra("state");
        if(TextUtils.equals(state, "start")){
            checkPermission();
        }else if(TextUtils.equals(state, "stop")){
            stopRecordService();
        }
    }
}

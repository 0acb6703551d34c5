/*
 * Asks the user for the media location permission (ACCESS_MEDIA_LOCATION) through
 * PermissionsHelper, and limits how often the prompt appears using counters kept in a private
 * SharedPreferences file. requestAlbumLocationPermission returns at once if the permission is
 * already held. Otherwise it checks the stored prompt count and last prompt time, records the new
 * attempt, and then shows the rationale dialog. A grant clears the stored records and a denial
 * stores the denial time. Either outcome is passed to the callback given to
 * setPermissionGrantCallBack, so set that callback before requesting. The current photo URL is
 * only held here for callers.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;

import mivevan.android.permission.PermissionsHelper;

import java.util.HashMap;
import java.util.List;

public class PhotoLocationPermissionController {

    private static final String PREF_ALBUM_LOCATION = "album_location_permission";
    private static final String KEY_REQUEST_COUNT = "request_count";
    private static final String KEY_LAST_REQUEST_TIME = "last_request_time";
    private static final String KEY_LAST_DENIED_TIME = "last_denied_time";
    /**
     * Once two prompts are recorded, no further prompt is shown until the records are cleared by a
     * grant or by resetPermissionFatigue.
     */
    private static final int MAX_REQUEST_COUNT = 2;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long COOLDOWN_MS = 24 * 60 * 60 * 1000L;

    private IPermissionGrantCallBack mPermissionCallBack;
    private String mCurrentUrl;
    private final Context mContext;

    public PhotoLocationPermissionController(Context context) {
        mContext = context;
    }

    public void setPermissionGrantCallBack(IPermissionGrantCallBack callBack) {
        mPermissionCallBack = callBack;
    }

    public void setCurrentPhotoUrl(String url) {
        mCurrentUrl = url;
    }

    public String getCurrentPhotoUrl() {
        return mCurrentUrl;
    }

    public boolean hasAlbumLocationPermissions() {
        // Checks only the media location permission, not storage access.
        return PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    public boolean hasPermissions(String... perms) {
        return PermissionsHelper.hasPermissions(perms);
    }

    public void requestAlbumLocationPermission() {
        if (PermissionsHelper.hasPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION)) {
            return;
        }
        // Prompt at most MAX_REQUEST_COUNT times, no more often than once per COOLDOWN_MS
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_ALBUM_LOCATION, Context.MODE_PRIVATE);
        // Trace: with no records, count is 0 and lastTime is 0, so the prompt shows and count
        // becomes 1. A second call within 24 hours is blocked by the cooldown. After 24 hours
        // count 1 < 2, so it prompts and stores 2. Every later call stops at the count check.
        int count = prefs.getInt(KEY_REQUEST_COUNT, 0);
        boolean shouldRequest = true;
        if (count >= MAX_REQUEST_COUNT) {
            shouldRequest = false;
        } else {
            long lastTime = prefs.getLong(KEY_LAST_REQUEST_TIME, 0L);
            long now = System.currentTimeMillis();
            // A lastTime of 0 means no prompt was ever recorded, so the cooldown is skipped for
            // the first request.
            if (lastTime > 0 && (now - lastTime) < COOLDOWN_MS) {
                shouldRequest = false;
            } else {
                // The attempt is recorded before the dialog opens, so it counts even if the user
                // dismisses the dialog; apply() writes asynchronously.
                prefs.edit()
                        .putInt(KEY_REQUEST_COUNT, count + 1)
                        .putLong(KEY_LAST_REQUEST_TIME, now)
                        .apply();
            }
        }
        if (!shouldRequest) {
            return;
        }
        PermissionsHelper.PermissionCallbacks callbacks = new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int i, List<String> permissions) {
                mContext.getSharedPreferences(PREF_ALBUM_LOCATION, Context.MODE_PRIVATE)
                        .edit()
                        .putLong(KEY_LAST_DENIED_TIME, System.currentTimeMillis())
                        .apply();
                // The callback is optional; a failure is reported with an empty message.
                if (PhotoLocationPermissionController.this.mPermissionCallBack != null) {
                    PhotoLocationPermissionController.this.mPermissionCallBack.onPermissionGrantFailed("");
                }
                // After the failure callback, the denied-permission dialog is shown with a click
                // listener that does nothing extra.
                PermissionsHelper.showPermissionDeniedDialog(permissions, true, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
            }

            @Override
            public void onPermissionsGranted(int i, List<String> permissions) {
                // Granting wipes the fatigue records, so if the permission is revoked later,
                // prompting starts again from a count of 0.
                clearRequestRecords();
                if (PhotoLocationPermissionController.this.mPermissionCallBack != null) {
                    PhotoLocationPermissionController.this.mPermissionCallBack.onPermissionGrantSuccess();
                }
            }
        };
        // These keys set the title and the positive button label of the rationale dialog; the
        // message string passed below is the body text.
        HashMap<String, String> messageTexts = new HashMap<>();
        messageTexts.put("dialog_title", "开启相册定位权限");
        messageTexts.put("dialog_button_positive", "去开启");
        PermissionsHelper.requestPermissionsWithRationale(mContext,
                "为提升识别准确度，我们使用您照片中的位置信息。该信息仅用于此次识别，不会存储或另作他用。",
                true, callbacks, messageTexts, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    /**
     * Clears all fatigue records, so the next request is judged as if no prompt had ever been
     * shown.
     */
    public void resetPermissionFatigue() {
        clearRequestRecords();
    }

    /**
     * Removes all three keys in one edit, so the count, the cooldown and the denial time are reset
     * together.
     */
    private void clearRequestRecords() {
        mContext.getSharedPreferences(PREF_ALBUM_LOCATION, Context.MODE_PRIVATE)
                .edit()
                .remove(KEY_REQUEST_COUNT)
                .remove(KEY_LAST_REQUEST_TIME)
                .remove(KEY_LAST_DENIED_TIME)
                .apply();
    }
}

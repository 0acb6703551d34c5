/*
 * Handles a scan result by first reporting it as a custom tracking event off the caller's thread,
 * then opening it as a page when its scheme is page, http, https or zenvelix, or else showing an
 * alert with the raw text. In both branches the caller's BeginScan is told to restart scanning,
 * right after navigating or when the alert is dismissed, and the result is saved through
 * SaveScanResult. showAlertDialog is a thin builder wrapper that returns the dialog already shown,
 * so callers can attach listeners to it.
 */
package com.taobao.trip.scancode.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.trip.scancode.ui.ScanHomeFragment;

import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class OpenPageHelper {

    /**
     * 打开扫码结果对应的页面，非有效地址时弹窗提示
     *
     * @param scan    扫描结果，string
     */
    public static void openUrl(final Fragment fragment, final String scan, final ScanHomeFragment.BeginScan beginScan, ScanHomeFragment.SaveScanResult scanUtil) {
        // Null or empty input does nothing, so scanning is not restarted and nothing is saved.
        if (!TextUtils.isEmpty(scan)) {
            // Tracking runs before the scheme check, so invalid results are reported too.
            trackScanResult(scan);
            boolean isUrl = false;
            try {
                // Lowercasing is used only to match the scheme, and the unmodified string is what
                // gets opened.
                String scheme = Uri.parse(scan.toLowerCase()).getScheme();
                isUrl = StringUtils.equalsAny(scheme, "page", "http", "https", "zenvelix");
            } catch (Exception e) {
                // do nothing
            }

            if (isUrl) {
                try {
                    UniApi.getNavigator().openPage(fragment.getActivity(), scan, null);
                } finally {
                    if (beginScan != null) {
                        beginScan.onScanBegin();
                    }
                }
                if (scanUtil != null) {
                    scanUtil.saveResult(true);
                }
            } else {
                String msg = "非有效的页面地址，扫码结果是：" + scan;
                showAlertDialog(fragment.getActivity(),
                        "提示",
                        msg,
                        null, true, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (beginScan != null) {
                                    beginScan.onScanBegin();
                                }
                            }
                        });
                // The result is saved right away, not when the alert closes.
                if (scanUtil != null) {
                    scanUtil.saveResult(true);
                }
            }
        }
    }

    /**
     * 提示
     */
    public static AlertDialog showAlertDialog(final Context context,
                                                final String title,
                                                final String message,
                                                final DialogInterface.OnCancelListener cl,
                                                final boolean cancelable,
                                                final String positiveButtonLabel,
                                                final DialogInterface.OnClickListener listener,
                                                final String negativeButtonLabel,
                                                final DialogInterface.OnClickListener negativeButtonListener) {
        // Returns the dialog already shown, so callers can still add listeners such as the dismiss
        // listener in openUrl.
        return new AlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener(cl)
                .setCancelable(cancelable)
                .setPositiveButton(positiveButtonLabel, listener)
                .setNegativeButton(negativeButtonLabel, negativeButtonListener)
                .show();
    }

    private static void trackScanResult(String scanResult) {
        try {
            Login login = GetIt.get(Login.class);
            String userName = login.getUserNick();
            // The timestamp is sent as a decimal millisecond string.
            String time = System.currentTimeMillis() + "";
            reportTrack("scanResult", userName, time, scanResult);
        } catch (Throwable e) {
            UniApi.getLogger().e("scanCodeTrack", e);
        }
    }

    private static void reportTrack(final String scanResult, final String userName, final String trackTime, final String scanResultFinal) {
        // The event is sent on the shared executor, not the caller's thread; the first parameter
        // is the event name, and the last one is the scanned text.
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> ext = new HashMap<>();
                ext.put("userName", userName);
                ext.put("trackTime", trackTime);
                ext.put("scanResult", scanResultFinal);
                UniApi.getUserTracker().trackCustomEvent(scanResult, null, ext);
            }
        });
    }

}

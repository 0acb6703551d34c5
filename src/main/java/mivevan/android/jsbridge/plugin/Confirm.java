/*
 * Shows a native confirm dialog for web code and reports which button was pressed as button_index.
 * execute checks button_names and the Activity, then hands dialog building to the UI thread. The
 * callback fires later from a button listener, not from execute itself. Three or more names use
 * the platform AlertDialog with positive, neutral and negative buttons; one or two names use
 * AlertDialogBuilder with a positive and an optional negative button. execute returns true in
 * every branch.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "confirm",runOnMainThread = true, securityLevel = 0)
public class Confirm extends JsApiPlugin {
    @Override
    public boolean execute(String name, JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
        // title and message may be absent; they are passed on as read, null included.
        String title = params.getString("title");
        String msg = params.getString("message");
        final JSONArray btnNames = params.getJSONArray("button_names");
        // At least one name is required, since every dialog shows button 0.
        if (btnNames == null || btnNames.size() == 0 ) {
            h5ContainerCallBackContext.error("-1", "button_names.size() == 0",true);
            return true;
        }
        if (mContext instanceof Activity) {
            final Activity act = (Activity) mContext;
            // A finishing Activity cannot show a dialog, so this reports -2, the same code used
            // later for a non-Activity context.
            if (act.isFinishing()){
                h5ContainerCallBackContext.error("-2", "Activity isFinishing",true);
                return true;
            }
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Indices follow the order of the names, not the button roles. For ["Yes",
                    // "Later", "No", "Help"], Yes reports 0, Later 1 and No 2, and Help is never
                    // shown.
                    if (btnNames.size() > 2) {
                        try {
                            AlertDialog.Builder builder = new android.app.AlertDialog.Builder(act);
                            builder.setTitle(title);
                            builder.setMessage(msg);
                            builder.setPositiveButton(btnNames.getString(0), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 0);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            builder.setNeutralButton(btnNames.getString(1), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 1);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            builder.setNegativeButton(btnNames.getString(2), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 2);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            // This only blocks taps outside the dialog; a back press can still
                            // dismiss it, and then no index is reported.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } catch (Exception e) {
                            // Failures while building or showing the dialog are only logged, and
                            // no callback is sent for them.
                            JsBridgeLogger.e("Confirm",e.getMessage(),e);
                        }
                    } else {
                        try {
                            AlertDialogBuilder builder = new AlertDialogBuilder(act);
                            builder.setTitle(title);
                            builder.setMessage(msg);
                            builder.setPositiveButton(btnNames.getString(0), new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {
                                    CallBackResult result = new CallBackResult();
                                    result.addData("button_index", 0);
                                    h5ContainerCallBackContext.success(result);
                                }
                            });
                            // With a single name, only index 0 can be reported.
                            if (btnNames.size() > 1) {
                                builder.setNegativeButton(btnNames.getString(1), new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which) {
                                        CallBackResult result = new CallBackResult();
                                        result.addData("button_index", 1);
                                        h5ContainerCallBackContext.success(result);
                                    }
                                });
                            }

                            // Not cancelable, so the dialog closes only through one of its listed
                            // buttons.
                            builder.setCancelable(false);
                            builder.show();
                        } catch (Exception e) {
                            JsBridgeLogger.e("Confirm",e.getMessage(),e);
                        }

                    }

                }
            });
        } else {
            h5ContainerCallBackContext.error("-2", "context is not an Activity",true);
        }
        return true;

    }
}

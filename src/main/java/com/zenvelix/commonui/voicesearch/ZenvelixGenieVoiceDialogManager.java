/*
 * Shows a dialog with a fixed style and layout, and dismisses it on request. Each show builds a
 * new dialog and overwrites the reference, so dismissDialog reaches only the latest one.
 */
package com.zenvelix.commonui.voicesearch;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.trip.merchant.R;

public class ZenvelixGenieVoiceDialogManager {
    private Context context;
    private Dialog dialog;
    public ZenvelixGenieVoiceDialogManager(Context context) {
        this.context = context;
    }

    public void showCancelDialog() {
        dialog = new Dialog(context, R.style.ShareDlg);
        View contentView = LayoutInflater.from(context).inflate(R.layout.fli_commonui_genievoicedialog, null);
        dialog.setContentView(contentView);
        dialog.show();
    }

    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

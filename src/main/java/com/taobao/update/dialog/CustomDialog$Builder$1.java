/*
 * Dismisses a cancelled dialog, then forwards the cancel to the builder's negative listener, if
 * one is set, as a negative-button click.
 */
package com.taobao.update.dialog;

import android.content.DialogInterface;

class CustomDialog$Builder$1 implements DialogInterface.OnCancelListener {

    CustomDialog.Builder builder;

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog, -2/*BUTTON_NEGATIVE*/);
        }
    }
}

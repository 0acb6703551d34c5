/*
 * Click listener that dismisses the dialog, then reports a negative-button click to the builder's
 * negative listener when one is set.
 */
package com.taobao.update.dialog;

import android.view.View;

class CustomDialog$Builder$2 implements View.OnClickListener {

    CustomDialog.Builder builder;
    CustomDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (builder.negativeListener != null) {
            this.builder.negativeListener.onClick(dialog, -2/*BUTTON_NEGATIVE*/);
        }
    }
}

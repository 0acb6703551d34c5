/*
 * Click listener that dismisses the dialog, then reports a positive-button click to the builder's
 * positive listener.
 */
package com.taobao.update.dialog;

import android.view.View;

class CustomDialog$Builder$3 implements View.OnClickListener {

    CustomDialog dialog;
    CustomDialog.Builder builder;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        builder.positiveListener.onClick(dialog, -1/*BUTTON_POSITIVE*/);
    }
}

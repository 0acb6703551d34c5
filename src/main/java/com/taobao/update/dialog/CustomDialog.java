/*
 * Dialog whose show() resizes and restyles its window after the base show, plus a Builder holding
 * the positive and negative listeners that the click and cancel handlers call.
 */
package com.taobao.update.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

public class CustomDialog extends Dialog {

    public static class Builder {
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

    }

    protected CustomDialog() {
        super(null);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dim amount of zero leaves the content behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        // Both sizes scale with half the display density: at density 2.0 the window is 560 by 840
        // pixels, and at 3.0 it is 840 by 1260.
        lp.width = (int) (560 * (getContext().getResources().getDisplayMetrics().density / 2));
        lp.height = (int) (840 * (getContext().getResources().getDisplayMetrics().density / 2));
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}

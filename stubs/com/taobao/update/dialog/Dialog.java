// Replacement for the app-update SDK's confirm dialog: a title, a message, a positive button with its action and a
// negative button that closes it.
package com.taobao.update.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class Dialog {
    private final AlertDialog.Builder builder;

    public Dialog(Context context, String title, String message, boolean cancelable) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
    }

    public void setNegativeButton(String text) {
        builder.setNegativeButton(text, null);
    }

    public void show() {
        builder.show();
    }
}

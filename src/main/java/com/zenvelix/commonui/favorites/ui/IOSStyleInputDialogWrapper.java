/*
 * Wraps an AlertDialog built from an inflated layout with a text field and two text buttons. The
 * constructor inflates the view, gives the field focus and builds a dialog that does not close on
 * an outside touch. Callers set the two click listeners first, and show() then sizes the window
 * and attaches them.
 */
package com.zenvelix.commonui.favorites.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.utils.SystemUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

public class IOSStyleInputDialogWrapper {

    private TextView cancelButton;
    private TextView sureButton;
    private EditText editText;
    private AlertDialog dialog;
    private Context context;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener sureClickListener;

    /**
     * The context passed here is kept so that show() can read the screen width later.
     */
    public IOSStyleInputDialogWrapper(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.w_create_favorites_dialog, null);
        editText = view.findViewById(R.id.favorites_edit);
        cancelButton = view.findViewById(R.id.favorites_cancel_btn);
        sureButton = view.findViewById(R.id.favorites_sure_btn);

        // 设置 editText 立刻获取焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is requested before the dialog exists, so the field already holds focus when the
        // dialog is first shown.
        editText.requestFocus();

        AlertDialog.Builder inputDialogBuilder = new AlertDialog.Builder(this.context, R.style.CommonDialog);
        inputDialogBuilder.setView(view);
        dialog = inputDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    public EditText getEditText() {
        return editText;
    }

    public AlertDialog getInputDialog() {
        return dialog;
    }

    /**
     * The listener is only stored here; show() attaches it, so a listener set after show() does
     * not take effect unless show() runs again.
     */
    public void setOnCancelClickListener(OnSingleClickListener listener) {
        cancelClickListener = listener;
    }

    public void setOnSureClickListener(OnSingleClickListener listener) {
        sureClickListener = listener;
    }

    /**
     * The window attributes are changed after dialog.show(). Width is 75% of the screen width: on
     * a 1080 px wide screen, (int)(1080 * 0.75f) gives 810 px, and the height wraps its content.
     */
    public AlertDialog show() {
        dialog.show();
        if (dialog.getWindow() != null) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (SystemUtils.getScreenWidth(context) * 0.75f);
            dialogWindow.setAttributes(lp);
        }
        // A null listener passed here leaves the button with no click handler.
        if (sureButton != null) {
            sureButton.setOnClickListener(sureClickListener);
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelClickListener);
        }
        return dialog;
    }
}

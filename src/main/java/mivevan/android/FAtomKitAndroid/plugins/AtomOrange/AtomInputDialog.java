/*
 * Shows a full-window dialog with a title, two buttons, a close view and three text fields, and
 * reports the field text to a caller-supplied listener when confirm is tapped. initView binds the
 * views and wires the clicks once, at construction. showInput must then be called to fill the
 * fields, store the listener and display the dialog. A prefilled first or second field is locked,
 * so the caller can fix a key or value while the user types the rest.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomOrange;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mivevan.android.FAtomKitAndroid.R;

public class AtomInputDialog extends Dialog implements View.OnClickListener {
    public TextView titleView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View closeView;
    public BtnClickListener listener;
    public EditText input1;
    public EditText input2;
    public EditText input3;

    public AtomInputDialog(@NonNull Context context) {
        this(context, R.style.AtomDialog);
    }

    public AtomInputDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.atom_layout_orange_input_dialog);

        // 设置window宽高
        configureWindow();
        titleView =findViewById(R.id.bU);
        cancelButton =findViewById(R.id.bG);
        confirmButton =findViewById(R.id.bH);
        input1 =findViewById(R.id.bI);
        input2 =findViewById(R.id.bJ);
        input3 =findViewById(R.id.bK);
        // Each field shows a done action on the soft keyboard rather than moving to the next
        // field.
        input1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input2.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input3.setImeOptions(EditorInfo.IME_ACTION_DONE);

        closeView =findViewById(R.id.bL);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void showInput(String title, String cancel, String confirm, String h1,  String h2, String h3, BtnClickListener listener) {
        titleView.setText(title);
        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
        input1.setText(h1);
        // A non-empty h1 makes the field read-only, and an empty or null one re-enables it. The
        // re-enable matters when the dialog is reused, since an earlier call may have disabled the
        // field.
        if(!TextUtils.isEmpty(h1)) {
            input1.setEnabled(false);
        } else {
            input1.setEnabled(true);
        }
        input2.setText(h2);
        if(!TextUtils.isEmpty(h2)) {
            input2.setEnabled(false);
        } else {
            input2.setEnabled(true);
        }

        // The third field's enabled state is never changed here, so its text stays editable.
        input3.setText(h3);

        // Each call replaces the previous listener.
        this.listener = listener;
        show();
    }

    private void configureWindow() {
        Window window = this.getWindow();
        if(null != window){
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Passing the changed attributes through onWindowAttributesChanged applies the
            // centered, match-parent layout to the window.
            onWindowAttributesChanged(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and close only dismiss the dialog. Confirm does not dismiss it, so the dialog
        // stays open after the listener runs.
        if(v == closeView || v == cancelButton) {
            dismiss();
        }
        if(v == confirmButton) {
            if(listener != null) {
                String n = input3 != null && input3.getText() != null ?
                        input3.getText().toString() : "";
                String k = input1 != null && input1.getText() != null ?
                        input1.getText().toString() : "";
                String v2 = input2 != null && input2.getText() != null ?
                        input2.getText().toString() : "";
                // The fields are passed in the order first, second, third, as key, value and note.
                // A field that is null or has no text gives an empty string.
                listener.onConfirm(k, v2 ,n);
            }
        }
    }

    public interface BtnClickListener {
        void onConfirm(String key, String value, String note);
    }
}

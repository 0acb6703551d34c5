/*
 * A full-screen dialog with an optional title, an optional message, and cancel and confirm
 * buttons. createAndShow builds it, fills in the text, wires both buttons to the dialog's own
 * onClick and shows it. Each button press dismisses the dialog before calling that button's
 * BtnClickListener. Dismissing by tapping outside is handled by a background view, because the
 * window covers the whole screen.
 */
package mivevan.android.Atom_Android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mivevan.android.Atom_Android.R;

/**
 * 提供了包含标题、内容以及两个底部按钮的弹窗。
 */

public class AtomAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Either listener may be null; the button still dismisses the dialog.
     */
    BtnClickListener confirmListener, cancelListener;
    View outsideTouchView;
    TextView titleView, messageView;
    TextView cancelButton, confirmButton;

    public AtomAlertDialog(@NonNull Context context) {
        super(context,R.style.atom_dialog_style);
        setContentView(R.layout.atom_android_layout_alert_dialog);
        // Must be assigned before setCanceledOnTouchOutside is called below, because the override
        // uses this view.
        outsideTouchView = findViewById(R.id.atom_alert_dialog_bgtouch);
        titleView = findViewById(R.id.atom_alert_dialog_title);
        messageView = findViewById(R.id.atom_alert_dialog_message);
        cancelButton = findViewById(R.id.atom_alert_dialog_btn_cancel);
        confirmButton = findViewById(R.id.atom_alert_dialog_btn_confirm);
        //默认点击外部不关闭
        setCanceledOnTouchOutside(false);
        //使用全屏布局
        Window window = getWindow();
        if(null != window) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            // MATCH_PARENT in both directions, so the window fills the screen and taps
            // around the content land inside it.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Applies the changed gravity and size to the window.
            onWindowAttributesChanged(attributes);
        }
    }

    /**
     * 创建并显示带有取消和确定两个按钮的弹窗，按钮文案为空时使用默认文案。
     * @param context   上下文，一般是当前容器(Activity/Fragment)
     * @param title     标题
     * @param message   内容区域
     * @param cancelText   取消按钮文案
     * @param cancelClickListener   取消按钮点击回调
     * @param confirmText   确定按钮文案
     * @param confirmClickListener   确定按钮点击回调
     * @return 返回创建好的实例，context 为空时返回 null
     */
    public static AtomAlertDialog createAndShow(Context context, String title, String message, String cancelText, BtnClickListener cancelClickListener, String confirmText, BtnClickListener confirmClickListener){
        // A null context makes no dialog at all.
        if(context == null){
            return null;
        }
        AtomAlertDialog dialog = new AtomAlertDialog(context);
        dialog.cancelListener = cancelClickListener;
        dialog.confirmListener = confirmClickListener;
        // Empty or null text hides the view with GONE, so the layout leaves no blank space for it.
        if(!TextUtils.isEmpty(title)){
            dialog.titleView.setText(title);
            dialog.titleView.setVisibility(View.VISIBLE);
        }else{
            dialog.titleView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(message)){
            dialog.messageView.setText(message);
            dialog.messageView.setVisibility(View.VISIBLE);
        }else{
            dialog.messageView.setVisibility(View.GONE);
        }
        // Buttons always stay visible; empty text falls back to a default label.
        if(!TextUtils.isEmpty(cancelText)){
            dialog.cancelButton.setText(cancelText);
        }else{
            dialog.cancelButton.setText("取消");
        }
        if(!TextUtils.isEmpty(confirmText)){
            dialog.confirmButton.setText(confirmText);
        }else{
            dialog.confirmButton.setText("确定");
        }
        // The dialog itself handles both clicks and tells them apart by comparing the view in
        // onClick.
        dialog.cancelButton.setOnClickListener(dialog);
        dialog.confirmButton.setOnClickListener(dialog);
        // Shown before returning, so the caller receives a dialog that is already visible.
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v == cancelButton){
            // Dismissed first, so the callback sees a closed dialog and may show it again or open
            // another one.
            dismiss();
            if(null != cancelListener){
                cancelListener.onButtonClick(this);
            }
        }else if(v == confirmButton){
            dismiss();
            if(null != confirmListener){
                confirmListener.onButtonClick(this);
            }
        }
    }

    /**
     * Because the window fills the screen, taps around the content reach outsideTouchView. The
     * dialog is closed by that view's click listener when cancel is true, and clearing the
     * listener turns this off.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if(cancel){
            outsideTouchView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else{
            outsideTouchView.setOnClickListener(null);
        }
    }

    /**
     * 按钮点击回调接口
     */
    public interface BtnClickListener{
        /**
         * Receives the dialog that was clicked, already dismissed.
         */
        void onButtonClick(AtomAlertDialog dialog);
    }


}

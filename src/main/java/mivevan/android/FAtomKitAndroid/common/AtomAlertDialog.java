/*
 * Shows a full-screen alert with an optional title and message and two buttons, cancel and
 * confirm; each button dismisses the dialog and then calls its BtnClickListener. The constructor
 * inflates the layout, turns outside-tap dismissal off and sizes the window. create or setup then
 * fills in the texts, stores the listeners and calls show, so the dialog appears as soon as it is
 * set up. Taps outside the content are handled by an overlay view, whose dismissing click listener
 * setCanceledOnTouchOutside adds or removes. Each instance method first forwards to the patch
 * object in $ipChange when one is installed.
 */
package mivevan.android.FAtomKitAndroid.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;

public class AtomAlertDialog extends Dialog implements View.OnClickListener {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-18983429);
        ReportUtil.a(-1201612728);
    }

    // Hot-patch entry for calling super methods.
    public static Object ipc$super(AtomAlertDialog dialog, String str, Object... objArr) {
        try {
            switch (str.hashCode()) {
                // The only routed super call: a matching name calls
                // Dialog.setCanceledOnTouchOutside directly, bypassing this class's override and
                // its overlay handling; objArr[0] must be a Boolean, which is unboxed for the
                // call.
                case 1466483277:
                    dialog.super$setCanceledOnTouchOutside((Boolean) objArr[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{str, Integer.valueOf(str.hashCode()), "mivevan/android/FAtomKitAndroid/common/AtomAlertDialog"}));
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Sneaky rethrow: the cast to the inferred T lets checked exceptions leave ipc$super without a
     * throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives ipc$super a way to reach the Dialog method, which the override below would otherwise
     * shadow.
     */
    private void super$setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Its click listener handles taps outside the content; it is found in initViews before
     * setCanceledOnTouchOutside(false) uses it.
     */
    public View overlayView;
    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * May be null; onClick checks before calling either listener.
     */
    public BtnClickListener cancelListener;
    public BtnClickListener confirmListener;

    public AtomAlertDialog(@NonNull Context context) {
        super(context, R.style.AtomDialog);
        initViews();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCanceledOnTouchOutside.(Z)V", new Object[]{this, new Boolean(cancel)});
            return;
        }
        super.setCanceledOnTouchOutside(cancel);
        // Besides setting the Dialog flag, true gives the overlay a listener that dismisses on
        // click and false clears it; because the window is sized to fill the screen, the overlay
        // click is what decides outside-tap dismissal.
        if (cancel) {
            overlayView.setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            overlayView.setOnClickListener(null);
        }
    }

    public void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        setContentView(R.layout.atom_layout_alert_dialog);
        overlayView = findViewById(R.id.aM);
        titleView = findViewById(R.id.aN);
        messageView = findViewById(R.id.aL);
        cancelButton = findViewById(R.id.aJ);
        confirmButton = findViewById(R.id.aK);
        // This must stay after overlayView is found: the override dereferences overlayView in both
        // branches.
        setCanceledOnTouchOutside(false);
        configureWindow();
    }

    /**
     * A null context returns null and builds nothing; otherwise the returned dialog is already
     * showing, because setup ends with show.
     */
    public static AtomAlertDialog create(Context context, String title, String message, String cancelText, BtnClickListener cancelListener2, String confirmText, BtnClickListener confirmListener2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (AtomAlertDialog) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/common/AtomAlertDialog$BtnClickListener;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/common/AtomAlertDialog$BtnClickListener;)Lfliggyx/android/FAtomKitAndroid/common/AtomAlertDialog;", new Object[]{context, title, message, cancelText, cancelListener2, confirmText, confirmListener2});
        } else if (context == null) {
            return null;
        } else {
            AtomAlertDialog atomAlertDialog = new AtomAlertDialog(context);
            atomAlertDialog.setup(title, message, cancelText, cancelListener2, confirmText, confirmListener2);
            return atomAlertDialog;
        }
    }

    /**
     * Stores both listeners, then fills the views: an empty or null title or message hides its
     * view, and an empty button text falls back to 取消 (Cancel) or 确定 (OK).
     */
    public void setup(String title, String message, String cancelText, BtnClickListener cancelListener2, String confirmText, BtnClickListener confirmListener2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/common/AtomAlertDialog$BtnClickListener;Ljava/lang/String;Lfliggyx/android/FAtomKitAndroid/common/AtomAlertDialog$BtnClickListener;)V", new Object[]{this, title, message, cancelText, cancelListener2, confirmText, confirmListener2});
            return;
        }
        this.cancelListener = cancelListener2;
        this.confirmListener = confirmListener2;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        } else {
            cancelButton.setText("取消");
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setText("确定");
        }
        // Both buttons route to this class's onClick, which tells them apart by identity.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // show runs on every call, so setup cannot prepare the dialog without displaying it.
        show();
    }

    private void configureWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        Window window = getWindow();
        // getWindow can return null; the params are only changed when a window exists.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Centered and MATCH_PARENT both ways, so the window fills the screen.
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            onWindowAttributesChanged(params);
        }
    }

    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            return;
        }
        // dismiss is requested before the listener runs, for both buttons; a click from any other
        // view falls through both branches and does nothing.
        if (v == cancelButton) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onButtonClick(this);
            }
        } else if (v == confirmButton) {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onButtonClick(this);
            }
        }
    }

    /**
     * Receives the dialog whose button was pressed, so one listener can serve several dialogs.
     */
    public interface BtnClickListener {
        void onButtonClick(AtomAlertDialog atomAlertDialog);
    }
}

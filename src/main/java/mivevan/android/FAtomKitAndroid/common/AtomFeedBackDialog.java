/*
 * Shows a full-screen feedback form with nickname and suggestion inputs and submits it as shared
 * text. The cancel, close and submit views all route to onClick. Submit needs a non-empty
 * suggestion: it builds a message from a fixed heading, the suggestion and an optional nickname
 * line, records a tracking event with the device model, nickname and message, and then hands the
 * message to ShareUtils.shareText. The share callback toasts and dismisses on success, and on
 * failure toasts the reason and leaves the form open. Each instance method first forwards to the
 * patch object in $ipChange when one is installed.
 */
package mivevan.android.FAtomKitAndroid.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class AtomFeedBackDialog extends Dialog implements View.OnClickListener {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2059542090);
        ReportUtil.a(-1201612728);
    }

    // Hot-patch entry for calling super methods; this class exposes none.
    public static Object ipc$super(AtomFeedBackDialog dialog, String str, Object... objArr) {
        try {
            switch (str.hashCode()) {
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", new Object[]{str, Integer.valueOf(str.hashCode()), "mivevan/android/FAtomKitAndroid/common/AtomFeedBackDialog"}));
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public EditText nickNameInput;
    public EditText suggestionInput;
    public TextView cancelButton;
    public TextView submitButton;
    public View closeButton;

    public AtomFeedBackDialog(@NonNull Context context) {
        super(context, R.style.AtomDialog);
        initViews();
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // Here the window is configured before the content is set, the reverse of the other
        // dialogs.
        configureWindow();
        setContentView(R.layout.atom_layout_feedback_dialog);
        this.nickNameInput = findViewById(R.id.bF);
        this.suggestionInput = findViewById(R.id.bE);
        this.cancelButton = findViewById(R.id.bB);
        this.submitButton = findViewById(R.id.bC);
        this.closeButton = findViewById(R.id.bD);
        // All three views share this class's onClick, which compares by identity.
        this.cancelButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    private void configureWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        Window window = getWindow();
        if (window != null) {
            // Zeroing the decor padding removes the inset around the content, so the MATCH_PARENT
            // window is filled edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            onWindowAttributesChanged(params);
        }
    }

    public void onClick(View v) {
        String nickName;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
            return;
        }
        // Cancel and close only dismiss; the separate if below never matches them, because each
        // view is a different object.
        if (v == this.cancelButton || v == this.closeButton) {
            dismiss();
        }
        if (v == this.submitButton) {
            String suggestion = "";
            // A null input, null text or empty text all leave suggestion as ""; whitespace-only
            // text counts as content, since isEmpty does not trim.
            if (this.suggestionInput != null && this.suggestionInput.getText() != null && !TextUtils.isEmpty(this.suggestionInput.getText().toString())) {
                suggestion = this.suggestionInput.getText().toString();
            }
            // An empty suggestion shows a toast asking the user to write their suggestions or
            // problems, then returns with the dialog open and nothing tracked or shared.
            if (TextUtils.isEmpty(suggestion)) {
                AtomUtil.showToast(getContext(), "您还没写下您的宝贵建议和遇到的问题！", 0);
                return;
            }
            // With suggestion "slow" and nickname "Lee", content is the heading line 【atomkit问题反馈】
            // (atomkit problem feedback), then "slow", a blank line and "来自：Lee" (From: Lee);
            // without a nickname it ends after "slow".
            String content = "【atomkit问题反馈】\n" + suggestion;
            nickName = "";
            if (this.nickNameInput != null && this.nickNameInput.getText() != null && !TextUtils.isEmpty(this.nickNameInput.getText().toString())) {
                nickName = this.nickNameInput.getText().toString();
            }
            if (!TextUtils.isEmpty(nickName)) {
                content = content + "\n\n来自：" + nickName;
            }
            Map<String, String> properties = new HashMap<>();
            properties.put("model", Build.MODEL);
            // The key is put even when nickName is empty, so the event always carries all three
            // properties.
            properties.put("nickName", nickName);
            properties.put("content", content);
            AtomUtil.trackEventSecondary("atomkit_feedback", properties);
            // The result arrives only through this listener; only onSuccess closes the dialog.
            ShareUtils.shareText(getContext(), "000000", "", content, new ShareUtils.ShareResultListener() {
                public static transient volatile IpChange $ipChange;

                public void onSuccess() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("a.()V", new Object[]{this});
                        return;
                    }
                    // Toasts 提交成功 (submitted successfully), then dismisses.
                    AtomUtil.showToast(AtomFeedBackDialog.this.getContext(), "提交成功", 0);
                    AtomFeedBackDialog.this.dismiss();
                }

                public void onFailure(String msg) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, msg});
                        return;
                    }
                    // Toasts 提交失败 (submission failed) followed by msg; the dialog is not
                    // dismissed, so the entered text stays in place.
                    AtomUtil.showToast(AtomFeedBackDialog.this.getContext(), "提交失败：" + msg, 0);
                }
            });
        }
    }
}

/*
 * Hosts the privacy flow as a modal dialog that swaps between three stage views by index: 0 from
 * PrivacyTipsStageBuilder, and 1 and 2 for the two refusal screens. onCreate sizes the window and
 * shows stage 0. The refusal screens' buttons call notifyApproval or notifyDenial, which forward
 * to the current stage, and that stage answers by calling showStage to move on or a dismissAs
 * method to close. showStage calls onFall on the outgoing stage, builds or reuses the target, then
 * calls its onRise, which sets it as the content view. The dismissAs methods close the dialog and
 * report the outcome to the registered OnUserActionCallback.
 */
package com.taobao.trip.launcher.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.launcher.privacy.Stage;

public class PrivacyStageCenter extends Dialog {
    /**
     * When non-null, the methods that check it forward to ipc$dispatch instead of running their
     * bodies; ipc$super below lets dispatched code still reach Dialog.onCreate.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Passed to every StageBuilder, so the stage views are created with the dialog's context.
     */
    private Context context;
    /**
     * Null until onCreate shows stage 0; the notify methods dereference it without a check.
     */
    private Stage currentStage;
    /**
     * Built stages keyed by index. Each index is built at most once per dialog, so a stage keeps
     * its views when the user moves back and forth.
     */
    private SparseArray<Stage> stages;
    /**
     * Fixed table filled by the constructor, in which only keys 0, 1 and 2 exist.
     */
    private SparseArray<StageBuilder> stageBuilders;
    private OnUserActionCallback userActionCallback;

    static {
        ReportUtil.a(-1864051606);
    }

    public PrivacyStageCenter(Context context) {
        super(context);
        this.context = context;
        this.stages = new SparseArray<>(3);
        this.stageBuilders = new SparseArray<>(3);
        // Each builder's array position becomes its stage index, so reordering this array changes
        // which screen each showStage number opens.
        StageBuilder[] builders = {new PrivacyTipsStage.PrivacyTipsStageBuilder(), new PrivacyDenialStage1.PrivacyDeinalStage1Builder(), new PrivacyDenialStage2.PrivacyDenialStage2Builder()};
        for (int i = 0; i < builders.length; i++) {
            this.stageBuilders.put(i, builders[i]);
        }
        // Consume the back key so the dialog cannot be dismissed with it
        setOnKeyListener(new OnKeyListener() {
            public static transient volatile IpChange $ipChange;

            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                IpChange ipChange = $ipChange;
                boolean consumed = false;
                if (ipChange != null && ipChange instanceof IpChange) {
                    return ((Boolean) ipChange.ipc$dispatch("onKey.(Landroid/content/DialogInterface;ILandroid/view/KeyEvent;)Z", new Object[]{this, dialogInterface, new Integer(keyCode), keyEvent})).booleanValue();
                }
                // Every other key returns false and keeps its default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    /**
     * Without a callback, dismissAsApproved and dismissAsDenied do nothing and the dialog stays
     * open.
     */
    public void setUserActionCallback(@NonNull OnUserActionCallback cb) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/launcher/privacy/PrivacyStageCenter$OnUserActionCallback;)V", new Object[]{this, cb});
            return;
        }
        this.userActionCallback = cb;
    }

    private void showInitialStage() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f.()V", new Object[]{this});
        } else {
            showStage(0);
        }
    }

    /**
     * Dialog runs onCreate when it is first shown, so stage 0 appears only then and currentStage
     * stays null before it.
     */
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Zero decor padding, MATCH_PARENT width, WRAP_CONTENT height and a transparent
        // background let the stage view fill the window's width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the window does not close the dialog, and with the back key consumed,
        // closing depends on the stages' actions.
        setCanceledOnTouchOutside(false);
        showInitialStage();
    }

    /**
     * The current stage decides what a refusal means: stage 1 moves to stage 2, while stage 2
     * dismisses as denied.
     */
    public void notifyDenial() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.currentStage.onDenial();
        } else {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        }
    }

    /**
     * Both refusal screens answer approval with showStage(0).
     */
    public void notifyApproval() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.currentStage.onApproval();
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    public void notifyOther() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.currentStage.onOther();
        } else {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
        }
    }

    /**
     * stageIndex must be 0 to 2, since other keys have no builder. Example: from stage 1,
     * showStage(2) calls stage 1's onFall, finds no cached entry at 2, builds PrivacyDenialStage2,
     * caches it and calls its onRise; a later showStage(0) reuses the cached stage 0.
     */
    public void showStage(int stageIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The null check covers the first call from onCreate, when no stage has been shown
            // yet.
            if (this.currentStage != null) {
                this.currentStage.onFall();
            }
            // Stages are built lazily and cached by index
            if (this.stages.get(stageIndex) != null) {
                this.currentStage = this.stages.get(stageIndex);
            } else {
                Stage newStage = this.stageBuilders.get(stageIndex).createStage(this.context, this);
                this.stages.put(stageIndex, newStage);
                this.currentStage = newStage;
            }
            this.currentStage.onRise();
            return;
        }
        ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(stageIndex)});
    }

    /**
     * Dismisses before invoking the callback, so the callback runs with the dialog already
     * closing.
     */
    public void dismissAsApproved() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.userActionCallback != null) {
                dismiss();
                this.userActionCallback.onApproved();
            }
        } else {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
        }
    }

    /**
     * Mirrors dismissAsApproved but reports onDenied; the refusal on PrivacyDenialStage2 leads
     * here.
     */
    public void dismissAsDenied() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.userActionCallback != null) {
                dismiss();
                this.userActionCallback.onDenied();
            }
        } else {
            ipChange.ipc$dispatch("e.()V", new Object[]{this});
        }
    }

    /**
     * Lets dispatched code call Dialog.onCreate on a given instance. The single recognized hash
     * routes to super$onCreate, any other name throws InstantReloadException, and any throwable is
     * rethrown unchanged through rethrow$.
     */
    public static Object ipc$super(PrivacyStageCenter center, String s, Object... os) {
        try {
            switch (s.hashCode()) {
                case -641568046:
                    center.super$onCreate((Bundle) os[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/launcher/privacy/PrivacyStageCenter"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to T is erased, so the throwable, checked or not, leaves unwrapped, while the
     * declared RuntimeException return lets callers write throw to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface OnUserActionCallback {
        void onApproved();

        void onDenied();
    }

    /**
     * A static method cannot make a super call on another instance, so this private bridge exposes
     * Dialog.onCreate to ipc$super.
     */
    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }
}

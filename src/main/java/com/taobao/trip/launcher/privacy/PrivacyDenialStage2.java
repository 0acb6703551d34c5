/*
 * Builds the second and last refusal screen. It reuses PrivacyDenialStage1's layout, click wiring
 * and onRise but replaces the texts: a different title, a hidden content line and a new label on
 * the negative button. A refusal here ends the dialog through dismissAsDenied, while approval
 * returns to stage 0 as on the first screen.
 */
package com.taobao.trip.launcher.privacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.launcher.privacy.Stage;

/**
 * Inherits the center field and both click listeners; only the overrides below change behaviour.
 */
public class PrivacyDenialStage2 extends PrivacyDenialStage1 {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1441158556);
    }

    public PrivacyDenialStage2(@NonNull Context context) {
        super(context);
    }

    public PrivacyDenialStage2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyDenialStage2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrivacyDenialStage2(@NonNull Context context, PrivacyStageCenter center) {
        super(context, center);
    }

    /**
     * Called from the superclass constructor through initViews, before this class's constructor
     * body runs.
     */
    public void setContent(TextView contentText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setContent.(Landroid/widget/TextView;)V", new Object[]{this, contentText});
        } else {
            // GONE removes the content line from the layout rather than leaving blank space.
            contentText.setVisibility(View.GONE);
        }
    }

    public void setTitle(TextView titleText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitle.(Landroid/widget/TextView;)V", new Object[]{this, titleText});
        } else {
            // The same title view as in the first screen, given a different fixed text.
            titleText.setText("亲，要不再想想");
        }
    }

    public void setDenialText(Button denialBtn) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDenialText.(Landroid/widget/Button;)V", new Object[]{this, denialBtn});
        } else {
            denialBtn.setText("退出应用");
        }
    }

    /**
     * Unlike the first screen, a refusal here leaves the stage sequence: dismissAsDenied closes
     * the dialog and reports onDenied, but only if a callback was registered.
     */
    public void onDenial() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            center.dismissAsDenied();
        } else {
            ipChange.ipc$dispatch("onDenial.()V", new Object[]{this});
        }
    }

    public void onApproval() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            center.showStage(0);
        } else {
            ipChange.ipc$dispatch("onApproval.()V", new Object[]{this});
        }
    }

    /**
     * Registered at index 2, so PrivacyDenialStage1.onDenial's showStage(2) builds this stage the
     * first time and reuses it afterwards.
     */
    public static class PrivacyDenialStage2Builder extends StageBuilder {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-2081287720);
        }

        public Stage createStage(Context context, PrivacyStageCenter center) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? new PrivacyDenialStage2(context, center) : (Stage) ipChange.ipc$dispatch("a.(Landroid/content/Context;Lcom/taobao/trip/launcher/privacy/PrivacyStageCenter;)Lcom/taobao/trip/launcher/privacy/Stage;", new Object[]{this, context, center});
        }
    }
}

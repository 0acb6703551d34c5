/*
 * Builds the first of two refusal screens hosted by PrivacyStageCenter. The FrameLayout inflates a
 * layout and wires its positive button to center.notifyApproval and its negative button to
 * center.notifyDenial. The center routes those calls back to the current stage's onApproval or
 * onDenial, which here move to stage 0 or stage 2. setTitle, setContent and setDenialText are
 * hooks called from initViews so a subclass can change the texts on the same layout. onRise
 * installs this view as the dialog content, and a nested builder lets the center create the stage
 * when first needed.
 */
package com.taobao.trip.launcher.privacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.launcher.R;

import mivevan.android.launcher.privacy.Stage;

public class PrivacyDenialStage1 extends FrameLayout implements Stage {
    /**
     * When non-null, each method here hands its arguments to ipc$dispatch and skips its own body;
     * the anonymous listeners and the builder carry their own copies of this field.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Set only by the constructor that takes a PrivacyStageCenter, and only after initViews has
     * run. The click listeners read it at click time rather than at creation, so they see the
     * assigned value.
     */
    public PrivacyStageCenter center;

    static {
        ReportUtil.a(-1441158557);
        ReportUtil.a(1694461055);
    }

    public PrivacyDenialStage1(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PrivacyDenialStage1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrivacyDenialStage1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * this(context) inflates the views and wires the listeners first; center is assigned only
     * afterwards.
     */
    public PrivacyDenialStage1(@NonNull Context context, PrivacyStageCenter center) {
        this(context);
        this.center = center;
    }

    /**
     * Runs from every constructor, so a subclass's overrides of the three setters execute before
     * that subclass's constructor body. Those overrides must not depend on subclass instance
     * state.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // With attachToRoot true the inflated tree becomes a child of this FrameLayout, which is
        // why the findViewById calls below find its buttons.
        LayoutInflater.from(getContext()).inflate(R.layout.privacy_denial_layout, this, true);
        View viewById = this.findViewById(R.id.btn_privacy_positive);
        viewById.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    // The center forwards this to its current stage's onApproval, which is this
                    // stage's own method while it is shown.
                    center.notifyApproval();
                } else {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                }
            }
        });
        View enterYear = this.findViewById(R.id.btn_privacy_negative);
        enterYear.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange == null || !(ipChange instanceof IpChange)) {
                    // Likewise reaches this stage's onDenial through the center, so a subclass's
                    // override decides what a refusal does.
                    center.notifyDenial();
                } else {
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                }
            }
        });
        // These calls dispatch virtually, so PrivacyDenialStage2 applies its own title, hidden
        // content and button label to the same inflated views.
        this.setTitle((TextView) this.findViewById(R.id.tv_denial_title));
        this.setContent((TextView) this.findViewById(R.id.tv_denial_content));
        // This is the same button wired to notifyDenial above; only its label changes.
        this.setDenialText((Button) this.findViewById(R.id.btn_privacy_negative));
    }

    public void setContent(TextView contentText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setContent.(Landroid/widget/TextView;)V", new Object[]{this, contentText});
        } else {
            contentText.setText("若您不同意本隐私权政策，很遗憾我们将无法为您服务。");
        }
    }

    public void setTitle(TextView titleText) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTitle.(Landroid/widget/TextView;)V", new Object[]{this, titleText});
        } else {
            titleText.setText("您需要同意本隐私政策\n才能继续使用乐途");
        }
    }

    public void setDenialText(Button denialBtn) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDenialText.(Landroid/widget/Button;)V", new Object[]{this, denialBtn});
        } else {
            denialBtn.setText("仍不同意");
        }
    }

    /**
     * Escalates to the second refusal screen, index 2 in the center's builder table.
     */
    public void onDenial() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            center.showStage(2);
        } else {
            ipChange.ipc$dispatch("onDenial.()V", new Object[]{this});
        }
    }

    /**
     * Returns to index 0, the stage built by PrivacyTipsStageBuilder.
     */
    public void onApproval() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            center.showStage(0);
        } else {
            ipChange.ipc$dispatch("onApproval.()V", new Object[]{this});
        }
    }

    /**
     * Does nothing unless patched; neither refusal screen reacts to notifyOther.
     */
    public void onOther() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onOther.()V", new Object[]{this});
        }
    }

    /**
     * Needs no cleanup when replaced, because the center's next onRise call swaps the content
     * view.
     */
    public void onFall() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onFall.()V", new Object[]{this});
        }
    }

    /**
     * Replaces the dialog's whole content with this view; the center calls this right after making
     * the stage current.
     */
    public void onRise() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            center.setContentView(this);
        } else {
            ipChange.ipc$dispatch("onRise.()V", new Object[]{this});
        }
    }

    /**
     * Registered at index 1 by PrivacyStageCenter's constructor. Each call makes a new view bound
     * to the given center, and the center caches the result, so this runs at most once per dialog.
     */
    public static class PrivacyDeinalStage1Builder extends StageBuilder {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-3678992);
        }

        @Override
        public Stage createStage(Context context, PrivacyStageCenter center) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? new PrivacyDenialStage1(context, center) : (Stage) ipChange.ipc$dispatch("a.(Landroid/content/Context;Lcom/taobao/trip/launcher/privacy/PrivacyStageCenter;)Lcom/taobao/trip/launcher/privacy/Stage;", new Object[]{this, context, center});
        }
    }
}

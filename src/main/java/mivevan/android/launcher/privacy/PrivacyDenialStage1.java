/*
 * Consent dialog page shown after a refusal. It inflates a layout with a title, content text and
 * agree and refuse buttons. The buttons call the center's approve and deny, which route back into
 * the current stage's onApproval or onDenial. Approval returns to stage 0, and denial ends the
 * dialog through refuse. Text is set through protected hooks that subclasses override.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PrivacyDenialStage1 extends FrameLayout implements Stage {
    /**
     * Only the (Context, PrivacyStageCenter) constructor sets this; the click handlers and stage
     * callbacks dereference it.
     */
    protected PrivacyStageCenter center;

    public PrivacyDenialStage1(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Called from every constructor, so the text hooks run during construction and any override
     * must not depend on subclass fields.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_privacy_stage_first, this, true);
        findViewById(R.id.btn_agree_privacy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the center so the center's current stage decides what approval
                // does.
                PrivacyDenialStage1.this.center.approve();
            }
        });

        findViewById(R.id.btn_refuse_privacy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDenialStage1.this.center.deny();
            }
        });
        // Hooks run after inflation because they need the inflated views.
        setTitle((TextView) findViewById(R.id.tv_title));
        setContent((TextView) findViewById(R.id.tv_content));
        setDenialText((Button) findViewById(R.id.btn_refuse_privacy));

    }

    protected void setContent(TextView tv_content) {
        tv_content.setText("若您不同意本隐私权政策，很遗憾我们将无法为您服务。");
    }

    protected void setDenialText(Button button) {
        button.setText("仍不同意");
    }

    protected void setTitle(TextView tv_title) {
        tv_title.setText("您需要同意本隐私政策\n才能继续使用飞猪");
    }

    public PrivacyDenialStage1(@NonNull Context context, PrivacyStageCenter center) {
        // Inflates first, then assigns the center; this works because clicks only arrive after
        // construction.
        this(context);
        this.center = center;
    }

    @Override
    public void onRise() {
        // Replaces the dialog's content view with this page.
        center.setContentView(this);
    }

    @Override
    public void onFall() {

    }

    @Override
    public void onApproval() {
        // Index 0 is the first stage registered in PrivacyStageCenter.
        center.showStage(0);
    }

    @Override
    public void onDenial() {
        // Dismisses the dialog and reports refusal through the center's callback, if one is set.
        center.refuse();
    }

    @Override
    public void onOther() {

    }

    /**
     * Used by PrivacyStageCenter to create this stage lazily.
     */
    public static class PrivacyDeinalStage1Builder extends StageBuilder {
        @Override
        public Stage create(Context context, PrivacyStageCenter center) {
            return new PrivacyDenialStage1(context, center);
        }
    }

    public PrivacyDenialStage1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrivacyDenialStage1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}

/*
 * Second refusal page: same layout and button routing as PrivacyDenialStage1, with different title
 * and button text and the content text hidden.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 隐私政策拒绝展示页面，第二阶段
 */

public class PrivacyDenialStage2 extends PrivacyDenialStage1 {
    @Override
    protected void setContent(TextView tv_content) {
        // GONE also frees the content's layout space, not just its pixels.
        tv_content.setVisibility(GONE);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("亲，要不再想想");
    }

    @Override
    protected void setDenialText(Button button) {
        button.setText("退出应用");
    }

    /**
     * Same as the parent's behaviour: approval goes back to stage 0 and denial ends the dialog.
     */
    @Override
    public void onApproval() {
        center.showStage(0);
    }

    @Override
    public void onDenial() {
        center.refuse();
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
     * Registered at index 2 in PrivacyStageCenter.
     */
    public static class PrivacyDenialStage2Builder extends StageBuilder {
        @Override
        public Stage create(Context context, PrivacyStageCenter center) {
            return new PrivacyDenialStage2(context, center);
        }
    }
}

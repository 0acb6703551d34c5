/*
 * Builds the privacy-consent screen as a stage that a PrivacyStageCenter shows and drives. During
 * construction it inflates its layout, renders an HTML notice whose links are restyled and routed
 * to an external viewer, and wires the approve and deny buttons to the center. The center calls
 * onRise to put this view on screen. A denial sends the center to stage 1, and an approval
 * confirms agreement. Only the constructor that takes a center sets the center field, and the
 * stage callbacks and click handlers all dereference it.
 */
package mivevan.android.launcher.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PrivacyTipsStage extends FrameLayout implements Stage {
    /**
     * Set only by the two-argument constructor, after initViews has run. The listeners installed
     * in initViews read this field when a click happens, so they see the value assigned
     * afterwards.
     */
    PrivacyStageCenter center;

    public PrivacyTipsStage(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PrivacyTipsStage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrivacyTipsStage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PrivacyTipsStage(@NonNull Context context, @NonNull PrivacyStageCenter center) {
        this(context);
        this.center = center;
    }

    @Override
    public void onRise() {
        center.setContentView(this);
    }

    @Override
    public void onFall() {

    }

    @Override
    public void onDenial() {
        center.showStage(1);
    }

    @Override
    public void onApproval() {
        center.confirmAgree();
    }

    @Override
    public void onOther() {

    }

    private void initViews() {
        // Inflating with attachToRoot set to true adds the layout to this frame and returns the
        // frame itself. Later lookups on content therefore search this view.
        View content = LayoutInflater.from(getContext()).inflate(2131559000, this, true);
        TextView tips = content.findViewById(R.id.privacy_tips);
        tips.setText(
                Html.fromHtml("亲，感谢您对云帆一直以来的信任！<br>" +
                        "我们依据最新的监管要求更新了<a href=\"https://terms.example/legal-agreement/privacy-policy.html\">《云帆商家版隐私政策》</a>（点击了解更新后的详细内容），特向您说明如下：<br>" +
                        "1、为向您提供交易相关基本功能，我们会收集、使用必要的信息；<br>" +
                        "2、基于您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权；<br>" +
                        "3、我们会采取业界先进的安全措施保护您的信息安全；<br>" +
                        "4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；<br>" +
                        "5、您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。<br>")
        );
        // Setting a movement method makes the TextView hold its text as a Spannable, which the
        // cast below relies on. It also lets taps reach the clickable spans.
        tips.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable spText = (Spannable) tips.getText();
        final URLSpan[] urlSpans = spText.getSpans(0, spText.length(), URLSpan.class);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(spText);
        spannableBuilder.clearSpans(); //去掉原有的下划线设置
        for(final URLSpan span : urlSpans) //设置点击监听及去掉点击颜色
        {
            ClickableSpan myClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Notifies the center before opening the policy link with whichever activity
                    // handles ACTION_VIEW for that URL.
                    center.handleOther();
                    Uri uri = Uri.parse(span.getURL());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#FF7300"));
                    ds.setUnderlineText(false);
                }
            };
            // Each new span covers the same start and end as the URL span it replaces. Those
            // positions are read from spText because the builder's own spans were cleared.
            spannableBuilder.setSpan(myClickable, spText.getSpanStart(span) , spText.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tips.setText(spannableBuilder); //设置新的

        // The approve and deny buttons only forward to the center, which decides what the next
        // stage is.
        content.findViewById(R.id.privacy_approve).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                center.approve();
            }
        });

        content.findViewById(R.id.privacy_deny).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                center.deny();
            }
        });

    }

    public static class PrivacyTipsStageBuilder extends StageBuilder {
        @Override
        public Stage create(Context context, PrivacyStageCenter center) {
            return new PrivacyTipsStage(context, center);
        }
    }
}

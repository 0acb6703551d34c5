/*
 * Shows a privacy-notice view inside a FrameLayout and relays the user's choices to a
 * PrivacyStageCenter. Every constructor inflates the layout through init, which fills in the
 * notice text and then attaches the button listeners. The link in the notice, the agree button and
 * the decline button each call a different notify method on the shared stage center. The Stage
 * callbacks ask that center to show another stage, dismiss as approved, or install this view as
 * its content. Each method first checks the static $ipChange field and, when it holds an IpChange,
 * forwards the call to ipc$dispatch instead of running its own body.
 */
package com.taobao.trip.launcher.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.launcher.R;

import mivevan.android.launcher.privacy.Stage;

public class PrivacyTipsStage extends FrameLayout implements Stage {
    public static transient volatile IpChange $ipChange;
    /**
     * Read only when a link or button is clicked or a Stage callback runs, so it can be assigned
     * after init has already wired the listeners.
     */
    private PrivacyStageCenter stageCenter;

    static {
        ReportUtil.a(1688552413);
        ReportUtil.a(1694461055);
    }

    public PrivacyTipsStage(@NonNull Context context) {
        super(context);
        init();
    }

    public PrivacyTipsStage(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public PrivacyTipsStage(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    public PrivacyTipsStage(@NonNull Context context, @NonNull PrivacyStageCenter stageCenter) {
        this(context);
        // The one-argument constructor has already run init by this point, which is fine because
        // the listeners read stageCenter only at click time.
        this.stageCenter = stageCenter;
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // With attachToRoot true the layout's views become children of this FrameLayout and
            // the returned view is this stage itself, which initContent and setBehaviors then
            // search.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.privacy_dialog_layout, this, true);
            initContent(inflate);
            setBehaviors(inflate);
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    private void initContent(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TextView textView = view.findViewById(R.id.privacy_dialog_content);
            // The notice is HTML: line breaks come from br tags and the policy title is an anchor,
            // which Html.fromHtml turns into a URLSpan.
            textView.setText(Html.fromHtml("亲，感谢您对云游一直以来的信任！<br>我们依据最新的监管要求更新了<a href=\"http://terms.example/legal-agreement/privacy-policy.html\">《云游隐私政策》</a>（点击了解更新后的详细内容），特向您说明如下：<br>1、为向您提供交易相关基本功能，我们会收集、使用必要的信息；<br>2、基于您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权；<br>3、我们会采取业界先进的安全措施保护您的信息安全；<br>4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；<br>5、您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。<br>"));
            // Setting the movement method before reading the text back makes the TextView store
            // its text as a Spannable, which the cast below relies on; it also routes taps on link
            // text to the span's onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable spannable = (Spannable) textView.getText();
            // The anchors are collected before stripping, since their URLs and positions are still
            // needed.
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            // Copies the text and strips every span from the copy, so the original URLSpans with
            // their default look and click handling are gone and only the replacement spans added
            // below remain.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannable);
            spannableStringBuilder.clearSpans();
            // Replace each link with a styled span that notifies the stage center before opening the URL
            for (URLSpan urlSpan : urlSpans) {
                // Start and end come from the original text, which has the same characters as the
                // copy, so each new span covers exactly the old anchor text; flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void updateDrawState(@NonNull TextPaint textPaint) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // Links draw in the fixed color #FF7300 and without an underline.
                            textPaint.setColor(Color.parseColor("#FF7300"));
                            textPaint.setUnderlineText(false);
                            return;
                        }
                        ipChange.ipc$dispatch("updateDrawState.(Landroid/text/TextPaint;)V", new Object[]{this, textPaint});
                    }

                    @Override
                    public void onClick(@NonNull View view) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // The stage center is notified before the link opens; the URL comes
                            // from the URLSpan captured by the loop.
                            PrivacyTipsStage.this.stageCenter.notifyOther();
                            Uri parse = Uri.parse(urlSpan.getURL());
                            // Opens the link with an implicit VIEW intent started from this view's
                            // context.
                            Intent intent = new Intent("android.intent.action.VIEW", parse);
                            PrivacyTipsStage.this.getContext().startActivity(intent);
                            return;
                        }
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    }
                }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), 33);
            }
            // Replaces the text with the rebuilt copy; the movement method set earlier stays in
            // effect.
            textView.setText(spannableStringBuilder);
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/view/View;)V", new Object[]{this, view});
    }

    private void setBehaviors(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Agreeing only notifies the stage center; this view does not change itself here.
            view.findViewById(R.id.btn_privacy_dialog_positive).setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        PrivacyTipsStage.this.stageCenter.notifyApproval();
                    } else {
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    }
                }
            });
            // Declining likewise only notifies the stage center.
            view.findViewById(R.id.btn_privacy_dialog_negative).setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        PrivacyTipsStage.this.stageCenter.notifyDenial();
                    } else {
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    }
                }
            });
            return;
        }
        ipChange.ipc$dispatch("setBehaviors.(Landroid/view/View;)V", new Object[]{this, view});
    }

    @Override // com.taobao.trip.launcher.privacy.Stage
    public void onDenial() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.stageCenter.showStage(1);
        } else {
            ipChange.ipc$dispatch("onDenial.()V", new Object[]{this});
        }
    }

    @Override // com.taobao.trip.launcher.privacy.Stage
    public void onApproval() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.stageCenter.dismissAsApproved();
        } else {
            ipChange.ipc$dispatch("onApproval.()V", new Object[]{this});
        }
    }

    @Override // com.taobao.trip.launcher.privacy.Stage
    public void onOther() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onOther.()V", new Object[]{this});
        }
    }

    @Override // com.taobao.trip.launcher.privacy.Stage
    public void onFall() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onFall.()V", new Object[]{this});
        }
    }

    @Override // com.taobao.trip.launcher.privacy.Stage
    public void onRise() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.stageCenter.setContentView(this);
        } else {
            ipChange.ipc$dispatch("onRise.()V", new Object[]{this});
        }
    }

    /**
     * Lets code holding only a StageBuilder create this stage bound to a given stage center.
     */
    public static class PrivacyTipsStageBuilder extends StageBuilder {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-1081761322);
        }

        @Override // com.taobao.trip.launcher.privacy.StageBuilder
        public Stage createStage(Context context, PrivacyStageCenter privacyStageCenter) {
            IpChange ipChange = $ipChange;
            // Builds through the two-argument constructor, so the created stage has its stage
            // center set.
            return (ipChange == null || !(ipChange instanceof IpChange)) ? new PrivacyTipsStage(context, privacyStageCenter) : (Stage) ipChange.ipc$dispatch("a.(Landroid/content/Context;Lcom/taobao/trip/launcher/privacy/PrivacyStageCenter;)Lcom/taobao/trip/launcher/privacy/Stage;", new Object[]{this, context, privacyStageCenter});
        }
    }
}

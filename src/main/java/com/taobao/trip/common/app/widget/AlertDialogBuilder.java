/*
 * Collects dialog settings through chained setters into an AlertParams holder, then builds an
 * AlertDialog from them. create() makes only the bare dialog and applies the cancel behavior and
 * listeners. show() displays it, inflates a custom layout as its content, and binds the title,
 * message, extra message and up to two buttons through fillDialogViews. Subclasses can restyle the
 * three text views through the empty custom hooks, which run after the texts are set. After
 * showing, the texts are sent to DialogTrackUtils, and failures in either step are logged rather
 * than thrown.
 */
package com.taobao.trip.common.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.common.util.Utils;
import com.taobao.trip.merchant.R;

import mivevan.android.appcompat.utils.DialogTrackUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class AlertDialogBuilder {
    /**
     * Texts and cancel settings are read when create() or show() runs, but the button listeners
     * are read from here at click time, so a later setPositiveButton or setNegativeButton changes
     * which listener a shown dialog calls.
     */
    private final AlertParams params;
    private int themeResId;

    /**
     * Unset fields stay null or false, so a builder with no setCancelable call yields a
     * non-cancelable dialog.
     */
    static class AlertParams {
        public boolean mCancelable;
        public Context mContext;
        public CharSequence mMessage;
        public android.content.DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNegativeButtonText;
        public android.content.DialogInterface.OnCancelListener mOnCancelListener;
        public android.content.DialogInterface.OnDismissListener mOnDismissListener;
        public android.content.DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence mOtherMessage;
        public android.content.DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mPositiveButtonText;
        public CharSequence mTitle;

        AlertParams() {
        }
    }

    public AlertDialogBuilder(Context context) {
        this(context, R.style.Theme_Taobao_AlertDialog);
    }

    public AlertDialogBuilder(Context context, int theme) {
        this.themeResId = theme;
        this.params = new AlertParams();
        this.params.mContext = context;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder;
        // If the themed AlertDialog.Builder constructor throws, a builder with the default theme
        // is used instead.
        try {
            builder = new AlertDialog.Builder(this.params.mContext, this.themeResId);
        } catch (Exception e) {
            builder = new AlertDialog.Builder(this.params.mContext);
        }
        // No title, message or buttons are set on the builder; those come from the custom layout
        // filled in show().
        AlertDialog dialog = builder.create();
        dialog.setCancelable(this.params.mCancelable);
        // Outside touches close the dialog only when it is cancelable.
        if (this.params.mCancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(this.params.mOnCancelListener);
        dialog.setOnDismissListener(this.params.mOnDismissListener);
        // A null key listener is skipped, while null cancel and dismiss listeners above are passed
        // straight through.
        if (this.params.mOnKeyListener != null) {
            dialog.setOnKeyListener(this.params.mOnKeyListener);
        }
        return dialog;
    }

    /**
     * contentView must contain the title_alertdialog ids used below; a missing one yields null and
     * a NullPointerException, which show() catches and logs.
     */
    private void fillDialogViews(AlertDialog dialog, View contentView) {
        TextView view = null;
        TextView tvContent = contentView.findViewById(R.id.title_alertdialog_message);
        if (TextUtils.isEmpty(this.params.mMessage)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(this.params.mMessage);
            tvContent.setVisibility(View.VISIBLE);
        }
        TextView tvTitle = contentView.findViewById(R.id.title_alertdialog_title);
        // Without a title, the message gets a top padding of Utils.dip2px(context, 18); with a
        // title, that padding is reset to zero.
        if (TextUtils.isEmpty(this.params.mTitle)) {
            tvContent.setPadding(0, Utils.dip2px(this.params.mContext, 18.0f), 0, 0);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(this.params.mTitle);
            tvContent.setPadding(0, 0, 0, 0);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // The full-message view is looked up only when there is other text, so view stays null
        // otherwise and customOtherMessage receives null.
        if (!TextUtils.isEmpty(this.params.mOtherMessage)) {
            view = (TextView) contentView.findViewById(R.id.title_alertdialog_fullmessage);
            view.setText(this.params.mOtherMessage);
            view.setVisibility(View.VISIBLE);
        }
        // The hooks run after the texts and visibilities are set, so overrides see the final state
        // and may still change it.
        customTitle(tvTitle);
        customContent(tvContent);
        customOtherMessage(view);
        TextView tvPositiveBtn = contentView.findViewById(R.id.title_alertdialog_political_button);
        boolean hasPositiveBtn = !TextUtils.isEmpty(this.params.mPositiveButtonText);
        if (hasPositiveBtn) {
            tvPositiveBtn.setText(this.params.mPositiveButtonText);
            // The dialog is dismissed whether or not a listener exists; -1 matches
            // DialogInterface.BUTTON_POSITIVE.
            tvPositiveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AlertDialogBuilder.this.params.mPositiveButtonListener != null && dialog != null) {
                        AlertDialogBuilder.this.params.mPositiveButtonListener.onClick(dialog, -1);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            tvPositiveBtn.setVisibility(View.GONE);
        }
        TextView tvNegativeBtn = contentView.findViewById(R.id.title_alertdialog_not_political_button);
        boolean hasNegativeBtn = !TextUtils.isEmpty(this.params.mNegativeButtonText);
        if (hasNegativeBtn) {
            tvNegativeBtn.setText(this.params.mNegativeButtonText);
            // Same flow as the positive button, reporting -2, which matches
            // DialogInterface.BUTTON_NEGATIVE.
            tvNegativeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AlertDialogBuilder.this.params.mNegativeButtonListener != null && dialog != null) {
                        AlertDialogBuilder.this.params.mNegativeButtonListener.onClick(dialog, -2);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            tvNegativeBtn.setVisibility(View.GONE);
        }
        // Center the single remaining button
        if (!hasNegativeBtn && hasPositiveBtn) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvPositiveBtn.getLayoutParams();
            // Rule 11 is cleared before rule 14 is added on the positive button's existing params;
            // the negative branch below adds rule 14 without clearing any rule.
            params.addRule(11, 0);
            params.addRule(14);
        } else if (hasNegativeBtn && !hasPositiveBtn) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvNegativeBtn.getLayoutParams();
            params2.addRule(14);
        }
    }

    /**
     * Empty by default; subclasses override these to restyle the views after fillDialogViews has
     * set them.
     */
    protected void customTitle(TextView tvTitle) {
    }

    protected void customContent(TextView tvContent) {
    }

    protected void customOtherMessage(TextView tvOtherMessage) {
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.params.mCancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.params.mMessage = message;
        return this;
    }

    /**
     * An empty text hides the button in fillDialogViews, so the listener is then never called.
     */
    public AlertDialogBuilder setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        this.params.mNegativeButtonText = text;
        this.params.mNegativeButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(android.content.DialogInterface.OnCancelListener onCancelListener) {
        this.params.mOnCancelListener = onCancelListener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(android.content.DialogInterface.OnDismissListener onDismissListener) {
        this.params.mOnDismissListener = onDismissListener;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(android.content.DialogInterface.OnKeyListener listener) {
        this.params.mOnKeyListener = listener;
        return this;
    }

    public AlertDialogBuilder setOtherMessage(CharSequence message) {
        this.params.mOtherMessage = message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        this.params.mPositiveButtonText = text;
        this.params.mPositiveButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.params.mTitle = title;
        return this;
    }

    /**
     * dialog.show() runs before setContentView, so the dialog is already created when the custom
     * layout replaces its content. If any step here throws, the dialog is still returned and
     * tracked.
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        try {
            dialog.show();
            View view = LayoutInflater.from(this.params.mContext).inflate(R.layout.title_alertdialog_custom, null);
            dialog.setContentView(view);
            fillDialogViews(dialog, view);
        } catch (Throwable e) {
            UniApi.getLogger().w("StackTrace", e);
        }
        try {
            // Only the title, message and two button texts are tracked, null values included; the
            // other message is not sent.
            HashMap sealArgs = new HashMap();
            sealArgs.put("title", this.params.mTitle);
            sealArgs.put("content", this.params.mMessage);
            sealArgs.put("positiveText", this.params.mPositiveButtonText);
            sealArgs.put("negativeText", this.params.mNegativeButtonText);
            DialogTrackUtils.trackDialog(this.params.mContext, sealArgs);
        } catch (Throwable e2) {
            UniApi.getLogger().e("Dialog", "track is error");
        }
        return dialog;
    }
}

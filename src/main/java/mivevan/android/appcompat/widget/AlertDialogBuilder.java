/*
 * Builds and shows a custom-styled alert dialog. Chained setters store the title, message, tip,
 * HTML rows, button texts, listeners and flags in one AlertParams. show() creates a platform
 * AlertDialog with the theme, applies the cancel settings, shows it, swaps in an inflated layout
 * and fills that layout through bindDialogViews. It then sends the title, message and button texts
 * to DialogTrackUtils. Links in the message can be rerouted to an in-app web page through
 * MyClickSpan, and subclasses can adjust the message view in onContentTextBound.
 */
package mivevan.android.appcompat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.merchant.R;

import mivevan.android.appcompat.utils.DialogTrackUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;

public class AlertDialogBuilder {
    /**
     * Texts and flags are read when show() binds the views, while the button listeners are read
     * again at each click.
     */
    private final AlertParams params;
    /**
     * Style handed to AlertDialog.Builder; show() uses the builder's default instead if that
     * constructor throws.
     */
    private int theme = R.style.MiveVan_Theme_AlertDialog;

    public AlertDialogBuilder(Context context) {
        params = new AlertParams();
        params.context = context;
    }

    /**
     * The message goes into mivevan_content_text and the title into mivevan_message_text. The
     * paddings below depend on which of the two is present.
     */
    private void bindDialogViews(final AlertDialog alertDialog, View contentView) {
        TextView titleTextview;
        TextView contentTextView = contentView.findViewById(R.id.mivevan_content_text);
        TextView messageTextView = contentView.findViewById(R.id.mivevan_message_text);
        // With a message, the title view gets 18 dp above and below; without one it gets 21 dp
        // above and 3 dp below, and the message view is hidden.
        if (!TextUtils.isEmpty(params.message)) {
            contentTextView.setText(params.message);
            // Only links already present as URLSpan, for example from Html.fromHtml with an anchor
            // tag, are rerouted; plain text addresses are not detected.
            if (params.linkify) {
                try {
                    // LinkMovementMethod passes taps on to ClickableSpan, so without it the
                    // rerouted links would not respond.
                    contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    CharSequence text = contentTextView.getText();
                    if (text instanceof Spannable) {
                        int end = text.length();
                        Spannable sp = (Spannable) contentTextView.getText();
                        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

                        // clearSpans drops every span of the copy, styling included; only the URL
                        // ranges get a span back, each a MyClickSpan over the same start and end.
                        ssb.clearSpans();
                        for (URLSpan url : urls) {
                            MyClickSpan myClickSpan = new MyClickSpan(url.getURL(), params.context);
                            ssb.setSpan(myClickSpan, sp.getSpanStart(url),
                                    sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        contentTextView.setText(ssb);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e("contentText", e.getMessage());
                }
            }
            contentTextView.setVisibility(View.VISIBLE);
            messageTextView.setPadding(0, UiUtils.dip2px(params.context, 18), 0, UiUtils.dip2px(params.context, 18));
        } else {
            messageTextView.setPadding(0, UiUtils.dip2px(params.context, 21), 0, UiUtils.dip2px(params.context, 3));
            contentTextView.setVisibility(View.GONE);
        }

        // Without a title, the message view gets 18 dp of top padding in place of the zero set
        // here.
        if (!TextUtils.isEmpty(params.title)) {
            messageTextView.setText(params.title);
            contentTextView.setPadding(0, 0, 0, 0);
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            contentTextView.setPadding(0, UiUtils.dip2px(params.context, 18), 0, 0);
            messageTextView.setVisibility(View.GONE);
        }

        // An empty tip is not hidden here; its view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(params.tipText)) {
            titleTextview = contentView.findViewById(R.id.mivevan_message_tip_text);
            titleTextview.setText(params.tipText);
            titleTextview.setVisibility(View.VISIBLE);
        }

        // Called after the message and title are bound but before the HTML rows and buttons; the
        // view passed may already be GONE when there is no message.
        onContentTextBound(contentTextView);
        try {
            LinearLayout contentLinearLayout = contentView.findViewById(R.id.mivevan_message_content_text_linearLayout);
            ArrayList<String> array = params.htmlMessages;
            if (array != null && array.size() > 0) {
                contentLinearLayout.setVisibility(View.VISIBLE);
                contentLinearLayout.removeAllViews();
                for (int i = 0; i < array.size(); i++) {
                    String htmlItem = array.get(i);
                    // Null items are skipped, while empty strings still add an empty row.
                    if (htmlItem != null) {
                        CharSequence text;
                        if (TextUtils.isEmpty(htmlItem)) {
                            text = "";
                        } else {
                            // Newlines become a br tag because Html.fromHtml treats them as plain
                            // whitespace and would join the lines.
                            text = Html.fromHtml(htmlItem.replace("\n", "<br/>"));
                        }
                        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(params.context).inflate(R.layout.mivevan_dialog_item_content_text, null);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tv = itemLayout.findViewById(R.id.mivevan_content_text_item_html_text);
                        tv.setText(text);
                        itemLayout.setLayoutParams(layoutParams);
                        contentLinearLayout.addView(itemLayout);
                    }
                }
            } else {
                contentLinearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("StackTrace", e.getMessage());
        }

        final TextView positive = contentView.findViewById(R.id.mivevan_positive_action);
        if (!TextUtils.isEmpty(params.positiveText)) {
            positive.setText(params.positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, and the dialog is dismissed whether or
                    // not a listener was set.
                    if (params.positiveListener != null && alertDialog != null) {
                        params.positiveListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
        } else {
            // An empty text hides the button entirely, so with neither text set the dialog shows
            // no buttons.
            positive.setVisibility(View.GONE);
        }

        final TextView negative = contentView.findViewById(R.id.mivevan_negative_action);
        if (!TextUtils.isEmpty(params.negativeText)) {
            negative.setText(params.negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.negativeListener != null && alertDialog != null) {
                        params.negativeListener.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
        } else {
            negative.setVisibility(View.GONE);
        }
        View zenvelix_dialog_close = contentView.findViewById(R.id.zenvelix_dialog_close);
        if (params.showCloseButton) {
            LinearLayout zenvelix_dialog_linear = contentView.findViewById(R.id.zenvelix_dialog_linearLayout);
            // Margins of 10 dp on the sides and 63 dp at the bottom are applied only when the
            // container's layout params are FrameLayout's; otherwise its margins stay as laid out.
            if (zenvelix_dialog_linear.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) zenvelix_dialog_linear.getLayoutParams();
                lp.setMargins(UiUtils.dp2px(10), 0, UiUtils.dp2px(10), UiUtils.dp2px(63));
            }
            zenvelix_dialog_close.setVisibility(View.VISIBLE);
            zenvelix_dialog_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss() rather than cancel(), so the cancel listener is not called
                    // and no button listener runs.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });
        } else {
            zenvelix_dialog_close.setVisibility(View.GONE);
        }
    }

    public AlertDialogBuilder setLinkify(boolean linkify) {
        params.linkify = linkify;
        return this;
    }

    public AlertDialogBuilder setShowCloseButton(boolean showCloseButton) {
        params.showCloseButton = showCloseButton;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence string) {
        params.message = string;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        params.cancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setTipText(CharSequence text) {
        params.tipText = text;
        return this;
    }


    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setHtmlMessages(ArrayList<String> htmlMessages) {
        params.htmlMessages = htmlMessages;
        return this;
    }

    protected void onContentTextBound(TextView contentTextView) {

    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }


    public AlertDialog show() {
        AlertDialog.Builder builder;
        try {
            builder = new AlertDialog.Builder(params.context, theme);
        } catch (Exception e) {
            builder = new AlertDialog.Builder(params.context);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(params.cancelable);
        // A cancelable dialog also closes on outside taps; a non-cancelable one ignores both back
        // presses and outside taps.
        if (params.cancelable) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        alertDialog.setOnCancelListener(params.cancelListener);
        alertDialog.setOnDismissListener(null);
        try {
            // show() comes before setContentView because the dialog installs its own default
            // layout when it is first shown; set afterwards, the inflated view replaces that
            // layout instead of being replaced by it.
            alertDialog.show();
            View viewRoot = LayoutInflater.from(params.context).inflate(R.layout.mivevan_dialog_message_for_alert_dialog, null);
            alertDialog.setContentView(viewRoot);
            bindDialogViews(alertDialog, viewRoot);
        } catch (Exception e) {
            UniApi.getLogger().e("StackTrace", "", e);
        }
        try {
            // Tracking runs even when showing failed above; its own errors are caught so they
            // cannot affect the returned dialog.
            HashMap<String, Object> map = new HashMap();
            map.put("title", params.title);
            map.put("content", params.message);
            map.put("positiveText", params.positiveText);
            map.put("negativeText", params.negativeText);
            DialogTrackUtils.trackDialog(params.context, map);
        } catch (Throwable e) {
            UniApi.getLogger().e("Dialog", "track is error");
        }
        return alertDialog;
    }

    /**
     * Plain holder for the builder settings. The booleans default to false, so links are not
     * rerouted, no close view is shown and the dialog is not cancelable unless the setters say
     * otherwise. A null or empty title, message or button text hides its view.
     */
    static class AlertParams {
        public Context context;

        public CharSequence message;

        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public DialogInterface.OnCancelListener cancelListener;

        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;

        public boolean linkify;
        public boolean showCloseButton;
        public boolean cancelable;
        public CharSequence tipText;
        public ArrayList<String> htmlMessages;
        public CharSequence title;
    }


    /**
     * Span placed over each link range when linkify is on. Tapping it opens the act_webview page
     * through UniApi's navigator, passing the link under the key url, instead of following the
     * URLSpan.
     */
    private class MyClickSpan extends ClickableSpan {

        private String url;
        private Context context;

        MyClickSpan(String url, Context context) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            UniApi.getNavigator().openPage(context, "act_webview", bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#149AA8"));
        }
    }
}

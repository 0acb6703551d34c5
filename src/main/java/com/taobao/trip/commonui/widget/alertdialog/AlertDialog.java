/*
 * Wraps an Android Dialog in a chained builder for prompts with a title, a message and buttons.
 * The caller constructs it, calls builder() to inflate the layout and create the Dialog, chains
 * setters that fill views and raise has* flags, then calls show(). show() reads those flags to
 * decide which title, message and button views become visible and which backgrounds they get.
 * Every button click runs the caller's listener, if there is one, and then dismisses the dialog.
 * The close button instead runs either a plain dismiss or the caller's listener alone.
 */
package com.taobao.trip.commonui.widget.alertdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.merchant.R;

public class AlertDialog {
    /**
     * Null until builder() runs; only dismiss() and the default close-button handler test it for
     * null.
     */
    Dialog dialog;
    private Display display;
    private RelativeLayout contentLayout;
    private TextView tipsText;
    private TextView titleText, messageText;
    private Button negativeButton, positiveButton;
    private LinearLayout twoLineNegativeLayout, twoLinePositiveLayout;
    private TextView twoLineNegativeTitle,twoLineNegativeSubtitle,twoLinePositiveTitle,twoLinePositiveSubtitle;
    private ImageView dividerImage;
    private ImageView closeButton;
    private RelativeLayout singleLayout;
    private LinearLayout pairLayout;
    private TextView pairFirstText;
    private TextView pairSecondText;

    /**
     * Raised by the setters and read only in show(): setters fill text at once, but visibility and
     * backgrounds are decided at show time from these flags.
     */
    private boolean hasTitle = false, hasMessage = false, hasPositive = false,
            hasNegative = false,hasTwoLinePositive=false,hasTwoLineNegative=false;

    private Context context;

    /**
     * Set by the three-argument setMsg; when true, show() keeps the plain title and message hidden
     * even if they were set.
     */
    private boolean hasPairMessage = false;

    /**
     * Only keeps the context and default display, whose width builder() uses; no views exist yet,
     * and every setter and show() dereference views created in builder().
     */
    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Optional views start hidden so that show() reveals only those a setter asked for. Returns
     * this so it can be chained straight after the constructor.
     */
    public AlertDialog builder() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        contentLayout = view.findViewById(R.id.content_layout);
        titleText = view.findViewById(R.id.title);
        titleText.setVisibility(View.GONE);
        messageText = (TextView) view.findViewById(R.id.message);
        messageText.setVisibility(View.GONE);
        negativeButton = view.findViewById(R.id.negative_btn);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.positive_btn);
        positiveButton.setVisibility(View.GONE);
        dividerImage = view.findViewById(R.id.divider_image);
        dividerImage.setVisibility(View.GONE);

        //双行
        twoLineNegativeLayout=(LinearLayout)view.findViewById(R.id.two_line_negative_layout);
        twoLineNegativeLayout.setVisibility(View.GONE);
        twoLinePositiveLayout=(LinearLayout)view.findViewById(R.id.two_line_positive_layout);
        twoLinePositiveLayout.setVisibility(View.GONE);
        twoLineNegativeTitle=view.findViewById(R.id.two_line_negative_title);
        twoLineNegativeSubtitle=(TextView)view.findViewById(R.id.two_line_negative_subtitle);
        twoLinePositiveTitle=(TextView)view.findViewById(R.id.two_line_positive_title);
        twoLinePositiveSubtitle=(TextView)view.findViewById(R.id.two_line_positive_subtitle);

        closeButton = view.findViewById(R.id.close);
        closeButton.setVisibility(View.GONE);

        singleLayout = view.findViewById(R.id.single_layout);
        pairLayout = view.findViewById(R.id.pair_layout);
        pairFirstText = view.findViewById(R.id.pair_first_text);
        pairSecondText = view.findViewById(R.id.pair_second_text);
        tipsText = view.findViewById(R.id.tips_text);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Content width is 85% of the display width, truncated to int: a 1080-pixel-wide display
        // gives 918 pixels; height wraps the content.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Does nothing if builder() has not yet created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dereferences dialog directly, so builder() must have run.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Only records that a message exists; show() makes it visible unless a pair message was also
     * set. An empty string is replaced by a fixed placeholder; any other value, null included,
     * goes to setText unchanged.
     */
    public AlertDialog setMsg(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageText.setText("内容");
        } else {
            messageText.setText(msg);
        }
        return this;
    }

    /**
     * Switches the body from the single-message area to the two-row area. Each non-null pair shows
     * its text with an icon picked by its Boolean: true selects the _right drawable, false the
     * _wrong one, and a null Boolean fails on unboxing. A null pair leaves that row as the layout
     * defines it. Tips are shown only when non-empty.
     */
    public AlertDialog setMsg(Pair<String, Boolean> first, Pair<String, Boolean> second, String tips) {
        hasPairMessage = true;
        singleLayout.setVisibility(View.GONE);
        pairLayout.setVisibility(View.VISIBLE);
        if (first != null) {
            pairFirstText.setVisibility(View.VISIBLE);
            pairFirstText.setText(first.first);
            int id = first.second ? R.drawable.multitrip_ic_voucher_package_order_item_desc_right :
                    R.drawable.multitrip_ic_voucher_package_order_item_desc_wrong;
            Drawable drawable = context.getResources().getDrawable(id);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            pairFirstText.setCompoundDrawables(drawable, null, null, null);
        }
        if (second != null) {
            pairSecondText.setVisibility(View.VISIBLE);
            pairSecondText.setText(second.first);
            int id = second.second ? R.drawable.multitrip_ic_voucher_package_order_item_desc_right :
                    R.drawable.multitrip_ic_voucher_package_order_item_desc_wrong;
            Drawable drawable = context.getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            pairSecondText.setCompoundDrawables(drawable, null, null, null);
        }
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tips);
        }
        return this;
    }

    /**
     * A null listener is ignored, leaving any listener set earlier in place.
     */
    public AlertDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (listener != null) {
            dialog.setOnKeyListener(listener);
        }
        return this;
    }

    /**
     * Defaults to bold text and an empty color, which keeps the layout's text color.
     */
    public AlertDialog setPositiveButton(final String text, final View.OnClickListener listener) {
        return setPositiveButton(text, true, "", listener);
    }

    public AlertDialog setNegativeButton(final String text, final View.OnClickListener listener) {
        return setNegativeButton(text, true, "", listener);
    }

    /**
     * 如果需要改字体颜色 需加#号
     */
    public AlertDialog setPositiveButton(final String text, final String color, final View.OnClickListener listener) {
        return setPositiveButton(text, true, color, listener);
    }

    /**
     * 如果需要改字体颜色 需加#号
     */
    public AlertDialog setNegativeButton(final String text, final String color, final View.OnClickListener listener) {
        return setNegativeButton(text, true, color, listener);
    }

    public AlertDialog setPositiveButton(final String text, final boolean bold, final View.OnClickListener listener) {
        return setPositiveButton(text, bold, "", listener);
    }

    public AlertDialog setNegativeButton(final String text, final boolean bold, final View.OnClickListener listener) {
        return setNegativeButton(text, bold, "", listener);
    }

    /**
     * 如果需要改字体颜色 需加#号
     */
    public AlertDialog setPositiveButton(final String text, final boolean bold, final String color, final View.OnClickListener listener) {
        // Typeface, text, color and click handler are applied now; visibility and background wait
        // for show(). Calling again replaces the earlier handler. Empty text becomes the default
        // confirm label. Color goes through Color.parseColor, which accepts forms such as #RRGGBB
        // or #AARRGGBB and throws IllegalArgumentException on text it cannot parse; a null or
        // empty color keeps the existing color.
        hasPositive = true;
        positiveButton.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        if (!TextUtils.isEmpty(color)) {
            positiveButton.setTextColor(Color.parseColor(color));
        }
        // The caller's listener runs before dismiss, so it still sees the dialog showing; with a
        // null listener the click just dismisses.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 如果需要改字体颜色 需加#号
     */
    public AlertDialog setNegativeButton(final String text, final boolean bold, final String color, final View.OnClickListener listener) {
        // Same steps as setPositiveButton, but empty text becomes the default cancel label.
        hasNegative = true;
        negativeButton.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        if (!TextUtils.isEmpty(color)) {
            negativeButton.setTextColor(Color.parseColor(color));
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * An empty title becomes a fixed placeholder, while null is passed through; visibility is
     * settled in show().
     */
    public AlertDialog setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public AlertDialog setTwoLineNegativeButton(String mainTitleString,String subTitleString,final View.OnClickListener listener){
        // Unlike setTitle, both null and empty main text fall back to the default cancel label
        // through TextUtils.isEmpty. The subtitle is set exactly as given.
        hasTwoLineNegative=true;
        if(TextUtils.isEmpty(mainTitleString)){
            twoLineNegativeTitle.setText("取消");
        }else{
            twoLineNegativeTitle.setText(mainTitleString);
        }
        twoLineNegativeSubtitle.setText(subTitleString);
        twoLineNegativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the single-line buttons, a null listener is skipped.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setTwoLinePositiveButton(String mainTitleString,String subTitleString,final View.OnClickListener listener){
        // Same steps as the two-line negative variant, with the default confirm label as fallback.
        hasTwoLinePositive=true;
        if(TextUtils.isEmpty(mainTitleString)){
            twoLinePositiveTitle.setText("确定");
        }else{
            twoLinePositiveTitle.setText(mainTitleString);
        }
        twoLinePositiveSubtitle.setText(subTitleString);
        twoLinePositiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Uses the default handler, which only dismisses.
     */
    public AlertDialog showCloseButton() {
        return showCloseButton(null);
    }

    /**
     * Besides revealing the close button, this turns off cancel-on-outside-touch and overrides any
     * earlier setCanceledOnTouchOutside(true); a later call to that setter overrides it in turn. A
     * non-null listener replaces the default handler entirely, so the dialog stays open unless
     * that listener dismisses it.
     */
    public AlertDialog showCloseButton(final View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            if (listener == null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
            } else {
                closeButton.setOnClickListener(listener);
            }
        }

        return this;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        // With no title, plain message or pair message, a default title text is shown so the
        // dialog is not blank.
        if (!hasTitle && !hasMessage && !hasPairMessage) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        // A pair message keeps both the plain title and the plain message hidden, whatever was
        // set.
        if (hasTitle && !hasPairMessage) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasMessage && !hasPairMessage) {
            messageText.setVisibility(View.VISIBLE);
        }

        // 默认为一个按钮
        if (!hasPositive && !hasNegative && !hasTwoLineNegative && !hasTwoLinePositive) {
            // Applies only when none of the four button setters ran; its handler only dismisses.
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.trip_alertdialog_selector_bottom_btn);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // 有两个按钮时
        if (hasPositive && hasNegative) {
            // Two single-line buttons get left and right backgrounds with the divider between
            // them; a lone button gets the full-width bottom background. For example, calling only
            // setNegativeButton shows the negative button with the bottom background and leaves
            // the positive one hidden.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.trip_alertdialog_selector_right_btn);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.trip_alertdialog_selector_left_btn);
            dividerImage.setVisibility(View.VISIBLE);
        }

        // 两个按钮中只有positive
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.trip_alertdialog_selector_bottom_btn);
        }
        // 两个按钮中只有negative
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.trip_alertdialog_selector_bottom_btn);
        }

        // Two-line flags are checked independently of the single-line ones, so setPositiveButton
        // plus setTwoLineNegativeButton shows both. Two-line rows always get left and right
        // backgrounds, even when alone; the divider appears only when both are set.
        if (hasTwoLineNegative){
            twoLineNegativeLayout.setVisibility(View.VISIBLE);
            twoLineNegativeLayout.setBackgroundResource(R.drawable.trip_alertdialog_selector_left_btn);
        }

        if(hasTwoLinePositive){
            twoLinePositiveLayout.setVisibility(View.VISIBLE);
            twoLinePositiveLayout.setBackgroundResource(R.drawable.trip_alertdialog_selector_right_btn);
        }

        if (hasTwoLineNegative && hasTwoLinePositive){
            dividerImage.setVisibility(View.VISIBLE);
        }

        // Requires builder() to have run, as dialog is used directly.
        dialog.show();

    }
}

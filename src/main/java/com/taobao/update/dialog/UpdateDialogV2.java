/*
 * Shows an animated update prompt with an icon, an optional title, a message, and cancel, confirm
 * and close controls. Callers set button text and listeners before the dialog is first shown,
 * because onCreate only reveals a button whose text is non-null. show() starts the panel and
 * container in-animations. dismiss() plays out-animations and does the real dismiss only after
 * they end. The interactive flag is cleared during the exit animation, so outside touches and
 * button clicks are ignored until it finishes.
 */
package com.taobao.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.update.framework.UpdateRuntime;

public class UpdateDialogV2 extends Dialog {
    private final Context context;
    private String message;
    private ImageView iconView;
    private String confirmText;
    private String cancelText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * When true, a touch on the container outside the panel reports a cancel and dismisses the
     * dialog.
     */
    boolean cancelOnTouchOutside = true;
    private String title;
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private View panelView;
    private View containerView;
    /**
     * Cleared while the exit animation runs and restored after it or on failure; the click and
     * outside-touch handlers return early while it is false.
     */
    private boolean interactive = true;
    /**
     * Kept so that an icon set before onCreate is applied once the icon view exists.
     */
    private int iconResId = R.drawable.tb_update_banner_v2;

    public UpdateDialogV2(Context context, String title, String message, boolean cancelOnTouchOutside) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.message = message;
        this.title = title;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Requires the constructor's context to be an Activity, since it is cast without a check.
     */
    static boolean isActivityGone(UpdateDialogV2 dialog){
        return ((Activity)dialog.context).isDestroyed() || ((Activity)dialog.context).isFinishing();
    }

    @Override
    public void dismiss() {
        try {
            interactive = false;
            // Relies on onCreate having run, since panelView and containerView are assigned there;
            // any exception is caught and re-enables interaction.
            Animation animationOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.tb_update_dialog_out);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real dismiss is posted to the panel's message queue rather than run
                    // inside the animation callback.
                    panelView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the base dismiss when the dialog is already hidden or its
                            // activity is destroyed or finishing, then re-enables interaction
                            // either way.
                            if(UpdateDialogV2.this.isShowing() && !isActivityGone(UpdateDialogV2.this)) {
                                // The qualified super call reaches Dialog.dismiss and bypasses
                                // this class's animated override.
                                UpdateDialogV2.super.dismiss();
                            }
                            interactive = true;
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            Animation containerOut = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.tb_update_dialog_container_out);
            panelView.startAnimation(animationOut);
            containerView.startAnimation(containerOut);
        } catch (Throwable e) {
            interactive = true;
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the first show: onCreate reads confirmText to decide whether the
     * confirm button appears, and null text keeps it hidden.
     */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmText = text;
        confirmListener = listener;
    }


    /**
     * Same timing rule as the confirm button: with null text, no cancel button is shown.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
    }


    /**
     * Updates the view at once if it exists, and stores the id so onCreate applies it otherwise.
     */
    public void setIconResource(int id) {
        if(iconView != null){
            iconView.setImageResource(id);
        }
        iconResId = id;
    }

    @Override
    public void onBackPressed() {
        // The cancel listener receives a null view on back press, while button clicks pass the
        // clicked view.
        super.onBackPressed();
        if (cancelListener != null) {
            cancelListener.onClick(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(UpdateRuntime.c()).inflate(R.layout.tb_update_dialog_v2, null);

        super.setContentView(view);
        panelView = findViewById(R.id.panel);
        containerView = findViewById(R.id.container);
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch counts as outside when it falls left, right, above or below the panel's
                // bounds; for example, with panel left 100 and right 500, x = 50 is outside.
                // Returning false leaves the event unconsumed.
                if ((event.getX() < panelView.getLeft() || event.getX() > panelView.getRight() || event.getY() > panelView.getBottom() || event.getY() < panelView.getTop()) && interactive) {
                    if (cancelOnTouchOutside) {
                        if (cancelListener != null) {
                            // Here the cancel listener gets cancelButton, which is null when no
                            // cancel text was set.
                            cancelListener.onClick(cancelButton);
                        }
                        // On an outside touch the listener runs before dismiss, the reverse of the
                        // button handlers.
                        dismiss();
                    }
                }
                return false;
            }
        });
        iconView = findViewById(R.id.iconImageView);
        iconView.setImageResource(iconResId);
        titleView = findViewById(R.id.titleTextView);
        // Only null hides the title; an empty string still shows the view.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        messageView = findViewById(R.id.messageTextView);
        messageView.setText(message);

        if (cancelText != null) {
            cancelButton= findViewById(R.id.cancelButton);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!interactive) {
                        return;
                    }
                    // The dismiss animation starts before the listener runs.
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        }

        // The close icon is always wired and acts like the cancel button, even when no cancel text
        // was set.
        ImageView closeImageView = findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!interactive) {
                    return;
                }
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        if (confirmText != null) {
            confirmButton= findViewById(R.id.confirmButton);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
            // Adds a 5-pixel left margin only when both buttons are shown, since setMargins takes
            // pixels.
            if (cancelButton != null) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                param.setMargins(5, 0, 0, 0);
                confirmButton.setLayoutParams(param);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!interactive) {
                        return;
                    }
                    // 立即安装时面板保持不关闭
                    if (!confirmText.equals("立即安装")) {
                        // confirmText is non-null here because this listener is only attached when
                        // it was set; any other text dismisses before the listener runs.
                        dismiss();
                    }
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        try {
            Log.e("UIConfirmImpl", "dialog show");
            super.show();
            // Animations start after super.show(), which runs onCreate on the first show and so
            // assigns panelView and containerView.
            Animation panelIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.tb_update_dialog_in);
            panelView.startAnimation(panelIn);
            Animation containerIn = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.tb_update_dialog_container_in);
            containerView.startAnimation(containerIn);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}

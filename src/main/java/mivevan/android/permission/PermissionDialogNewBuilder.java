/*
 * Builds a permission dialog from an AlertParams bag that chained setters fill in. show() creates
 * the dialog, inflates the replacement layout, and binds the title, message, optional image and
 * two buttons. Each button click is reported to the user tracker before anything else happens. The
 * positive button then calls the positive listener and dismisses; the negative button only
 * dismisses. setCancelable(true) also enables closing the dialog by touching outside it.
 */
package mivevan.android.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

/**
 * 权限说明弹窗
 */
public class PermissionDialogNewBuilder {

    // 按钮点击埋点
    static void trackClick(PermissionDialogNewBuilder permissionDialogBuilder, View view, String ctrl, String pageName, String spmName) {
        // Uses the SPM-style upload when the tracker context has a non-empty getSpmCnt value,
        // otherwise it records a plain click on the current page. Any exception is printed and
        // logged, so a tracking failure never blocks the button's action.
        try {
            if (!TextUtils.isEmpty(UniApi.getUserTracker().getTrackContext().getSpmCnt())) {
                UniApi.getUserTracker().uploadClickPropsWithSpmCD(view, ctrl, null, pageName, spmName);
            } else {
                UniApi.getUserTracker().trackClick(UniApi.getUserTracker().getCurrentPageName(), null, ctrl, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UniApi.getLogger().e("PermissionDialogNewBuilder", "handleTrack -> e=" + e.toString());
        }
    }

    /**
     * Setters only write into this object; nothing reads it until show() binds the views.
     */
    private final AlertParams params;

    public PermissionDialogNewBuilder(Context context) {
        params = new AlertParams();
        params.context = context;
    }

    protected void bindDialogViews(final AlertDialog alertDialog, View view) {
        TextView tvTitle = view.findViewById(R.id.tv_tittle);
        if (!TextUtils.isEmpty(params.title)) {
            tvTitle.setText(params.title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvMessage = view.findViewById(R.id.tv_dialog_message);
        if (!TextUtils.isEmpty(params.message)) {
            tvMessage.setText(params.message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        ZenvelixImageView simpleDraweeView = view.findViewById(R.id.iv_permission_image);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // With an image URL, the ratio string becomes the dimensionRatio, but only when the
        // image's layout params are ConstraintLayout ones. tvContent is hidden in both branches.
        if (!TextUtils.isEmpty(params.imageUrl)) {
            simpleDraweeView.setImageUrl(params.imageUrl);
            if (simpleDraweeView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                constraintLayoutParams.dimensionRatio = params.imageRatio;
            }
            simpleDraweeView.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.GONE);
            simpleDraweeView.setVisibility(View.GONE);
        }

        TextView btnPositive = view.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the listener and the dismiss, so the click is reported even
                // if the listener throws.
                trackClick(PermissionDialogNewBuilder.this,v,"positiveBtn","LBSPermissionDialog","positiveBtn");
                if (params.positiveListener != null && alertDialog != null) {
                    params.positiveListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        // Text and visibility change only when text was supplied; otherwise the layout's defaults
        // stand.
        if (!TextUtils.isEmpty(params.positiveText)) {
            btnPositive.setText(params.positiveText);
            btnPositive.setVisibility(View.VISIBLE);
        }

        TextView btnNegative = view.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick(PermissionDialogNewBuilder.this,v,"negativeBtn","LBSPermissionDialog","negativeBtn");
                // The negative button has no listener of its own, so it only closes the dialog.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        if (!TextUtils.isEmpty(params.negativeText)) {
            btnNegative.setText(params.negativeText);
            btnNegative.setVisibility(View.VISIBLE);
        }

        View closeIcon = view.findViewById(R.id.iv_close_icon);
        // The close icon is always hidden, whatever the cancelable setting.
        closeIcon.setVisibility(View.GONE);

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        if (alertDialog.getWindow() != null && alertDialog.getWindow().getAttributes() != null) {
            // Sets the window width to 270 dp, converted to pixels for this display.
            params.width = UiUtils.dip2px(view.getContext(), 270);
            alertDialog.getWindow().setAttributes(params);
        }

    }

    public PermissionDialogNewBuilder setNegativeText(CharSequence text) {
        params.negativeText = text;
        return this;
    }

    public PermissionDialogNewBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
        return this;
    }

    public PermissionDialogNewBuilder setPositiveText(CharSequence text) {
        params.positiveText = text;
        return this;
    }

    public PermissionDialogNewBuilder setMessage(String message) {
        params.message = message;
        return this;
    }

    public PermissionDialogNewBuilder setTitle(String title) {
        params.title = title;
        return this;
    }

    public PermissionDialogNewBuilder setImage(String url, String ratio) {
        // The ratio is handed to ConstraintLayout's dimensionRatio as given, so it needs that
        // attribute's format, such as "16:9".
        params.imageUrl = url;
        params.imageRatio = ratio;
        return this;
    }

    public PermissionDialogNewBuilder setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return this;
    }

    public void show() {
        final AlertDialog alertDialog = new AlertDialog.Builder(params.context, R.style.Hina_Common_UI_Dialog).create();
        // cancelable defaults to false, so the dialog stays modal unless setCancelable(true) was
        // called.
        alertDialog.setCancelable(params.cancelable);
        if (params.cancelable) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        try {
            // The dialog is shown before its content is set, which lets the inflated layout
            // replace the standard content. Errors are logged, not thrown.
            alertDialog.show();
            View view = LayoutInflater.from(params.context).inflate(R.layout.alertdialog_common_replace_layout, null);
            alertDialog.setContentView(view);
            bindDialogViews(alertDialog, view);
        } catch (Throwable e) {
            UniApi.getLogger().w("StackTrace", e);
        }
    }

    /**
     * Mutable holder for every setting a builder collects; show() and bindDialogViews read all of
     * it.
     */
    static class AlertParams {
        public Context context;
        public DialogInterface.OnClickListener positiveListener;
        public String title;
        public String message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public String imageUrl;
        public String imageRatio;
        public boolean cancelable;
    }

}

/*
 * Shows the permission explanation as a banner laid over the activity's content instead of in an
 * AlertDialog. It reuses the parent's title and description text, which come from the denied
 * permissions. show() inflates the banner and attaches it to the activity. reset() hides the
 * banner and detaches it, so permissions should be set before show(), and reset() is how the
 * banner is taken down.
 */
package mivevan.android.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import mivevan.android.appcompat.utils.UiUtils;

/**
 * 顶通式权限浮窗
 */
public class HangupPermissionDialogBuilder extends PermissionDialogBuilder {

    /**
     * Holds the banner from the latest show(). Each call replaces it, so reset() only affects the
     * most recent banner.
     */
    View hangupView;

    public HangupPermissionDialogBuilder(Activity activity) {
        super(activity);
    }

    @Override
    public void reset() {
        // Any throwable raised while hiding or detaching is swallowed, so reset() never propagates
        // an error to its caller.
        try {
            if(hangupView != null) {
                hangupView.setVisibility(View.GONE);
                ViewParent viewParent = hangupView.getParent();
                // Detaching is skipped once the activity is finishing; the banner still ends up
                // hidden by the GONE set above.
                if(viewParent != null && viewParent instanceof ViewGroup && !activity.isFinishing()) {
                    ((ViewGroup) viewParent).removeView(hangupView);
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void show() {
        hangupView = LayoutInflater.from(activity).inflate(R.layout.common_ui_hinaapp_common_permission_dialog_hangup_view, null, false);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dp values are converted to pixels: 44 dp from the top and 14 dp on each side. Width
        // fills the parent and height wraps the content.
        frameLayoutParams.topMargin = UiUtils.dip2px(activity, 44);
        frameLayoutParams.leftMargin = UiUtils.dip2px(activity, 14);
        frameLayoutParams.rightMargin = UiUtils.dip2px(activity, 14);
        // addContentView adds the banner next to the existing content, so it overlays that content
        // rather than replacing it.
        activity.addContentView(hangupView, frameLayoutParams);
        TextView message = hangupView.findViewById(R.id.tv_set_dialog_content);

        String des = getPermissionDescriptions();
        if (!TextUtils.isEmpty(des)) {
            message.setText(des);
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
        TextView titleTV = hangupView.findViewById(R.id.tv_permission_tittle);

        String title = getPermissionTitles();
        if (!TextUtils.isEmpty(title)) {
            titleTV.getPaint().setFakeBoldText(true);
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        } else {
            titleTV.setVisibility(View.GONE);
        }
    }
}

/*
 * Builds and shows a non-cancelable dialog explaining why permissions are needed. setPerms keeps
 * only the requested permissions that PermissionsHelper reports as unauthorized and drops coarse
 * location when fine location is also present. show creates the dialog, shows it, sets the
 * permission_instruction_layout view and fills it through apply. Title and body text come from the
 * static permissionInfo table, which pairs each known permission with a short name and an
 * explanation; a non-empty rationale replaces the body. The single button calls the positive
 * listener with BUTTON_POSITIVE and then dismisses the dialog.
 */
package com.taobao.trip.common.app.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.R;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionDialogBuilder {

    public static
    transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

    /**
     * Maps a permission string to a pair of short name for the title and explanation for the body;
     * permissions missing from the table are skipped in both texts. Filled once in the static
     * block at the end of the class.
     */
    private static final Map<String, Pair<String, String>> permissionInfo = new HashMap<>();

    /**
     * When non-empty, becomes the whole body text in place of the per-permission explanations.
     */
    private String rationale;
    private android.app.Activity activity;
    /**
     * Null until setPerms runs; then holds only the still-unauthorized permissions in the order
     * PermissionsHelper returns them.
     */
    private java.util.List<java.lang.String> permissions;
    private android.content.DialogInterface.OnClickListener positiveListener;

    /**
     * Only the activity is set here; showing without setPerms or setRationale hides both title and
     * body, leaving just the button.
     */
    public PermissionDialogBuilder(android.app.Activity activity) {
        this.activity = activity;
    }

    public PermissionDialogBuilder setRationale(String r) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((PermissionDialogBuilder) $ipChange.ipc$dispatch("setRationale.(Ljava/lang/String;)Lcom/taobao/trip/common/app/widget/PermissionDialogBuilder;", new Object[]{this, r}));
        }

        this.rationale = r;
        return this;
    }

    public PermissionDialogBuilder setPerms(java.lang.String[] p) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((PermissionDialogBuilder) $ipChange.ipc$dispatch("setPerms.([Ljava/lang/String;)Lcom/taobao/trip/common/app/widget/PermissionDialogBuilder;", new Object[]{this, p}));
        }

        // Filtered at call time, so a permission granted afterwards still shows until setPerms is
        // called again; dropCoarseIfFine edits this list in place, so it must support removal.
        List<String> permissions = PermissionsHelper.getAllUnauthorizedPermissions(p);
        dropCoarseIfFine(permissions);
        this.permissions = permissions;
        return this;
    }

    public PermissionDialogBuilder setPositiveButtonListener(
            android.content.DialogInterface.OnClickListener listener) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((PermissionDialogBuilder) $ipChange.ipc$dispatch("setPositiveButtonListener.(Landroid/content/DialogInterface$OnClickListener;)Lcom/taobao/trip/common/app/widget/PermissionDialogBuilder;", new Object[]{this, listener}));
        }

        this.positiveListener = listener;
        return this;
    }

    public void show() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("show.()V", new Object[]{this});
            return;
        }

        // The layout is inflated and set only after dialog.show, and any Throwable from showing or
        // filling it is logged rather than thrown to the caller.
        final AlertDialog dialog = createDialog();
        try {
            dialog.show();
            View view = LayoutInflater.from(activity).inflate(R.layout.permission_instruction_layout, null);
            dialog.setContentView(view);
            apply(dialog, view);

        } catch (Throwable e) {
            TLog.w("StackTrace", e);
        }

    }

    private AlertDialog createDialog() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((AlertDialog) $ipChange.ipc$dispatch("a.()Landroid/app/AlertDialog;", new Object[]{this}));
        }


        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.ZenvelixDialog).create();
        // Not cancelable, so back press and outside touch do not close it; only the button does.
        dialog.setCancelable(false);
        return dialog;
    }

    public void apply(final AlertDialog dialog, View view) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("apply.(Landroid/app/AlertDialog;Landroid/view/View;)V", new Object[]{this, dialog, view});
            return;
        }


        TextView content = view.findViewById(R.id.tv_permission_instruction_content);
        String contentText = buildContent();
        // A null or empty body hides the text view instead of leaving a blank area.
        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }

        TextView title = view.findViewById(R.id.tv_permission_instruction_title);
        String titleText = buildTitle();
        if (!TextUtils.isEmpty(titleText)) {
            // The paint's fake bold makes the title text bold.
            title.getPaint().setFakeBoldText(true);
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_permission_instruction_positive).setOnClickListener(
                new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if ($ipChange != null && $ipChange instanceof IpChange) {
                            $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, v});
                            return;
                        }


                        // The listener runs before dismiss, so it still sees the dialog showing.
                        if (positiveListener != null && dialog != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

        // Sets the window width to 270 dp converted to pixels with Utils.dip2px; show has already
        // shown the dialog by the time it calls apply.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = Utils.dip2px(view.getContext(), 270);
        dialog.getWindow().setAttributes(layoutParams);

    }

    private String buildTitle() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((String) $ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this}));
        }

        // No permissions gives a null title, which apply hides.
        if (permissions == null || permissions.size() == 0) {
            return null;
        }

        // Known short names follow the fixed prefix joined by 和; for storage and camera that gives
        // prefix + 存储和相机. If no permission is in permissionInfo, only the prefix comes back, so
        // the title still shows.
        StringBuilder sb = new StringBuilder("“云游”将要访问您的");
        boolean append = false;
        for (String perm : permissions) {
            Pair<String, String> info = permissionInfo.get(perm);
            if (info != null) {
                if (append) {
                    sb.append("和");
                }
                sb.append(info.first);
                append = true;

            }
        }
        return sb.toString();
    }

    private String buildContent() {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            return ((String) $ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this}));
        }


        // An explicit rationale is used even when permissions is null or empty.
        if (!TextUtils.isEmpty(rationale)) {
            return rationale;
        }

        if (permissions == null || permissions.size() == 0) {
            return null;
        }

        // With one permission its explanation is returned directly, or null if the permission is
        // not in the table, which hides the body.
        if (permissions.size() == 1) {
            Pair<String, String> info = permissionInfo.get(permissions.get(0));
            return info != null ? info.second : null;
        } else {
            // With several permissions each known explanation gets its own line; if none is known
            // the result is an empty string, which apply also hides.
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (String perm : permissions) {
                Pair<String, String> info = permissionInfo.get(perm);
                if (info != null) {
                    if (!first) {
                        sb.append('\n');
                    }
                    first = false;
                    sb.append(info.second);
                }
            }
            return sb.toString();
        }
    }

    private void dropCoarseIfFine(List<String> permissions) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("a.(Ljava/util/List;)V", new Object[]{this, permissions});
            return;
        }


        // One pass records whether both location permissions are present.
        boolean coarseLoc = false;
        boolean fineLoc = false;
        for (String perm : permissions) {
            if (TextUtils.equals(perm, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                coarseLoc = true;
            } else if (TextUtils.equals(perm, Manifest.permission.ACCESS_FINE_LOCATION)) {
                fineLoc = true;
            }
        }

        // Coarse is removed only when fine is present too, through the iterator so removal during
        // traversal is allowed; [coarse, camera, fine] becomes [camera, fine]. Without this the
        // title would name location twice, since both map to the same short name.
        if (coarseLoc && fineLoc) {
            Iterator<String> iterator = permissions.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    iterator.remove();
                }
            }
        }
    }

    static {
        ReportUtil.a(1922602132);
        permissionInfo.put(Manifest.permission.READ_EXTERNAL_STORAGE, Pair.create("存储", "以运行云游商家版存储数据"));
        // Fine and coarse location share the same short name and explanation.
        permissionInfo.put(Manifest.permission.ACCESS_FINE_LOCATION, Pair.create("位置", "云游将根据您的位置帮您查找附近适合的旅游信息。"));
        permissionInfo.put(Manifest.permission.ACCESS_COARSE_LOCATION, Pair.create("位置", "云游将根据您的位置帮您查找附近适合的旅游信息。"));
        permissionInfo.put(Manifest.permission.READ_CONTACTS, Pair.create("通讯录", "云游会在酒店，飞机，火车等服务中使用您的通讯录权限。"));
        permissionInfo.put(Manifest.permission.CAMERA, Pair.create("相机", "云游会在旅行笔记、在线签证、扫描二维码等服务中使用您的相机权限。"));
        permissionInfo.put(Manifest.permission.RECORD_AUDIO, Pair.create("麦克风", "云游会在旅行笔记、在线签证等服务中使用您的麦克风权限。"));
        permissionInfo.put(Manifest.permission.READ_PHONE_STATE, Pair.create("手机/电话信息", "为了正常识别手机设备、运营商网络和本机手机号，进行手机认证，保证账号安全，云游需要用到手机/电话权限。"));
    }
}

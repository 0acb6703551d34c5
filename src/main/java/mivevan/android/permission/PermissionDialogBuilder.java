/*
 * Builds and shows a non-cancelable dialog that explains permissions. setPermissions keeps only
 * permissions that are still denied, dropping coarse location when fine location is also denied.
 * The title and body use the explicit fields when those are set, otherwise text built from the
 * static permissionInfo table. show() creates the dialog, shows it, sets the inflated layout and
 * wires both buttons to the shared listener. That listener receives BUTTON_POSITIVE or
 * BUTTON_NEGATIVE before the dialog closes.
 */
package mivevan.android.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.util.Pair;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 权限说明弹窗
 */
public class PermissionDialogBuilder {

    protected Activity activity;
    protected String message;
    protected String title;
    protected List<String> permissions;
    protected String description;
    protected String positiveText;
    protected String negativeText;
    protected DialogInterface.OnClickListener listener;
    /**
     * Resolved from the GetIt service lookup when each builder is constructed.
     */
    protected Logger logger = GetIt.getService(Logger.class);

    /**
     * Maps a permission string to a pair of short name and explanation. Permissions missing from
     * this table add nothing to titles or descriptions.
     */
    static final Map<String, Pair<String, String>> permissionInfo = new HashMap<>();

    static {
        permissionInfo.put("android.permission.ACCESS_FINE_LOCATION", Pair.create("旅行定位", "为您推荐周边商品服务；帮助您发布内容时添加位置、快速填写地址"));
        permissionInfo.put("android.permission.ACCESS_COARSE_LOCATION", Pair.create("旅行定位", "为您推荐周边商品服务；帮助您发布内容时添加位置、快速填写地址"));
        permissionInfo.put("android.permission.READ_CONTACTS", Pair.create("通讯录", "开启后，可快速添加酒店入住人、机票乘机人等信息"));
        permissionInfo.put(Manifest.permission.CAMERA, Pair.create("摄像头", "开启后，帮助您扫码、拍摄，用于登录、识别、直接拍摄上传图片"));
        permissionInfo.put(Manifest.permission.RECORD_AUDIO, Pair.create("麦克风", "开启后，帮助您输入音视频、实现语音通话"));
        permissionInfo.put(Manifest.permission.READ_EXTERNAL_STORAGE, Pair.create("存储权限", "帮助您实现读取设备存储的图片和文件"));
    }

    public PermissionDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    protected void bindViews(final AlertDialog alertDialog, View view) {
        TextView message = view.findViewById(R.id.tv_set_dialog_content);

        // An explicit message takes precedence over text built from the permissions.
        if (!TextUtils.isEmpty(this.message)) {
            message.setText(this.message);

        } else {
            String des = getPermissionDescriptions();
            if (!TextUtils.isEmpty(des)) {
                message.setText(des);
                message.setVisibility(View.VISIBLE);
            } else {
                message.setVisibility(View.GONE);
            }

        }

        TextView title = view.findViewById(R.id.tv_permission_tittle);

        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
            title.getPaint().setFakeBoldText(true);
        } else {
            String accurate = getPermissionTitles();

            if (!TextUtils.isEmpty(accurate)) {
                title.getPaint().setFakeBoldText(true);
                title.setText(accurate);
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

        }

        TextView comfire = view.findViewById(R.id.tv_do_permission);

        if (!TextUtils.isEmpty(positiveText)) {
            comfire.setText(positiveText);
        }
        comfire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, so it still sees the dialog showing.
                if (listener != null && alertDialog != null) {
                    listener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        TextView cancel = view.findViewById(R.id.tv_fuck_permission);

        if (!TextUtils.isEmpty(negativeText)) {
            cancel.setText(negativeText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && alertDialog != null) {
                    listener.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                }

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        // Sets the window width to 270 dp in pixels. This only works after show() has created the
        // window.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = UiUtils.dip2px(view.getContext(), 270);
        alertDialog.getWindow().setAttributes(params);

    }

    /**
     * The base reset only drops the listener; it does not dismiss a dialog.
     */
    public void reset() {
        listener = null;
    }

    /**
     * Returns the prefix 请开启 followed by the known permission names joined with 和. For example,
     * CAMERA plus RECORD_AUDIO gives 请开启摄像头和麦克风. If none of the permissions is in the table, the
     * bare prefix is returned, not null.
     */
    protected String getPermissionTitles() {
        if (permissions == null || permissions.size() == 0) {
            return null;
        }
        StringBuilder permissionTitles = new StringBuilder(128);
        permissionTitles.append("请开启");
        boolean isFirstPermission = true;
        for (String permission : permissions) {
            Pair<String, String> permissionPair = permissionInfo.get(permission);
            if (permissionPair != null) {
                if(!isFirstPermission){
                    permissionTitles.append("和");
                }
                permissionTitles.append(permissionPair.first);
                isFirstPermission = false;
            }
        }
        return permissionTitles.toString();
    }

    protected String getPermissionDescriptions() {
        // An explicit description wins over anything derived from the permissions.
        if (!TextUtils.isEmpty(this.description)) {
            return description;
        }
        if (permissions == null || permissions.size() == 0) {
            return null;
        }
        int size = permissions.size();
        // With a single permission, an unknown key gives null. With several permissions, the known
        // explanations are joined by newlines, and an empty string results when none is known.
        if (size == 1) {
            Pair<String, String> permissionPair = permissionInfo.get(permissions.get(0));
            if (permissionPair != null) {
                return permissionPair.second;
            }
            return null;
        }
        StringBuilder des = new StringBuilder();
        boolean isFirstPermission = true;
        for(String permission : permissions){
            Pair<String, String> permissionPair = permissionInfo.get(permission);
            if(permissionPair !=null) {
                if(!isFirstPermission){
                    des.append('\n');
                }
                des.append(permissionPair.second);
                isFirstPermission = false;
            }
        }
        return des.toString();
    }

    public PermissionDialogBuilder setPermissions(String[] permissions) {
        boolean hasAccurate = false;
        boolean hasAmbiguous = false;
        // The cast requires getDeniedPermissions to return an ArrayList; any other List type
        // throws ClassCastException here.
        ArrayList<String> deniedPermissions = (ArrayList<String>) PermissionsHelper.getDeniedPermissions(permissions);
        for (String permission : deniedPermissions) {
            if (TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                hasAmbiguous = true;
            } else if (TextUtils.equals(permission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                hasAccurate = true;
            }
        }
        // When both location levels are denied, coarse is dropped so 旅行定位 is not named twice. For
        // example, [FINE, COARSE, CAMERA] becomes [FINE, CAMERA].
        if (hasAmbiguous && hasAccurate) {
            Iterator<String> iterator = deniedPermissions.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                if (TextUtils.equals(permission, Manifest.permission.ACCESS_COARSE_LOCATION)){
                    iterator.remove();
                }
            }
        }
        this.permissions = deniedPermissions;
        return this;
    }

    public void show() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Hina_Common_UI_Dialog).create();
        // Not cancelable, so back presses and outside touches are ignored and only the two buttons
        // close the dialog.
        alertDialog.setCancelable(false);
        try {
            // The dialog is shown first and its content replaced afterwards, so the custom layout
            // takes the place of the standard content. Any failure is logged rather than thrown.
            alertDialog.show();
            View view = LayoutInflater.from(activity).inflate(R.layout.common_ui_hinaapp_common_permission_dialog, null);
            alertDialog.setContentView(view);
            bindViews(alertDialog, view);
        } catch (Throwable e) {
            logger.w("StackTrace", e);
        }
    }
}

/*
 * Shows a page of app and device details as rows in a vertical container, and keeps a plain-text
 * copy of the same rows in a shared buffer. Whenever the page resumes, isMainThread clears both.
 * The two section builders then append a header and rows in a fixed order, so the text copy
 * follows the on-screen order. Every row goes through addActionRow. It writes the text line,
 * inflates the row view and attaches a long-press sheet whose copy-all and share items read the
 * buffer. Logging out through a row action rebuilds the page after a delay.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomInfo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.TimeZone;

public class AtomInfoActivity extends BaseActivity {
    
    /**
     * A new buffer replaces this one on every rebuild. The long-press handlers read the field when
     * tapped, so copy-all and share always give the latest rebuild's text.
     */
    public StringBuffer infoBuffer;
    /**
     * isMainThread uses this field without a null check, so it must be assigned before the first
     * onResume.
     */
    public LinearLayout listContainer;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_info_activity;
    }

    @Override
    public void initExtra() {
        setHeader("App信息");
        listContainer = findViewById(R.id.atom_info_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up values that changed while the page was hidden, such
        // as the login state.
        isMainThread();
    }

    // Rebuilds the list and the plain-text copy used for copying and sharing.
    public void isMainThread() {
        infoBuffer = new StringBuffer();
        // The buffer and the views are reset together so they stay in step. Skipping either one
        // would repeat every section on the next rebuild.
        listContainer.removeAllViews();
        addAppInfoSection();
        addDeviceInfoSection();
    }

    public void addAppInfoSection() {
        addSectionHeader("应用信息");

        EnvConstant env = UniApi.getEnvironment().getEnvConstant();

        // Any environment value not matched by these four checks, including null, falls through to
        // the last label.
        if (env == EnvConstant.DAILY) {
            addInfoRow("当前环境","日常", false);
        } else if (env == EnvConstant.DAILY2) {
            addInfoRow("当前环境","日常2", false);
        } else if (env == EnvConstant.SPEC) {
            addInfoRow("当前环境","安全生产", false);
        } else if (env == EnvConstant.PRECAST) {
            addInfoRow("当前环境","预发", false);
        } else {
            addInfoRow("当前环境","线上", false);
        }
        addInfoRow("UTDID", UniApi.getEnvironment().getUtdid(), true);
        // Logged in, the ID and nickname rows share one logout listener. Logged out, both rows
        // show "--" with a shared login listener.
        if (UniApi.getLogin().isLogin()) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getLogin().logout();
                    showMessage("");
                    // Refresh once the logout has had time to take effect.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissMessage();
                            showToast("退出登录成功", Toast.LENGTH_SHORT);
                            isMainThread();
                        }
                    }, 1000);
                }
            };
            // Falls back to the alternate ID when the primary user ID is null or empty.
            if (!TextUtils.isEmpty(UniApi.getLogin().getUserId())) {
                addActionRow("User ID", UniApi.getLogin().getUserId(), true, "退出登录", listener);
            } else {
                addActionRow("User ID", UniApi.getLogin().getAlternateUserId(), true, "退出登录", listener);
            }
            addActionRow("用户昵称", UniApi.getLogin().getUserNick(), true, "退出登录", listener);
        } else {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UniApi.getLogin().login(true);
                }
            };
            addActionRow("User ID", "--", true, "登录", listener);
            addActionRow("用户昵称", "--", true, "登录", listener);
        }

        PackageManager pm = getPackageManager();
        // Any failure here is swallowed. Rows after the failing call in this block are skipped,
        // but App Key below is still added.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                addInfoRow("App版本号", packageInfo.versionName, true);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo != null) {
                    int stringRs = appInfo.labelRes;
                    // The application label is cast to String, so the row shows its plain text.
                    addInfoRow("Display Name", (String) pm.getApplicationLabel(appInfo), true);
                }
                addInfoRow("Bundle Identifier", getPackageName(), true);
            }
        } catch (Throwable ignored) {
        }
        addInfoRow("App Key", UniApi.getEnvironment().getAppKey(), true);
    }

    public void addDeviceInfoSection() {
        addSectionHeader("设备信息");
        addInfoRow("IP地址", AtomUtil.getCellularIp(),false);
        addInfoRow("设备名称", AtomUtil.getBluetoothName(), true);
        addInfoRow("设备型号", Build.MODEL, true);
        addInfoRow("系统版本", Build.VERSION.RELEASE, true);
        // A width of 1080 and a height of 2340 produce the value "1080x2340".
        addInfoRow("分辨率", AtomUtil.getScreenWidth(this) + "x" + AtomUtil.getScreenHeight(this), true);
        addInfoRow("本地时区", TimeZone.getDefault().getDisplayName(), true);

    }

    public void addSectionHeader(String title) {
        // Each title is written with a newline before and after it, so the text copy starts with a
        // blank line and sections are separated by one.
        infoBuffer.append("\n");
        infoBuffer.append(title);
        infoBuffer.append("\n");
        View headerView = LayoutInflater.from(this).inflate(R.layout.atom_info_section_header, null);
        TextView header = headerView.findViewById(R.id.atom_info_section_title);
        header.setText(title);
        listContainer.addView(headerView);
    }

    public void addInfoRow(final String label, final String value, boolean hasTopBorder ) {
        // Passing no action name makes addActionRow hide the action view.
        addActionRow(label, value, hasTopBorder, null, null);
    }

    public void addActionRow(final String label, final String value, boolean hasTopBorder, String actionName, View.OnClickListener listener) {
        // Each row adds one line of the form label, full-width colon, value. A null value is
        // written as "null" by StringBuffer.
        infoBuffer.append(label);
        infoBuffer.append("：");
        infoBuffer.append(value);
        infoBuffer.append("\n");
        View rl = LayoutInflater.from(this).inflate(R.layout.atom_info_item, null);
        TextView labelTv = rl.findViewById(R.id.atom_info_item_label);
        TextView valueTv = rl.findViewById(R.id.atom_info_item_value);
        TextView actionTv = rl.findViewById(R.id.atom_info_item_action);
        // The action view is shown only for a non-empty name. Otherwise it stays hidden and the
        // listener is never attached.
        if (TextUtils.isEmpty(actionName)) {
            actionTv.setVisibility(View.GONE);
        } else {
            actionTv.setVisibility(View.VISIBLE);
            actionTv.setText(actionName);
            actionTv.setOnClickListener(listener);
        }
        View breakerView = rl.findViewById(R.id.atom_info_item_divider);
        // The divider is hidden only when the caller passes false, as the first row of each
        // section does.
        if (hasTopBorder) {
            breakerView.setVisibility(View.VISIBLE);
        } else {
            breakerView.setVisibility(View.GONE);
        }
        labelTv.setText(label);
        valueTv.setText(value);
        listContainer.addView(rl);
        // Long press offers copying this row, copying everything, or sharing everything.
        rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final AtomActionSheetDialog dialog = new AtomActionSheetDialog(v.getContext());
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies just this row, in the same label-colon-value form the buffer
                        // uses.
                        AtomUtil.copyToClipboard(v.getContext(), label + "：" + value);
                        showToast("复制成功", Toast.LENGTH_SHORT);
                    }
                });
                dialog.addItem("复制所有", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AtomUtil.copyToClipboard(v.getContext(), infoBuffer.toString());
                        showToast("复制成功", Toast.LENGTH_SHORT);
                    }
                });
                dialog.addItem("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent();
                        shareIntent.setType("text/plain");
                        shareIntent.setClass(v.getContext(), mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity.class);
                        // The share screen receives the full text copy along with a fixed title.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, infoBuffer.toString());
                        shareIntent.putExtra(Intent.EXTRA_TITLE, "应用信息");
                        v.getContext().startActivity(shareIntent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

}

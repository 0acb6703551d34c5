/*
 * Shows the saved details of one page-stack entry, found by the "historyKey" intent extra, as a
 * vertical list of title/value rows. initExtra resolves the PageStack.PageInfo, or shows a toast
 * and finishes if the lookup fails or throws. It then calls addDetailRow for the visit time,
 * simple name, class name, url and, when present, extras. Tapping a row opens a detail viewer
 * through copyText, and a long press opens an action sheet through showShareMenu. Both read the
 * pageInfo field set in initExtra, so rows must only be added after it is assigned.
 */
package mivevan.android.FAtomKitAndroid.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import mivevan.android.FAtomKitAndroid.PageStack;
import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AtomHistoryDetailActivity extends BaseActivity {
    /**
     * Holds one inflated row per addDetailRow call; emptied before the rows are added so it only
     * shows rows built in initExtra.
     */
    public LinearLayout historyContainer;
    /**
     * Set once in initExtra; the "share all" and "copy all" menu items serialize this whole object
     * with fastjson.
     */
    public PageStack.PageInfo pageInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_history_detail;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    @Override
    public void initExtra() {
        setHeader("详情");
        setDetail("长按可以把抓包数据分享出去!");

        historyContainer = findViewById(R.id.cP);
        historyContainer.removeAllViews();
        // Any Throwable during the lookup is treated the same as a missing entry.
        try {
            String key = getIntent().getStringExtra("historyKey");
            pageInfo = PageStack.getInstance().findPage(key);
        } catch (Throwable e) {
            pageInfo = null;
            e.printStackTrace();
        }
        // finish() does not stop this method, so the return is needed to avoid building rows from
        // a null pageInfo.
        if (null == pageInfo) {
            showToast("信息不存在", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // The timestamp is formatted down to milliseconds. A formatting failure is swallowed, so
        // only the time row is left out and the other rows still appear.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS",Locale.CHINA);
            String time = format.format(new Date(pageInfo.timestamp));
            addDetailRow("访问时间", time, time);
        } catch (Throwable e) {

        }
        // Passing null as copyValue hides the arrow and makes a tap do nothing, but a long press
        // can still share the shown value.
        addDetailRow("activity", pageInfo.simpleName, null);
        addDetailRow("详情", pageInfo.className, pageInfo.className);
        addDetailRow("url", pageInfo.url, pageInfo.url);
        if (null != pageInfo.extras) {
            // The row shows fixed link text, and the full extras string goes only into copyValue,
            // so the contents appear only in the viewer or when shared.
            addDetailRow("参数", "点击查看", pageInfo.extras.toString());
        }
    }

    /**
     * Rows with an empty title are skipped entirely, while an empty value is still shown. The
     * arrow is visible exactly when copyText would act on a tap.
     */
    public void addDetailRow(final String title, final String value, final String copyValue) {
        if (!TextUtils.isEmpty(title)) {
            View v = View.inflate(this, R.layout.atom_layout_history_detail_item, null);
            TextView titleView = v.findViewById(R.id.cS);
            TextView valueView = v.findViewById(R.id.cR);
            ImageView arrowView = v.findViewById(R.id.cQ);

            titleView.setText(title);
            valueView.setText(value);
            if (!TextUtils.isEmpty(copyValue)) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyText(title, copyValue);
                }
            });
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press.
                    showShareMenu(title, value, copyValue);
                    return true;
                }
            });
            historyContainer.addView(v);
        }
    }

    public void showShareMenu(final String title, final String value, final String copyValue) {
        final AtomActionSheetDialog dialog = new AtomActionSheetDialog(this);
        // Prefers copyValue and falls back to the displayed value. For example, the activity row
        // (copyValue null) shares the simple name, and the extras row shares the extras string
        // rather than its link text.
        final String shareText = !TextUtils.isEmpty(copyValue) ? copyValue : value;
        dialog.addItem("分享所有", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setType("text/plain");
                // The explicit class sends the intent to the in-app AtomShareActivity instead of a
                // system chooser.
                shareIntent.setClass(v.getContext(), AtomShareActivity.class);
                shareIntent.putExtra(Intent.EXTRA_TEXT, JSON.toJSONString(pageInfo));
                AtomHistoryDetailActivity.this.startActivity(shareIntent);
                dialog.dismiss();
            }
        });
        dialog.addItem("分享" + title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setType("text/plain");
                shareIntent.setClass(v.getContext(), AtomShareActivity.class);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // Only the single-field share passes the row title, as EXTRA_TITLE.
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                AtomHistoryDetailActivity.this.startActivity(shareIntent);
                dialog.dismiss();
            }
        });
        dialog.addItem("复制所有", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtomUtil.copyToClipboard(v.getContext(), JSON.toJSONString(pageInfo));
                showToast("已复制到剪切板", Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });
        dialog.addItem("复制" + title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtomUtil.copyToClipboard(v.getContext(), shareText);
                showToast("已复制到剪切板", Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Despite its name, this opens AtomUtil.openDetailViewer with the label as the title rather
     * than writing to the clipboard. Null or empty text does nothing.
     */
    public void copyText(String label, String text) {
        if (!TextUtils.isEmpty(text)) {
            AtomUtil.openDetailViewer(AtomHistoryDetailActivity.this, label, text);
        }
    }
}

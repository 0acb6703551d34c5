/*
 * Shows the details of one captured network request. initExtra takes the log bean stored under
 * "atomNetworkViewDetail" in GhostHouse, or closes the screen when there is none. It then adds one
 * row per field to infoContainer through addInfoRow. Tapping a row opens its copy text in a detail
 * viewer. A long press opens showShareDialog, which shares or copies either that row's text or the
 * whole bean as JSON. The logBean field links initExtra to the dialog callbacks, which read it
 * after the rows are built.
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
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.bean.AtomNetworkLogBean;
import mivevan.android.FAtomKitAndroid.common.AtomActionSheetDialog;
import mivevan.android.FAtomKitAndroid.common.GhostHouse;
import mivevan.android.FAtomKitAndroid.plugins.AtomShare.AtomShareActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkLogDetailActivity extends BaseActivity{
    public AtomNetworkLogBean logBean;

    static {
        ReportUtil.markClassLoaded(414813829);
    }

    public LinearLayout infoContainer;

    @Override
    public void initExtra() {
        setHeader("详情");
        setDetail("长按可以把抓包数据分享出去!");
        infoContainer = findViewById(R.id.network_log_info_container);
        // Clears rows from any earlier call so a second run of initExtra does not duplicate them.
        infoContainer.removeAllViews();
        try {
            // Any Throwable from the lookup or the cast counts as a missing entry, and the null
            // check below handles it.
            logBean = (AtomNetworkLogBean) GhostHouse.getInstance().take("atomNetworkViewDetail");
        } catch (Throwable e) {
            logBean = null;
            e.printStackTrace();
        }
        if (logBean == null) {
            showToast("信息不存在", Toast.LENGTH_SHORT);
            // The return after finish is needed because finish does not stop this method, and the
            // rows below would dereference a null bean.
            finish();
            return;
        }
        // The third argument is the copy text. Passing null, as Method and Status Code do, hides
        // the row's icon and makes sharing fall back to the displayed text.
        addInfoRow("Request Url", logBean.requestUrl,logBean.requestUrl);
        addInfoRow("Method", logBean.method,null);
        addInfoRow("Status Code", logBean.statusCode,null);
        addInfoRow("Request Header", "点击查看", logBean.requestHeader);
        // An empty body shows a "null" label, but the empty string is still passed as copy text,
        // so the icon stays hidden.
        addInfoRow("Request Body", !TextUtils.isEmpty(logBean.requestBody) ? "点击查看": "null", logBean.requestBody);
        // requestTime is treated as epoch milliseconds and formatted to millisecond precision.
        addInfoRow("Start Time", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss.SSS", Locale.CHINA).format(new Date(logBean.requestTime)),null);
        addInfoRow("Response Header", "点击查看", logBean.responseHeader);
        addInfoRow("Response Body", "点击查看", logBean.responseBody);
    }

    public void addInfoRow(final String title ,String text,final String copyText) {
        // A row with an empty title is skipped entirely, with no view and no listeners.
        if (TextUtils.isEmpty(title))
            return;
        View infoRow = View.inflate(this, R.layout.item_network_log_info,null);
        TextView titleTV = infoRow.findViewById(R.id.network_log_info_title);
        TextView bodyTV = infoRow.findViewById(R.id.network_log_info_text);
        ImageView copyView = infoRow.findViewById(R.id.network_log_info_more);
        titleTV.setText(title);
        bodyTV.setText(text);
        if (!TextUtils.isEmpty(copyText))
            copyView.setVisibility(View.VISIBLE);
        else
            copyView.setVisibility(View.GONE);
        // The tap always opens the viewer, even when copyText is null and the icon is hidden.
        infoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AtomUtil.openDetailViewer(view.getContext(),title,copyText);
            }
        });
        infoRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showShareDialog(title,text,copyText);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        // Rows appear in the order of the calls in initExtra.
        infoContainer.addView(infoRow);
    }

    public void showShareDialog(final String title,String text,String copyText) {
        final AtomActionSheetDialog dialog = new AtomActionSheetDialog(this);
        // Example: the Method row has no copy text and displays "GET", so both per-row actions use
        // "GET". The Request Url row uses the URL passed as its copy text.
        final String shareText = TextUtils.isEmpty(copyText) ? text : copyText;
        dialog.addItem("分享所有",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("text/plain");
                intent.setClass(v.getContext(), AtomShareActivity.class);
                // The whole bean is serialised with fastjson, and its requestApi becomes the share
                // title, not the row title.
                intent.putExtra(Intent.EXTRA_TEXT, JSON.toJSONString(logBean));
                intent.putExtra(Intent.EXTRA_TITLE, logBean.requestApi);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.addItem("分享"+title,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("text/plain");
                intent.setClass(v.getContext(), AtomShareActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_TITLE, title);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.addItem("复制所有",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtomUtil.copyToClipboard(v.getContext(), JSON.toJSONString(logBean));
                showToast("已复制到剪切板", Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });
        dialog.addItem("复制"+title,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtomUtil.copyToClipboard(v.getContext(), shareText);
                showToast("已复制到剪切板", Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_network_log_detail;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}

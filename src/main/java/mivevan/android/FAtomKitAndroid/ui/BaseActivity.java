/*
 * Abstract base screen that builds a shared frame: it inflates a common layout, wires the close,
 * feedback and environment-label controls, and shows the device IP and current environment name.
 * Subclasses supply getLayoutResId and initExtra, and onCreate calls them in that order, so views
 * from the subclass layout already exist when initExtra runs. The remaining methods are helpers: a
 * progress message via UIHelper, a centered toast usable from any thread, a detail panel, and
 * handling of a scan result for request code 1001.
 */
package mivevan.android.FAtomKitAndroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomFeedBackDialog;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.environment.EnvConstant;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

public abstract class BaseActivity extends Activity implements TrackParams {
    public TextView ipView;

    static {
        ReportUtil.a(1581407151);
        ReportUtil.a(-901327307);
    }

    public ViewStub extraViewStub;
    public TextView titleView;
    public TextView detailView;
    public View detailContainer;
    public TextView envView;
    public UIHelper uiHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view work; showMessage and dismissMessage rely on it, so they only
        // work after onCreate.
        uiHelper = new UIHelper(this);
        setContentView(R.layout.atom_layout_base);
        extraViewStub = findViewById(R.id.j);
        titleView = findViewById(R.id.y);
        detailView = findViewById(R.id.x);
        detailContainer = findViewById(R.id.w);
        // The detail panel starts hidden until setDetail receives non-empty text.
        detailContainer.setVisibility(View.GONE);
        envView = findViewById(R.id.m);
        envView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        // The environment label is hidden on the main atom page only
        if("AtomActivity".equalsIgnoreCase(BaseActivity.this.getClass().getSimpleName())){
            // The match is on the simple class name, case-insensitive, so a subclass of that
            // activity with a different name still shows the label.
            envView.setVisibility(View.GONE);
        }else{
            envView.setVisibility(View.VISIBLE);
        }

        ipView = findViewById(R.id.t);
        // The IP is read once at creation and is not refreshed later.
        ipView.setText("手机IP地址：" + AtomUtil.getCellularIp());
        envView.setText("【" + getEnvName() + "】");
        findViewById(R.id.i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AtomFeedBackDialog(v.getContext()).show();
            }
        });
        int layoutResId = getLayoutResId();
        // Zero or a negative id leaves the stub uninflated, but initExtra still runs; for example,
        // returning 0 yields only the shared frame.
        if (layoutResId > 0) {
            extraViewStub.setLayoutResource(layoutResId);
            extraViewStub.inflate();
        }
        initExtra();
    }

    public abstract void initExtra();

    public abstract int getLayoutResId();

    public void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this, AtomSettingActivity.class);
        startActivity(intent);
    }

    public String getEnvName() {
        // The constant is compared in sequence, fetching the environment again for each test; any
        // constant not listed falls through to the last label, so DAILY2 matches only after the
        // first four comparisons fail.
        return UniApi.getEnvironment().getEnvConstant() == EnvConstant.INVALIDE ? "无效" : UniApi.getEnvironment().getEnvConstant() == EnvConstant.RELEASE_BETA ? "beta" : UniApi.getEnvironment().getEnvConstant() == EnvConstant.PRECAST ? "预发" : UniApi.getEnvironment().getEnvConstant() == EnvConstant.DAILY ? "日常" : UniApi.getEnvironment().getEnvConstant() == EnvConstant.DAILY2 ? "日常二套" : UniApi.getEnvironment().getEnvConstant() == EnvConstant.MOCK ? "mock" : UniApi.getEnvironment().getEnvConstant() == EnvConstant.SPEC ? "安全生产" : "线上";
    }

    public void setDetail(String detail) {
        // Null or empty text hides the panel, but the previous text stays in detailView.
        if (!TextUtils.isEmpty(detail)) {
            detailView.setText(detail);
            detailContainer.setVisibility(View.VISIBLE);
        } else {
            detailContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing zero for both animations suppresses the transition animation when this screen
        // pauses.
        this.overridePendingTransition(0, 0);
    }

    public void showMessage(final String message) {
        uiHelper.showProgressWithCancel(message, false, null, true);
    }

    public void dismissMessage() {
        uiHelper.dismissProgress();
    }

    public void showToast(final String message, final int duration) {
        // On the main thread the toast is shown directly with the activity context; otherwise it
        // is posted to the UI thread and built there with the application context.
        if (isMainThread()) {
            Toast toast = Toast.makeText(this, message, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), message, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1001 is handled; other request codes are ignored after the superclass call.
        switch (requestCode) {
            // Result of a QR code scan
            case 1001: {
                // A null intent, missing extras or empty content all lead to the "no valid code"
                // toast instead of a clipboard copy.
                if (data != null && data.getExtras() != null && !TextUtils.isEmpty(data.getExtras().getString("scan_content"))) {
                    AtomUtil.copyToClipboard(BaseActivity.this, data.getExtras().getString("scan_content"));
                    showToast("二维码信息已经复制到剪切板", Toast.LENGTH_SHORT);
                } else {
                    showToast("未发现有效二维码", Toast.LENGTH_SHORT);
                }
            }
            break;
            default:
                break;
        }
    }

    private boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it counts as not the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void setHeader(String title) {
        // titleView is assigned in onCreate, so calling this earlier fails.
        titleView.setText(title);
    }
}

/*
 * A Nav preprocessor that blocks navigation for intents whose data scheme is disguiser and lets
 * every other intent through, including a null intent.
 */
package com.tmall.wireless.disguiser.util;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DisguiserNavPreprocessor implements Nav.NavPreprocessor {

    private Application application;
    private Handler handler;

    static {
        ReportUtil.a(714056596);
        ReportUtil.a(-234059470);
    }

    @Override
    public boolean beforeNavTo(Intent intent) {
        // return true表示允许导航打开Activity，return false表示拦截导航
        // Example: 这里简单演示如何根据scheme拦截非法的Scheme跳转
        try {
            // An intent without data throws here, and the catch turns that into returning true, so
            // such intents proceed. The scheme comparison is case-sensitive.
            if (intent != null && intent.getData().getScheme().equals("disguiser")) {
                // The toast is posted only when a handler is set, but the navigation is blocked in
                // either case.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(application, "test beforeNavTo", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return false; // 拦截针对该scheme的导航请求
            }
        } catch (Throwable e) {
            // ignore
        }
        return true; // 如果有问题就安静的失败，不影响原有的流程
    }
}

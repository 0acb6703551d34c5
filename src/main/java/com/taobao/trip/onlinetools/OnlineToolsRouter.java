/*
 * Acts as an invisible pass-through screen: on creation it reads the launching intent's data URI
 * and routes it, then finishes itself. A URI whose path equals pushTaskPath goes to
 * PushAction.sendScanResult together with the application, and any other URI is opened through
 * Nav. Each overridden method first checks the static $ipChange. When it is set, the call goes to
 * its ipc$dispatch with a signature string and the arguments, and the local body does not run.
 */
package com.taobao.trip.onlinetools;

import android.net.Uri;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.onlinetools.push.PushAction;

/**
 * Desc: 线上工具入口
 */
public class OnlineToolsRouter extends BaseActivity {
    public static transient volatile IpChange $ipChange;

    /**
     * Matched against Uri.getPath() by exact string equality, so a trailing slash or a change of
     * case sends the URI to Nav instead.
     */
    public String pushTaskPath = "/tools/pushTestAction/UpdatePushTask.do";

    static {
        ReportUtil.a(1266041523);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onCreate(savedInstanceState);
            Uri data = getIntent().getData();
            if (data != null) {
                String path = data.getPath();
                if (this.pushTaskPath.equals(path)) {
                    new PushAction().sendScanResult(data, getApplication());
                } else {
                    Nav.from(this).toUri(data);
                }
            }
            // Runs whether or not a URI was present, so a launch without data closes at once and
            // shows nothing.
            finish();
            return;
        }
        ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return null;
        }
        return (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return null;
        }
        return (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
    }
}

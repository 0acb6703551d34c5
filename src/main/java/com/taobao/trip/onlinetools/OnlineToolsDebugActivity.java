/*
 * Shows a debug screen with the current environment label, identifiers and app version. It also
 * checks a fixed gateway URL in the background to decide whether to reveal an extra button.
 * onCreate fills the text view first and then starts the request. On success the worker hands over
 * to showDebugButton, which switches to the UI thread before touching views. Every method and
 * anonymous callback first checks its hot-reload hook $ipChange and forwards to an installed patch
 * instead of running its own body.
 */
package com.taobao.trip.onlinetools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

public class OnlineToolsDebugActivity extends FragmentActivity {
    public static transient volatile IpChange $ipChange;
    /**
     * Requested once per onCreate. The button appears only when this endpoint answers with status
     * 200 and the expected success string as the first ret entry.
     */
    private String debugUrl = "https://acs.waptest.example/gw/mtop.common.gettimestamp/*/?data=%7B%7D";
    private TextView infoText;
    private NavgationbarView navBar;
    /**
     * Built at construction with this activity, before onCreate runs. It is used only for the
     * toast after the button is clicked.
     */
    private UIHelper uiHelper = new UIHelper(this);

    static {
        ReportUtil.a(-898862120);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        // super.onCreate and setContentView must come before the findViewById calls, which would
        // otherwise find no views to bind.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinetools_debug_activity);
        this.navBar = findViewById(R.id.trip_navbar);
        this.navBar.setTitle("App Info");
        this.navBar.showLeftBack(new OnSingleClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override // com.taobao.trip.commonui.OnSingleClickListener
            public void onSingleClick(View v) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onSingleClick.(Landroid/view/View;)V", new Object[]{this, v});
                } else {
                    // The back arrow in the navigation bar just closes this screen.
                    OnlineToolsDebugActivity.this.finish();
                }
            }
        });
        this.infoText = findViewById(R.id.tv_info);
        // Runs on the main thread and fills infoText, so it needs the view bound just above. The
        // network check then starts without blocking.
        showAppInfo();
        requestDebugStatus();
    }

    private void requestDebugStatus() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        } else {
            // The request below is sent synchronously, so it runs on the shared executor instead
            // of the main thread.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    try {
                        Network degradableNetwork = new DegradableNetwork(OnlineToolsDebugActivity.this);
                        Request request = new RequestImpl(OnlineToolsDebugActivity.this.debugUrl);
                        request.setFollowRedirects(true);
                        Response response = degradableNetwork.syncSend(request, this);
                        // Any status other than 200 ends the check silently, and the button stays
                        // hidden.
                        if (response.getStatusCode() == 200) {
                            byte[] content = response.getBytedata();
                            // The literal is the receiver of equals, so a null first ret entry
                            // just fails the test. A body that is not JSON, or that lacks ret,
                            // throws and lands in the catch below.
                            if ("SUCCESS::接口调用成功".equals(JSON.parseObject(new String(content)).getJSONArray("ret").getString(0))) {
                                OnlineToolsDebugActivity.this.showDebugButton();
                            }
                        }
                    } catch (Throwable e) {
                        // Failures are only logged. The screen keeps showing the app info with no
                        // button.
                        Log.e("OnlineTools", e.getMessage(), e);
                    }
                }
            });
        }
    }

    private void showDebugButton() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else {
            // Called from the executor thread, so the view work is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    Button openDebug = OnlineToolsDebugActivity.this.findViewById(R.id.btn_debugable);
                    // The button stays hidden until this point.
                    openDebug.setVisibility(View.VISIBLE);
                    openDebug.setOnClickListener(new OnSingleClickListener() {
                        public static transient volatile IpChange $ipChange;

                        @Override // com.taobao.trip.commonui.OnSingleClickListener
                        public void onSingleClick(View v) {
                            IpChange ipChange = $ipChange;
                            if (ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("onSingleClick.(Landroid/view/View;)V", new Object[]{this, v});
                                return;
                            }
                            // Runs only on click, never at startup. The toast follows regardless,
                            // since this call's result is not checked.
                            TLogInitializer.a().a(true);
                            OnlineToolsDebugActivity.this.uiHelper.toast("开启成功", Toast.LENGTH_SHORT);
                        }
                    });
                }
            });
        }
    }

    private void showAppInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        IEnvironment env = EnvironmentManager.getInstance().getEnvironment();
        EnvironmentManager.EnvConstant envName = env.getEnvironmentName();
        // Stays empty for any environment not listed below, which leaves the first info line
        // blank.
        String envStr = "";
        // Enum constants are compared with ==. For example, RELEASE_BETA yields the label Beta_ on
        // the first line.
        if (envName == EnvironmentManager.EnvConstant.PRECAST) {
            envStr = "预发";
        } else if (envName == EnvironmentManager.EnvConstant.DAILY) {
            envStr = "日常";
        } else if (envName == EnvironmentManager.EnvConstant.MOCK) {
            envStr = "MOCK";
        } else if (envName == EnvironmentManager.EnvConstant.RELEASE_BETA) {
            envStr = "Beta_";
        } else if (envName == EnvironmentManager.EnvConstant.RELEASE) {
            envStr = "线上";
        }
        String ttid = env.getTTID();
        String uttdid = UTUtdid.a(this).a();
        StringBuilder sb = new StringBuilder();
        // Four lines in a fixed order: environment label, ttId, uttdid and app version, each
        // ending with a newline.
        sb.append(envStr).append("\n");
        sb.append("ttId: ").append(ttid).append("\n");
        sb.append("uttdid: ").append(uttdid).append("\n");
        sb.append("appVersion: ").append(Utils.GetAllAppVersion(this)).append("\n");
        this.infoText.setText(sb.toString());
    }

    // Lets a hot-reload patch call the superclass implementations by signature hash.
    public static Object ipc$super(OnlineToolsDebugActivity target, String signature, Object... args) {
        try {
            // Only onCreate is bridged, so a patch can reach FragmentActivity.onCreate through
            // super$onCreate. Any other signature hash raises InstantReloadException, which the
            // catch rethrows unchanged.
            switch (signature.hashCode()) {
                case -641568046:
                    target.super$onCreate((Bundle) args[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            signature, Integer.valueOf(signature.hashCode()), "com/taobao/trip/onlinetools/OnlineToolsDebugActivity"));
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Throws the argument unchanged with no checked-exception declaration, since T is inferred as
     * unchecked. Callers write throw rethrow$(...) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

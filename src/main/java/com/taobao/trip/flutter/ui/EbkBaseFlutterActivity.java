/*
 * Hosts a Flutter page in a FlutterBoost activity and supplies its tracking data through
 * TrackUrlParams. onCreate sets up FlutterStateKeeper, lets the container build, then keeps the
 * intent's url extra. getPageName derives a name from that url, and getPageSpmCnt uses the name as
 * a key into EbkAppPlugin's shared utTrackParams map. Permission results go to PermissionsHelper
 * and activity results go to the ImageProcessUtil singleton, each after the superclass has handled
 * them. Every override first checks the static $ipChange hook and, when it is set, hands the call
 * to it instead of running its own body.
 */
package com.taobao.trip.flutter.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.log.TLog;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.flutter.SerializableMap;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.flutter.router.FlutterStateKeeper;
import com.taobao.trip.flutter.utils.ImageProcessUtil;
import com.taobao.trip.flutter_plugins.EbkAppPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * FlutterBoost容器相关
 */
public class EbkBaseFlutterActivity extends BoostFlutterActivity implements TrackUrlParams {
    /**
     * A static hook shared by all instances. When it is non-null, each override passes its
     * signature string and arguments, with this first, to ipc$dispatch and returns that result.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1089245123);
        ReportUtil.a(-576525879);
    }

    /**
     * Filled in only by onCreate and read only by getPageName, so a page name is not available
     * before onCreate has run.
     */
    private String pageUrl;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
            return;
        }
        // Runs before super.onCreate, so the state keeper is initialized before the container's
        // own creation logic executes.
        FlutterStateKeeper.getInstance().init("EbkBaseFlutterActivity");
        super.onCreate(bundle);
        pageUrl = getIntent().getStringExtra("url");
    }

    //页面URL参数
    @Override
    public Map getContainerUrlParams() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("getContainerUrlParams.()Ljava/util/Map;", new Object[]{this});
        }
        // If the params extra is present it must hold a SerializableMap, or the cast throws
        // ClassCastException. Without the extra a new empty HashMap is returned, so this method
        // never returns null.
        return getIntent().hasExtra("params") ? ((SerializableMap) getIntent().getSerializableExtra("params")).getMap() : new HashMap();
    }

    //设置页面URL
    @Override
    public String getCurrentUrl() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCurrentUrl.()Ljava/lang/String;", new Object[]{this});
        }
        return null;
    }

    //设置页面名称
    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return Uri.parse(pageUrl).getHost();
        } catch (Exception e){
            TLog.loge("EbkBaseFlutterActivity", "getPageNameFailed :: " + e.toString());
        }
        return null;
    }

    //设置SPM埋点
    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        // Returns null while EbkAppPlugin has no map set. Otherwise it returns the entry stored
        // under this page's name.
        return EbkAppPlugin.utTrackParams != null ? EbkAppPlugin.utTrackParams.get(getPageName()) : null;
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限集合
     * @param grantResults 返回码返回值
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onRequestPermissionsResult.(I[Ljava/lang/String;[I)V", new Object[]{this, new Integer(requestCode), permissions, grantResults});
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass sees the result first. PermissionsHelper then gets the same arrays
        // together with this activity.
        PermissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 页面返回结果回调，交给ImageProcessUtil处理
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the superclass, passing this activity and the unchanged codes and data to the
        // ImageProcessUtil singleton.
        ImageProcessUtil.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Gives hook code access to the superclass versions of onCreate, onRequestPermissionsResult
     * and onActivityResult. The signature's hash code selects a private super$ bridge, and boxed
     * numbers in args are unboxed in order. Any other signature throws InstantReloadException
     * naming the signature, its hash and this class.
     */
    public static Object ipc$super(EbkBaseFlutterActivity activity, String methodSignature, Object... args) {
        try {
            switch (methodSignature.hashCode()) {
                case -641568046:
                    activity.super$onCreate((Bundle) args[0]);
                    break;
                case 602429250:
                    activity.super$onRequestPermissionsResult(((Number) args[0]).intValue(), (String[]) args[1],
                            (int[]) args[2]);
                    break;
                case 1257714799:
                    activity.super$onActivityResult(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                            (Intent) args[2]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodSignature, Integer.valueOf(methodSignature.hashCode()), "com/taobao/trip/flutter/ui/EbkBaseFlutterActivity"));
            }
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable passes through
     * unwrapped and undeclared. The RuntimeException return type only lets callers write throw
     * before the call.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A static method cannot call super, so these private bridges do that for ipc$super.
     */
    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

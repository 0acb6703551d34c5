/*
 * A Flutter container that makes its drawing surface see-through. After the base onCreate, it
 * checks whether rendering uses a surface. In that case it reads the private renderSurface field
 * of the FlutterView by reflection and, for a FlutterSurfaceView, switches its holder to a
 * transparent pixel format.
 */
package com.taobao.trip.flutter;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.common.utils.ReflectionUtils;

import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.RenderSurface;

/**
 * 透明的FlutterActivity
 */
public class TripTransparentFlutterActivity extends TripFlutterActivity {

    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(407452968);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        //解决透明问题
        if (getRenderMode() == io.flutter.embedding.android.RenderMode.surface) {
            // Depends on the field being named renderSurface. If the read yields null, the
            // instanceof check below is false and nothing changes.
            RenderSurface renderSurface = (RenderSurface) ReflectionUtils.getFieldValue(getFlutterView(), "renderSurface");
            if (renderSurface instanceof FlutterSurfaceView) {
                FlutterSurfaceView flutterSurfaceView = (FlutterSurfaceView) renderSurface;
                flutterSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
        }
    }

    @Override
    public BoostFlutterActivity.BackgroundMode getBackgroundMode() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (BoostFlutterActivity.BackgroundMode) change.ipc$dispatch("getBackgroundMode.()Lcom/idlefish/flutterboost/containers/BoostFlutterActivity$BackgroundMode;", new Object[]{this});
        } else {
            // Reports the opaque background mode to the base container unless a forwarded
            // implementation answers instead.
            return BoostFlutterActivity.BackgroundMode.opaque;
        }
    }

    public static Object ipc$super(TripTransparentFlutterActivity activity, String s, Object... os) {
        try {
            // Only the onCreate hash is supported; any other method string throws
            // InstantReloadException.
            if (s.hashCode() != -641568046) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "com/taobao/trip/flutter/TripTransparentFlutterActivity"));
            }
            activity.super$onCreate((Bundle) os[0]);
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

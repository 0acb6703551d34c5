/*
 * Implements twelve callback interfaces in one adapter. Each of the twelve constructors stores a
 * single target, and each callback method casts that target to the type its matching constructor
 * accepts, then passes its own arguments on. Only the callback paired with the constructor used
 * may be invoked: an instance built from a SceneManager handles onScreenShot, but onStats would
 * fail with ClassCastException. No kind field records which pairing applies, so keeping them
 * matched is up to the code that registers the listener.
 */
package app.bridge;

import android.net.Uri;
import android.view.View;

import androidx.preference.Preference;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson2.function.Consumer;
import com.alibaba.fastjson2.reader.ObjectReaderCreator;
import com.hihonor.push.sdk.HonorMessageService;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.android.diagnose.collector.AbnormalCollector;
import com.taobao.android.diagnose.scene.SceneManager;
import com.taobao.android.diagnose.scene.SceneObserver;
import com.taobao.android.tcrash.monitor.Monitor;
import com.taobao.android.tcrash.monitor.TCrashCachedMonitor;
import com.taobao.trip.flutter.InitFlutterWork;
import com.taobao.trip.flutter.TripFlutterActivity;
import com.taobao.trip.flutter.utils.FlutterUtil;
import com.taobao.trip.flutter.utils.MethodChannelManager;

import mivevan.android.h5inspector.ui.H5DebugSettingsFragment;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.loginIml.TripUserLoginFragment;
import mivevan.android.loginIml.tip.UrgentTipListener;
import mivevan.android.loginIml.tip.UrgentTipModel;

import io.flutter.embedding.android.KeyChannelResponder;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.util.ViewUtils;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopStatsListener;

// Adapter that forwards a single callback to the target object it was created with.
public final class ForwardingListener implements Consumer, com.hihonor.push.sdk.u, MtopStatsListener,
        SceneObserver.ISceneListener, TCrashCachedMonitor.Consumer, FlutterBoost.Callback,
        MethodChannelManager.OnActivityFinishListener,
        LocationManager.LocationChangeNotifyListener, androidx.preference.Preference.OnPreferenceChangeListener, UrgentTipListener,
        KeyEventChannel.EventResponseHandler, ViewUtils.ViewVisitor {

    /**
     * Its real type depends on the constructor, and every callback method casts it without any
     * check.
     */
    public final Object target;

    public ForwardingListener(HonorMessageService target) {
        this.target = target;
    }

    public ForwardingListener(AbnormalCollector target) {
        this.target = target;
    }

    public ForwardingListener(SceneManager target) {
        this.target = target;
    }

    public ForwardingListener(Monitor target) {
        this.target = target;
    }

    public ForwardingListener(InitFlutterWork target) {
        this.target = target;
    }

    public ForwardingListener(TripFlutterActivity target) {
        this.target = target;
    }

    public ForwardingListener(H5DebugSettingsFragment target) {
        this.target = target;
    }

    public ForwardingListener(TripUserLoginFragment target) {
        this.target = target;
    }

    public ForwardingListener(KeyboardManager.Responder.OnKeyEventHandledCallback target) {
        this.target = target;
    }

    /**
     * A List target serves accept(Object), which adds to it, so the list must be mutable.
     */
    public ForwardingListener(List target) {
        this.target = target;
    }

    /**
     * A Map target serves onNotify, which writes into this same map on every notification.
     */
    public ForwardingListener(Map target) {
        this.target = target;
    }

    /**
     * A Class array target is handed to ViewUtils.b for each visited view.
     */
    public ForwardingListener(Class[] target) {
        this.target = target;
    }

    @Override
    public void a(com.hihonor.push.sdk.j0 data) {
        HonorMessageService.a((HonorMessageService) target, data);
    }

    @Override
    public void accept(Object obj) {
        ObjectReaderCreator creator = ObjectReaderCreator.a;
        ((List<Constructor<?>>) target).add((Constructor<?>) obj);
    }

    @Override
    public void onStart(FlutterEngine engine) {
        InitFlutterWork.onFlutterEngineCreated((InitFlutterWork) target, engine);
    }

    @Override
    public void onNotify(String key, LocationVO locationVO) {
        Map<String, String> payload = (Map<String, String>) target;
        payload.put("result", JSON.toJSONString(locationVO));
        FlutterUtil.invokeChannel("", key, payload);
    }

    @Override
    public void onStats(Map map) {
        AbnormalCollector.a((AbnormalCollector) target, map);
    }

    @Override
    public boolean onPreferenceChange(androidx.preference.Preference preference, Object obj) {
        return H5DebugSettingsFragment.onRemoveCacheChange((H5DebugSettingsFragment) target, preference, obj);
    }

    @Override
    public void onScreenShot(Uri uri, String filePath) {
        SceneManager.c((SceneManager) target, uri, filePath);
    }

    /**
     * This three-string accept is a separate overload from accept(Object) and commits the module,
     * point and message to the Monitor target.
     */
    @Override
    public void accept(String module, String point, String message) {
        ((Monitor) target).commit(module, point, message);
    }

    @Override
    public void onUrgentTipLoaded(UrgentTipModel urgentTipModel) {
        TripUserLoginFragment.forwardRequestUrgentMsg((TripUserLoginFragment) target, urgentTipModel);
    }

    @Override
    public void onActivityFinish() {
        TripFlutterActivity.handleBackPressSafely((TripFlutterActivity) target);
    }

    @Override
    public boolean run(View view) {
        return ViewUtils.b((Class[]) target, view);
    }

    @Override
    public void onFrameworkResponse(boolean isEventHandled) {
        KeyChannelResponder.a((KeyboardManager.Responder.OnKeyEventHandledCallback) target, isEventHandled);
    }
}

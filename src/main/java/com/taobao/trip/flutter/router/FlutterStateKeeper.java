/*
 * Keeps one process-wide record of whether FlutterBoost has been started, and starts it on the
 * first init call. init records the source for tracking and builds three pieces: a native router
 * that forwards Flutter page requests to FlutterRouterManager, a register that adds the generated
 * plugins to each registry, and a Platform config with texture rendering. It then hands that
 * config to FlutterBoost. setInitialized can reset the flag, which lets a later init run the setup
 * again.
 */
package com.taobao.trip.flutter.router;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.flutter_plugins.GeneratedPluginRegistrant;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 维护FlutterBoost的状态
 */
public class FlutterStateKeeper {
	private static final String TAG = FlutterStateKeeper.class.getSimpleName();

	private final static FlutterStateKeeper instance;

	/**
	 * Guards init: it becomes true on the first call, so later calls do nothing.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);

	static {
		instance = new FlutterStateKeeper();
	}

	public static String getTag(){
		return TAG;
	}

	public static FlutterStateKeeper getInstance() {
		return instance;
	}

	public void setInitialized(boolean initialized) {
		this.initialized.set(initialized);
	}

	private FlutterStateKeeper() {
		initialize();
	}

	private Map<String, String> buildInitParams(String source) {
		Map<String, String> initParams = new HashMap<String, String>();
		initParams.put("init_source", source);
		return initParams;
	}

	/**
	 * The flag is set before the Boost setup runs, so if setup throws, later calls skip it unless
	 * setInitialized(false) is called first.
	 */
	public void init(String source) {
		if (!initialized.get()) {
			trackInit(source);
			initialized.set(true);

			INativeRouter router = new INativeRouter() {
				@Override
				public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode,
									Map<String, Object> exts) {
					// The assembled URL is logged, then passed on with the request code and exts
					// for FlutterRouterManager to route.
					String assembleUrlString = Utils.assembleUrl(url, urlParams);
					TLog.d(getTag(), "flutter url: " + assembleUrlString);
					// open pages.
					FlutterRouterManager.getInstance().openUrl(context, assembleUrlString, requestCode, exts);
				}
			};

			FlutterBoost.BoostPluginsRegister pluginsRegister = new FlutterBoost.BoostPluginsRegister() {
				@Override
				public void registerPlugins(PluginRegistry registry) {
					GeneratedPluginRegistrant.registerPlugins(registry);
				}
			};

			Platform platform = new FlutterBoost.ConfigBuilder(StaticContext.application(), router)
					.isDebug(false)
					.whenEngineStart(FlutterBoost.ConfigBuilder.a)
					.renderMode(FlutterView.RenderMode.texture)
					.pluginsRegister(pluginsRegister)
					.build();


			// Runs after the router and plugin register exist, since the Platform built above
			// carries both.
			FlutterBoost.instance().init(platform);

		}
	}

	/**
	 * Every source is sent as an "init_source" user-track event. Only "init_flow" is committed as
	 * a success alarm; any other source is committed as a failure with code "-1".
	 */
	private void trackInit(String source) {
		TripUserTrack.getInstance().trackCommitEvent(TAG,buildInitParams(source));
		if("init_flow".equals(source)){
			AppMonitor.Alarm.commitSuccess("ebk_android", "ebk_android_flutter_init");
		}else{
			AppMonitor.Alarm.commitFail("ebk_android", "ebk_android_flutter_init","-1","init not in init flow");
		}
	}

	private void initialize() {

	}
}

/*
 * Provides an abstract fragment that builds a ContainerEngine when it is attached, wiring in the
 * DinamicX data parsers, event handlers, widgets and notification listener that subclass hooks
 * supply. Subclasses must return a DXEngineConfig from getDXEngineConfig(). Every other hook
 * defaults to null or a no-op, and registration skips null lists and null entries. The fragment
 * passes itself as the container's cell lifecycle and load-more listener, so overriding bindView,
 * onLoadMore and their siblings changes how the container behaves. onDestroy touches the Tangram
 * engine only if the container was actually built.
 */
package com.taobao.trip.fliggydinamicx;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.alibaba.dinamicx.container.ContainerEngine;
import com.alibaba.dinamicx.container.ContainerEngineBuilder;
import com.alibaba.dinamicx.listener.LoadMoreListener;
import com.alibaba.dinamicx.listener.TabListener;
import com.alibaba.dinamicx.renderservice.IDinamicXRegister;
import com.alibaba.dinamicx.support.ContainerCellSupport;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.fliggydinamicx.model.ZenvelixDXDataParser;
import com.taobao.trip.fliggydinamicx.model.ZenvelixDXEventHandler;
import com.taobao.trip.fliggydinamicx.model.ZenvelixDXWidgetNode;
import com.taobao.trip.fliggydinamicx.protocol.ZenvelixBindCallBack;
import com.taobao.trip.fliggydinamicx.protocol.ZenvelixFindCallBack;
import com.taobao.trip.fliggydinamicx.protocol.ZenvelixOmegaProtocol;
import com.taobao.trip.fliggydinamicx.protocol.ZenvelixOpenPageHandler;
import com.tmall.wireless.tangram3.eventbus.IEventHandlerReceiver;

import java.util.List;

/**
 * 该页面为统一方案的页面，如果不符合此方案，请直接继承TripBaseFragment实现。
 */
public abstract class BaseDinamicFragment extends TripBaseFragment implements LoadMoreListener
		, ContainerCellSupport.ViewLifeCycleListener, DinamicXEngineCallback {

	/** Container engine. */
	public ContainerEngine containerEngine;
	private final String TAG = "BaseDinamicFragment";

	/**
	 * Throws when the subclass supplies no config; onAttachToContext catches this, so
	 * containerEngine then stays null.
	 */
	private void init(Context context) throws Exception {
		DXEngineConfig dxEngineConfig = getDXEngineConfig();
		if (dxEngineConfig == null) {
			throw new Exception("getDXEngineConfig() 返回为空，推荐new DXEngineConfig(@NonNull String bizType)");
		}

		// The register object reads the subclass hooks inside its callbacks, not while this
		// builder chain runs; the fragment itself is handed over as both cell lifecycle and
		// load-more listener.
		containerEngine =
				new ContainerEngineBuilder(context).setEngineConfig(dxEngineConfig)
						.setDinamicXRegister(new IDinamicXRegister() {
							@Override
							public void registerDataParsers(DinamicXEngine engine) {
								List<ZenvelixDXDataParser> registerDataParsers = getRegisterDataParsers();
								// A null or empty list registers nothing, and null entries inside
								// a list are skipped one by one.
								if (registerDataParsers != null && registerDataParsers.size() > 0) {
									for (ZenvelixDXDataParser zenvelixDXDataParser : registerDataParsers) {
										if (zenvelixDXDataParser != null) {
											engine.registerDataParser(zenvelixDXDataParser.parserId, zenvelixDXDataParser.dataParser);
										}
									}

								}
							}

							@Override
							public void registerEventHandlers(DinamicXEngine engine) {
								// The three built-in handlers are registered before any subclass
								// handlers, and each wraps a callback from an overridable getter
								// that returns null unless a subclass overrides it.
								ZenvelixOpenPageHandler zenvelixOpenPageHandler = new ZenvelixOpenPageHandler();
								zenvelixOpenPageHandler.setHandler(BaseDinamicFragment.this.getOpenPageHandler());
								engine.registerEventHandler(34118899071L, zenvelixOpenPageHandler);
								ZenvelixBindCallBack zenvelixBindCallBack = new ZenvelixBindCallBack();
								zenvelixBindCallBack.setCallBack(BaseDinamicFragment.this.getBindCallBack());
								engine.registerEventHandler(17601670167048L, zenvelixBindCallBack);
								ZenvelixFindCallBack zenvelixFindCallBack = new ZenvelixFindCallBack();
								zenvelixFindCallBack.setCallBack(getZenvelixFindCallBack());
								engine.registerEventHandler(17585985643116L, zenvelixFindCallBack);
								List<ZenvelixDXEventHandler> registerEventHandlers = getRegisterEventHandlers();
								if (registerEventHandlers != null && registerEventHandlers.size() > 0) {
									for (ZenvelixDXEventHandler zenvelixDXEventHandler :
										registerEventHandlers) {
										if (zenvelixDXEventHandler != null) {
											engine.registerEventHandler(
												zenvelixDXEventHandler.eventHandlerId, zenvelixDXEventHandler.eventHandler);
										}
									}
								}
							}

							@Override
							public void registerWidgets(DinamicXEngine engine) {
								List<ZenvelixDXWidgetNode> zenvelixDXWidgetNodeList = getRegisterWidgets();

								if (zenvelixDXWidgetNodeList != null && zenvelixDXWidgetNodeList.size() > 0) {
									for (ZenvelixDXWidgetNode zenvelixDXWidgetNode : zenvelixDXWidgetNodeList) {
										if (zenvelixDXWidgetNode != null) {
											engine.registerWidget(zenvelixDXWidgetNode.widgetId, zenvelixDXWidgetNode.widgetNode);
										}
									}
								}
							}

							@Override
							public void registerTemplates(DinamicXEngine engine) {
								// Only one notification listener is supported, and it is
								// registered from the templates callback.
								IDXNotificationListener registerNotificationListener = getRegisterNotificationListener();
								if (registerNotificationListener != null) {
									engine.registerNotificationListener(registerNotificationListener);
								}
							}
						})
						.setCellLifeCycleListener((ContainerCellSupport.ViewLifeCycleListener) this).setLoadMoreListener((LoadMoreListener) this).setTabListener(getContainerTabListener())
						.setJsonResolverListener(new ZenvelixOmegaProtocol())
					.build();
	}

	/**
	 * If building the engine fails, the only trace is the printed stack trace; the completion log
	 * line is written either way.
	 */
	public void onAttachToContext(Context context) {
		try {
			init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TLog.t(TAG,"初始化完成");
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}

	/**
	 * On M and above the Context overload already initialises, so this overload does so only on
	 * older versions, giving one init per attach in both cases.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onAttachToContext(activity);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both checks are needed because a failed init leaves containerEngine null, and the
		// Tangram engine may be absent.
		if(containerEngine != null && containerEngine.getTangramEngine() != null) {
			containerEngine.getTangramEngine().c();
		}
	}

	/**
	 * Default hooks return null, which the registration code treats as nothing to register.
	 */
	public List<ZenvelixDXDataParser> getRegisterDataParsers() {
		return null;
	};

	public List<ZenvelixDXEventHandler> getRegisterEventHandlers() {
		return null;
	}

	public List<ZenvelixDXWidgetNode> getRegisterWidgets() {
		return null;
	}

	public IDXNotificationListener getRegisterNotificationListener() {
		return null;
	};

	public List<IEventHandlerReceiver> getCommunicationHandlers() {
		return null;
	};

	@Override
	public void onLoadMore() {

	}

	/**
	 * Load more stays off unless a subclass overrides both this and onLoadMore.
	 */
	@Override
	public boolean isEnableLoadMore() {
		return false;
	}

	public void onLoadMoreWithTabIndex(int index) {

	}

	@Override
	public void enablePullRefresh() {

	}

	@Override
	public void disablePullRefresh() {

	}

	@Override
	public boolean isEnableLoadMoreWithTabIndex(int index) {
		return false;
	}

	/**
	 * The only mandatory hook: returning null aborts engine creation in init.
	 */
	public abstract DXEngineConfig getDXEngineConfig();

	@Override
	public void bindView(JSONObject cell, View view) {

	}

	@Override
	public void postBindView(JSONObject cell, View view) {

	}

	@Override
	public void unBindView(JSONObject cell, View view) {

	}

	public ZenvelixFindCallBack.IBindCallBack getZenvelixFindCallBack() {
		return null;
	}

	/**
	 * Returning null passes no tab listener to the builder.
	 */
	public TabListener getContainerTabListener() {
		return null;
	}


}

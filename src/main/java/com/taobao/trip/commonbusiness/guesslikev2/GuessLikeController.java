/*
 * Loads a guess-you-like feed into a ContainerEngine and keeps its tabs supplied with data.
 * Construction registers widgets, event handlers, a tab load-more listener and a view-lifecycle
 * listener on the engine. setGuessListRequestParams must come before loadGuessLikeData, whose
 * response fills the per-tab algoParams table and the default tab index that later load-more
 * requests read. Responses are wrapped under a "data" key and merged into the engine's model tree,
 * either at the root or at a tab root. Outcomes reach the host through GuessYouLikeDataListener
 * and are reported as tracking events, and onDestroy releases the compass provider and the engine.
 */
package com.taobao.trip.commonbusiness.guesslikev2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.layout.impl.view.DXCTabViewPager;
import com.taobao.android.container.life.EngineLifeStateListener;
import com.taobao.android.container.life.EngineTabLoadMoreListener;
import com.taobao.android.container.loadmore.IDXCLoadMoreController;
import com.taobao.android.container.model.DXCModel;
import com.taobao.trip.commonbusiness.guesslikev2.event.DXFgBindEventHandler;
import com.taobao.trip.commonbusiness.guesslikev2.event.DXFgClickEventHandler;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.compass.JimGuessCompassProvider;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike.JimGuessDislikeProvider;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessLikeNet;
import com.taobao.trip.commonbusiness.guesslikev2.net.GuessListRequestParams;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.DXFCommonGuessTabWidgetNode;
import com.taobao.trip.commonbusiness.guesslikev2.widgets.DXZenvelixIndicatorLayout4WidgetNode;
import com.taobao.trip.merchant.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A controller is bound to one ContainerEngine for its lifetime; the public load calls, the
 * network callbacks and the engine listeners all read and write the same fields, so mParams, the
 * tab table and the default index are state they share.
 */
public class GuessLikeController {

    /**
     * Log tag for errors from scrolling, merging and teardown.
     */
    private static final String TAG = "GuessLikeController";

    /**
     * Host callback for full loads: onFinished is called only after a response was merged into the
     * engine, onFailed on missing params, a null message, a network failure or a merge that did
     * not happen. Tab load-more never calls it.
     */
    public interface GuessYouLikeDataListener {
        void onFinished();
        void onFailed();
    }

    /**
     * Cleared in onDestroy, so network callbacks arriving after teardown no longer reach the host.
     */
    private GuessYouLikeDataListener mGuessYouLikeDataListener;

    /**
     * Context handed to GuessLikeNet for both full loads and single-tab load-more requests.
     */
    private Context mContext;
    /**
     * Engine that owns the model tree; while null, registerComponents registers nothing and
     * mergeGlobalData returns false.
     */
    private ContainerEngine mContainerEngine;
    /**
     * Request params shared by full loads and tab load-more; load-more overwrites algoParams and
     * initGuessYouLike on this same object, and loadGuessLikeData sets initGuessYouLike back to
     * true. While null, a full load fails at once and load-more ends in state 3.
     */
    private GuessListRequestParams mParams;

    /**
     * Whether the first bound DXCTabViewPager has had its background handled; reset by
     * setGuessListRequestParams so the next bind handles it again.
     */
    private boolean mHasInitVp;

    /**
     * Tab index treated as selected, taken from the last tab info entry whose selected is 1; it
     * keeps its previous value (0 at first) when no entry is selected. This tab gets no network
     * load-more and is the tab scrollToTop scrolls.
     */
    private int mDefaultSelectIndex;
    /**
     * Set by enableCompass; null before that and again after onDestroy.
     */
    private JimGuessCompassProvider mCompassProvider;

    /**
     * spm with ".0.0" appended, passed to the compass provider after each successful full load.
     */
    private String mSpmCnt;

    /**
     * Maps a tab position to that tab's algoParams object, rebuilt from the global tab info on
     * each valid full load. Positions whose entry has no algoParams key get no mapping, so get
     * returns null for them.
     */
    private SparseArray<JSONObject> mPositionToTabTypeIds = new SparseArray<>();

    /**
     * Delegates to the two-argument constructor, so components are registered here as well.
     */
    public GuessLikeController(Context context, ContainerEngine containerEngine, UIHelper uiHelper) {
        this(context, containerEngine);
    }

    /**
     * True only when the object has a non-empty JSON array at data.container.data. Any step that
     * is missing or null yields false, and an exception thrown while reading, such as a value of
     * the wrong type, is logged and also yields false. Callers wrap the payload under "data"
     * first, so the path matches payload.container.data.
     */
    private boolean hasGuessLikeData(JSONObject reponse) {
        try {
            if (reponse != null && reponse.containsKey("data")) {
                JSONObject data = reponse.getJSONObject("data");
                if (data != null && data.containsKey("container")) {
                    JSONObject container = data.getJSONObject("container");
                    if (container != null && container.containsKey("data")) {
                        JSONArray guessLikeData = container.getJSONArray("data");
                        if (guessLikeData != null && guessLikeData.size() > 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().w("DetailUtils", e);
        }
        return false;
    }


    /**
     * Applies a full-load payload, wrapped under "data" as the engine merge expects. Nothing
     * happens unless the engine's root model has at least one child and the payload's global
     * object has a common_guess_you_like_tab_info entry.
     */
    private boolean mergeGlobalData(JSONObject reponse) {
        JSONObject d = new JSONObject();
        d.put("data", reponse);
        if (this.mContainerEngine == null) {
            return false;
        }
        DXCModel rootDXCModel = mContainerEngine.getRootDXCModel();
        if (rootDXCModel == null || rootDXCModel.getChildren() == null || rootDXCModel.getChildren().size() <= 0) {
            return false;
        }
        boolean isCurrentValidData = false;
        try {
            // d.getJSONObject("data") is the payload itself, so this checks payload.global for the
            // tab info key.
            if (d.containsKey("data")) {
                JSONObject data = d.getJSONObject("data");
                if (data != null && data.containsKey("global")) {
                    JSONObject globalData = data.getJSONObject("global");
                    if (globalData != null && globalData
                        .containsKey("common_guess_you_like_tab_info")) {
                        isCurrentValidData = true;
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().w("DetailUtils", e);
        }
        if (isCurrentValidData) {
            // The table is rebuilt from scratch so that positions from an earlier response don't
            // survive into a response with fewer tabs.
            mPositionToTabTypeIds.clear();
            if (reponse != null && reponse.containsKey("global")) {
                JSONObject globalData = reponse.getJSONObject("global");
                if (globalData != null && globalData
                    .containsKey("common_guess_you_like_tab_info")) {
                    JSONArray tabInfos = globalData.getJSONArray("common_guess_you_like_tab_info");
                    if (tabInfos != null) {
                        // For three entries where 0 and 2 carry algoParams and 1 has selected 1,
                        // the table ends as {0, 2} and mDefaultSelectIndex as 1; a later entry
                        // with selected 1 would override an earlier one.
                        for (int i = 0; i < tabInfos.size(); i++) {
                            JSONObject tabItem = tabInfos.getJSONObject(i);
                            if (tabItem != null) {
                                if (tabItem.containsKey("algoParams")) {
                                    JSONObject params = tabItem.getJSONObject("algoParams");
                                    mPositionToTabTypeIds.put(i, params);
                                    UniApi.getLogger().w("####", "handleGuessLikeGlobalData pos: " + i + " tabType " + params);
                                }
                                if (tabItem.containsKey("selected") && tabItem.getInteger("selected") == 1) {
                                    mDefaultSelectIndex = i;
                                }
                            }
                        }
                    }
                }
            }
            // The default tab is passed to the engine before the merge. scrollToTop runs after the
            // merge whether or not it succeeded, and the merge result is what the caller gets.
            mContainerEngine.setDefaultSelectedTab(mDefaultSelectIndex);
            boolean mergeSuccess =
                mContainerEngine.mergeData(rootDXCModel.getId(), d);
            scrollToTop();
            return mergeSuccess;
        } else {
            return false;
        }
    }

    /**
     * 合并不同tab的猜你喜欢数据
     * 
     * @param index 索引位置
     */
    final boolean mergeTabData(JSONObject data, int index) {
        // The payload is wrapped under "data" for both hasGuessLikeData's path check and the
        // engine merge. A response without a non-empty container.data array merges nothing and
        // returns false, which the load-more callback reports as no data.
        JSONObject d = new JSONObject();
        d.put("data", data);
        if (hasGuessLikeData(d)) {
            // index is the tab position from the load-more callback, so the merge targets that
            // tab's root model rather than the page root.
            DXCModel tabDxcModel = mContainerEngine.getTabRootDXCModel(index);
            boolean mergeSuccess =
                mContainerEngine.mergeData(tabDxcModel.getId(), d);
            return mergeSuccess;
        }
        return false;
    }

    /**
     * Called once from the constructor; without an engine nothing is registered. The listeners
     * added here are what later drive tab load-more and the tab pager background.
     */
    private void registerComponents() {
        if (mContainerEngine == null) {
            return;
        }
        // 注册需要解析的 Engine 组件: Widget、EventHandler
        mContainerEngine.registerDXWidget(6006599282866418652L,
            new DXFCommonGuessTabWidgetNode.Builder());
        mContainerEngine.registerDXWidget(283625711817662143L,
            new DXZenvelixIndicatorLayout4WidgetNode.Builder());
        mContainerEngine.registerEventHandler(4840930314025565370L, new DXFgClickEventHandler());
        mContainerEngine.registerEventHandler(9201356860971600L, new DXFgBindEventHandler());
        // 设置回弹有更多，或者主动触发加载方式时的更多回调
        mContainerEngine.addPreLoadMoreListener(new EngineTabLoadMoreListener() {
            @Override
            public boolean isShowBottomView() {
                // 是否展示底部 停止刷新界面
                return true;
            }

            // Called per tab when more data is wanted. The default tab only gets state 2 and no
            // request, since its data comes from the full load. Any other tab gets state 1, copies
            // that tab's algoParams into the shared params and sends a single-tab request. It ends
            // with state 2 when the response merged into the tab, or 3 when params are missing,
            // the message is null, the response has another type, nothing merged, or the request
            // failed.
            @Override
            public void onLoadMoreWithTabIndex(final int index, final IDXCLoadMoreController controller) {
                if (mDefaultSelectIndex != index) {
                    controller.setState(1);
                    if (mParams != null) {
                        // Read once and captured, so the tracking events in the callbacks report
                        // the algoParams this request was sent with. It is null for positions
                        // without algoParams, which leaves mParams.algoParams null and omits the
                        // key from the request event.
                        final JSONObject object = mPositionToTabTypeIds.get(index);
                        mParams.algoParams = object;
                        mParams.initGuessYouLike = false;

                        // Request monitoring event, sent before the network call; the callbacks
                        // send a matching response event with a success flag and a reason.
                        HashMap<String, String> map = new HashMap<>(4);
                        map.put("clientType", "Android");
                        map.put("bizType", mParams.bizType);
                        if (object != null) {
                            map.put("algoParams", object.toJSONString());
                        }
                        map.put("isInit", "false");
                        UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_request_monitor_point", null,
                                map);

                        // The request uses the shared params as modified just above, so this tab's
                        // algoParams and initGuessYouLike false are what goes out.
                        GuessLikeNet.requestSingleGuessYouLike(mContext, mParams, new FusionCallBack() {
                            @Override
                            public void onStart() {}

                            @Override
                            public void onFinish(FusionMessage fusionMessage) {
                                super.onFinish(fusionMessage);

                                if (fusionMessage == null){
                                    controller.setState(3);
                                }else {
                                    Object responseObject = fusionMessage.getResponseData();
                                    if (responseObject instanceof GuessLikeNet.Response) {
                                        // mergeTabData returns false for an empty or unmergeable
                                        // payload, which is reported as "nodata".
                                        boolean isNodata = ! mergeTabData(
                                                ((GuessLikeNet.Response) responseObject).getData(),
                                                index);
                                        if (!isNodata) {
                                            controller.setState(2);
                                            try {
                                                HashMap<String, String> map = new HashMap<>(4);
                                                map.put("clientType", "Android");
                                                map.put("bizType", mParams.bizType);
                                                if (object != null) {
                                                    map.put("algoParams", object.toJSONString());
                                                } else {
                                                    map.put("algoParams", "");
                                                }
                                                map.put("isInit", "falese");
                                                map.put("sSuccess", "true");
                                                map.put("failReason", "");
                                                UniApi.getUserTracker().trackCommitEvent(
                                                        "common_guess_you_like_response_monitor_point", null, map);
                                            } catch (Throwable throwable) {
                                                UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
                                            }
                                            UniApi.getLogger().d("jieku", index + " no more");
                                        } else {
                                            try {
                                                HashMap<String, String> map = new HashMap<>(4);
                                                map.put("clientType", "Android");
                                                map.put("bizType", mParams.bizType);
                                                if (object != null) {
                                                    map.put("algoParams", object.toJSONString());
                                                } else {
                                                    map.put("algoParams", "");
                                                }
                                                map.put("isInit", "falese");
                                                map.put("sSuccess", "false");
                                                map.put("failReason", "nodata");
                                                UniApi.getUserTracker().trackCommitEvent(
                                                        "common_guess_you_like_response_monitor_point", null, map);
                                            } catch (Throwable throwable) {
                                                UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
                                            }
                                            controller.setState(3);
                                        }
                                    } else {
                                        controller.setState(3);
                                    }
                                }

                            }

                            @Override
                            public void onFailed(FusionMessage fusionMessage) {
                                super.onFailed(fusionMessage);
                                // A network failure is reported with failReason "fail", as opposed
                                // to "nodata" when a response arrived but merged nothing.
                                controller.setState(3);

													try {
														HashMap<String, String> map = new HashMap<>(4);
														map.put("clientType", "Android");
														map.put("bizType", mParams.bizType);
                                                        if(object != null){
                                                            map.put("algoParams", object.toJSONString());
                                                        }else {
                                                            map.put("algoParams", "");
                                                        }
														map.put("isInit", "falese");
														map.put("sSuccess", "false");
														map.put("failReason", "fail");
														UniApi.getUserTracker().trackCommitEvent(
																"common_guess_you_like_response_monitor_point", null, map);
													} catch (Throwable throwable) {
														UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
													}
                            }
                        });
                    } else {
                        controller.setState(3);
                    }
                } else {
                    // 主tab添加回弹有更多事件
                    controller.setState(2);
                }
            }

            @Override public boolean isEnableLoadMoreWithTabIndex(int index) {
                // 滚动到底部时，是否主动加载更多数据
                return true;
            }
        });

        // Only afterBindViewHolder does work. The first DXCTabViewPager bound after construction
        // or after new params gets a white background unless the view already carries a
        // dxc_viewpager_background_color tag. The other callbacks are empty.
        mContainerEngine.setEngineLifeListener(new EngineLifeStateListener() {
            @Override public void afterBindViewHolder(View view, int position, DXCModel child,
                                                      String parentId) {
                if (!mHasInitVp && view instanceof DXCTabViewPager) {
                    if (view.getTag(R.id.dxc_viewpager_background_color) == null) {
                        view.setBackgroundColor(Color.WHITE);
                    }
                    mHasInitVp = true;
                }
            }

            @Override public void beforeCreateViewHolder(ViewGroup parent, int viewType, String cardType,
                                                         String containerId,
                                                         Object extra) {

            }

            @Override public void afterCreateViewHolder(ViewGroup parent, int viewType, String cardType,
                                                        String containerId,
                                                        Object extra) {

            }

            @Override public void beforeBindViewHolder(View view, int position, DXCModel child,
                                                       String parentId) {

            }

            @Override public void onViewRecycled(View view, DXCModel child,
                                                 String parentId, String parentBizType,
                                                 Object parentContainerService) {

            }
        });
    }

	//刷新后将列表滚动到顶部
	private void scrollToTop() {
		// Scrolls the default tab's own engine first and then the outer engine to position 0. A
		// missing tab model skips only the inner scroll, and any throwable is logged instead of
		// escaping into the network callback that triggered the merge.
		try{
			DXCModel dxcModel = mContainerEngine
					.getTabRootDXCModel(mDefaultSelectIndex);
			if(dxcModel != null){
				dxcModel.getEngine().scrollToPosition(0,0);
			}
			mContainerEngine.scrollToPosition(0,0);
		} catch (Throwable e){
			UniApi.getLogger().e(TAG, e);
		}
	}

    /**
     * Creates a new compass provider on each call and initialises it on the engine. For spm "a.b",
     * mSpmCnt becomes "a.b.0.0", which is used after each successful full load to reset the
     * compass.
     */
    public void enableCompass(JimGuessCompassProvider.GeoModel geoModel, String spm, String title) {
        mCompassProvider = new JimGuessCompassProvider();
        mSpmCnt = spm + ".0.0";
        mCompassProvider.init(mContainerEngine, geoModel, spm, title);
    }

    /**
     * Same as the three-argument overload with a null geo model.
     */
    public void enableCompass(String spm, String title) {
        mCompassProvider = new JimGuessCompassProvider();
        mSpmCnt = spm + ".0.0";
        mCompassProvider.init(mContainerEngine, null, spm, title);
    }

    /**
     * The provider is only initialised on the engine and not kept by the controller, so onDestroy
     * does nothing for it.
     */
    public void enableDislike(String spm, String title) {
        JimGuessDislikeProvider provider = new JimGuessDislikeProvider();
        provider.init(mContainerEngine, spm, title);
    }

    /**
     * Inserts a pending compass only when a provider exists and reports one to insert; before
     * enableCompass it does nothing.
     */
    public void insertCompassOnPageResume() {
        if (mCompassProvider != null &&
            mCompassProvider.hasCompassToInsert()) {
            mCompassProvider.popAndInsertCompass();
        }
    }

    /**
     * Full load with a caller-built MTOP request instead of the stored params. The response is
     * parsed as GuessLikeNet.Response, and the message goes out through FusionBus at the end.
     * Unlike loadGuessLikeData, it neither reads the global tab info nor changes the default tab
     * or the algoParams table.
     */
    public void loadGuessLikeData(IMTOPDataObject mtopRequestData) {
        FusionMessage fusionMessage = new MTopNetTaskMessage<>(mtopRequestData, GuessLikeNet.Response.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if (fusionMessage == null) {
                    if (mGuessYouLikeDataListener != null) {
                        mGuessYouLikeDataListener.onFailed();
                    }
                    return;
                }
                Object responseObject = fusionMessage.getResponseData();
                if (responseObject instanceof GuessLikeNet.Response) {
                    boolean mergeSuccess = false;
                    try {
                        JSONObject data = ((GuessLikeNet.Response)responseObject).getData();
                        JSONObject d = new JSONObject();
                        d.put("data", data);
                        if (mContainerEngine != null) {
                            DXCModel rootDXCModel = mContainerEngine.getRootDXCModel();
                            if (rootDXCModel != null && rootDXCModel.getChildren() != null && rootDXCModel.getChildren().size() > 0) {
                                // Every root child but the first is removed, walking from the last
                                // index down so removals don't shift indices still to visit; with
                                // 4 children, indices 3, 2 and 1 go. When anything was removed the
                                // tab pager is flagged for refresh, and with a single child
                                // neither step happens.
                                int childSize = rootDXCModel.getChildren().size();
                                if (childSize > 1) {
                                    for (int i = childSize - 1; i > 0; i--) {
                                        rootDXCModel.removeChildAtIndex(i);
                                    }
                                    mContainerEngine.getTabViewPager().needRefresh(true);
                                }
                                // The merge runs only for a non-empty container.data array; an
                                // empty response after trimming still counts as failure and
                                // reaches onFailed.
                                if(hasGuessLikeData(d)) {
                                    mergeSuccess = mContainerEngine.mergeData(rootDXCModel.getId(), d);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during trimming or merging is logged and leaves
                        // mergeSuccess false, so the host gets onFailed.
                        UniApi.getLogger().e(TAG, e.toString());
                    }

                    if (mergeSuccess) {

                        // The compass is reset only once enableCompass has run and set mSpmCnt.
                        if (mCompassProvider != null && !TextUtils.isEmpty(mSpmCnt)) {
                            mCompassProvider.resetCompassAfterRefresh(mSpmCnt);
                        }

                        if (mGuessYouLikeDataListener != null) {
                            mGuessYouLikeDataListener.onFinished();
                        }

						try {
							HashMap<String, String> map = new HashMap<>(4);
							map.put("clientType", "Android");
							map.put("bizType", mParams.bizType);
							map.put("algoParams", "");
							map.put("isInit", "true");
							map.put("sSuccess", "true");
							map.put("failReason", "");
							UniApi.getUserTracker().trackCommitEvent(
									"common_guess_you_like_response_monitor_point", null, map);
						} catch (Throwable throwable) {
							UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
						}
                    } else {
                        if (mGuessYouLikeDataListener != null) {
                            mGuessYouLikeDataListener.onFailed();
                        }
						try {
							HashMap<String, String> map = new HashMap<>(4);
							map.put("clientType", "Android");
							map.put("bizType", mParams.bizType);
							map.put("algoParams", "");
							map.put("isInit", "true");
							map.put("sSuccess", "false");
							map.put("failReason", "nodata");
							UniApi.getUserTracker().trackCommitEvent(
									"common_guess_you_like_response_monitor_point", null, map);
						} catch (Throwable throwable) {
							UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
						}
                    }
                }

            }

            @Override public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                if (mGuessYouLikeDataListener != null) {
                    mGuessYouLikeDataListener.onFailed();
                }
				try {
					HashMap<String, String> map = new HashMap<>(4);
					map.put("clientType", "Android");
					map.put("bizType", mParams.bizType);
					map.put("algoParams", "");
					map.put("isInit", "true");
					map.put("sSuccess", "false");
					map.put("failReason", "fail");
					UniApi.getUserTracker().trackCommitEvent(
							"common_guess_you_like_response_monitor_point", null, map);
				} catch (Throwable throwable) {
					UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
				}
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
    }

    /**
     * Standard full load from the stored params. Without params the host gets onFailed and no
     * request is sent. Otherwise initGuessYouLike is set, a request event is tracked, and the
     * response goes through mergeGlobalData.
     */
    public void loadGuessLikeData() {
        if (mParams == null) {
            if (mGuessYouLikeDataListener != null) {
                mGuessYouLikeDataListener.onFailed();
            }
        } else {

            // Set back to true because tab load-more sets it to false on this same shared object.
            mParams.initGuessYouLike = true;

            HashMap<String, String> map = new HashMap<>(4);
            map.put("clientType", "Android");
            map.put("bizType", mParams.bizType);
            map.put("algoParams","");
            map.put("isInit", "true");
            UniApi.getUserTracker().trackCommitEvent("common_guess_you_like_request_monitor_point", null, map);

            GuessLikeNet.requestGuessYouLike(mContext, mParams, new FusionCallBack() {
                @Override public void onStart() {
                    super.onStart();
                }

                @Override public void onFinish(FusionMessage fusionMessage) {
                    super.onFinish(fusionMessage);
                    if (fusionMessage == null) {
                        if (mGuessYouLikeDataListener != null) {
                            mGuessYouLikeDataListener.onFailed();
                        }
                        return;
                    }

                    Object responseObject = fusionMessage.getResponseData();
                    if (responseObject instanceof GuessLikeNet.Response) {
                        // mergeGlobalData returns false without a populated root model, without
                        // global tab info, or when the engine merge fails; each of these is
                        // reported as "nodata".
                        boolean mergeSuccess = mergeGlobalData(((GuessLikeNet.Response) responseObject).getData());
                        if (mergeSuccess) {

                            if (mCompassProvider != null && !TextUtils.isEmpty(mSpmCnt)) {
                                mCompassProvider.resetCompassAfterRefresh(mSpmCnt);
                            }

                            if (mGuessYouLikeDataListener != null) {
                                mGuessYouLikeDataListener.onFinished();
                            }
							try {
								HashMap<String, String> map = new HashMap<>(4);
								map.put("clientType", "Android");
								map.put("bizType", mParams.bizType);
								map.put("algoParams", "");
								map.put("isInit", "true");
								map.put("sSuccess", "true");
								map.put("failReason", "");
								UniApi.getUserTracker().trackCommitEvent(
										"common_guess_you_like_response_monitor_point", null, map);
							} catch (Throwable throwable) {
								UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
							}
                        } else {
                            if (mGuessYouLikeDataListener != null) {
                                mGuessYouLikeDataListener.onFailed();
                            }
							try {
								HashMap<String, String> map = new HashMap<>(4);
								map.put("clientType", "Android");
								map.put("bizType", mParams.bizType);
								map.put("algoParams", "");
								map.put("isInit", "true");
								map.put("sSuccess", "false");
								map.put("failReason", "nodata");
								UniApi.getUserTracker().trackCommitEvent(
										"common_guess_you_like_response_monitor_point", null, map);
							} catch (Throwable throwable) {
								UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
							}
                        }
                    }
                }

                @Override public void onFailed(FusionMessage fusionMessage) {
                    super.onFailed(fusionMessage);
                    if (mGuessYouLikeDataListener != null) {
                        mGuessYouLikeDataListener.onFailed();
                    }
					try {
						HashMap<String, String> map = new HashMap<>(4);
						map.put("clientType", "Android");
						map.put("bizType", mParams.bizType);
						map.put("algoParams", "");
						map.put("isInit", "true");
						map.put("sSuccess", "false");
						map.put("failReason", "fail");
						UniApi.getUserTracker().trackCommitEvent(
								"common_guess_you_like_response_monitor_point", null, map);
					} catch (Throwable throwable) {
						UniApi.getLogger().e("GuessLikeController trackNetDate", throwable);
					}
                }
            });
        }
    }

    /**
     * Each release step has its own try, so a throw from the compass provider still lets the
     * engine be destroyed. The listener is cleared last so later network callbacks don't reach the
     * host.
     */
    public void onDestroy() {
        if (mCompassProvider != null) {
           try {
               mCompassProvider.unregisterRealTime();
           } catch (Throwable e) {
               UniApi.getLogger().e(TAG, e);
           }
            mCompassProvider = null;
        }
        if (mContainerEngine != null) {
            try {
                mContainerEngine.onDestroy();
            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, e);
            }

        }
        mGuessYouLikeDataListener = null;
    }

    /**
     * Replaces the params used by full loads and tab load-more. It also resets mHasInitVp so the
     * next bound tab pager has its background handled again.
     */
    public void setGuessListRequestParams(GuessListRequestParams params){
        mParams = params;
        mHasInitVp = false;
    }

    /**
     * Registration happens here, so the engine must be supplied at construction; with a null
     * engine the controller never gets its load-more or lifecycle listeners.
     */
    public GuessLikeController(Context context, ContainerEngine containerEngine) {
        this.mContext = context;
        this.mContainerEngine = containerEngine;
        registerComponents();
    }

    /**
     * Replaces the host callback; passing null stops delivery of results.
     */
    public void setGuessYouLikeDataListener(
        GuessYouLikeDataListener mGuessYouLikeDataListener) {
        this.mGuessYouLikeDataListener = mGuessYouLikeDataListener;
    }
}

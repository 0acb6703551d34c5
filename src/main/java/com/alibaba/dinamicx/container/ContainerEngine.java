/*
 * Builds a scrolling list by wiring a Tangram engine and a DinamicX render service together from
 * the settings held in a ContainerEngineBuilder, and adds load-more triggering on scroll. The
 * constructor picks or creates the RecyclerView and creates the render service, which also creates
 * the DinamicX engine and a notification listener that re-resolves templates. It then registers
 * card types, support objects and listeners, binds the RecyclerView and finally calls
 * bindLoadMoreListener. The scroll listener reads layoutManager and adapter, which
 * bindLoadMoreListener copies from the RecyclerView. That call comes after the RecyclerView has
 * been handed to the Tangram engine.
 */
package com.alibaba.dinamicx.container;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.extend.ViewLifeCycleListener;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.alibaba.dinamicx.IEnvironmentProvider;
import com.alibaba.dinamicx.card.TabPerfectCard;
import com.alibaba.dinamicx.card.TabPerfectViewPager;
import com.alibaba.dinamicx.dataparse.ContainerDataParser;
import com.alibaba.dinamicx.listener.LoadMoreListener;
import com.alibaba.dinamicx.listener.TabListener;
import com.alibaba.dinamicx.nested.NestedRecyclerView;
import com.alibaba.dinamicx.renderservice.DinamicXRenderService;
import com.alibaba.dinamicx.renderservice.IDinamicXRegister;
import com.alibaba.dinamicx.support.ContainerCardSupport;
import com.alibaba.dinamicx.support.ContainerCellSupport;
import com.alibaba.dinamicx.support.ContainerClickSupport;
import com.alibaba.dinamicx.support.ContainerExposureSupport;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.MVHelper;
import com.tmall.wireless.tangram3.TangramBuilder;
import com.tmall.wireless.tangram3.TangramEngine;
import com.tmall.wireless.tangram3.core.protocol.ElementRenderService;
import com.tmall.wireless.tangram3.dataparser.concrete.Card;
import com.tmall.wireless.tangram3.dataparser.concrete.ComponentInfo;
import com.tmall.wireless.tangram3.dataparser.concrete.PojoGroupBasicAdapter;
import com.tmall.wireless.tangram3.eventbus.IEventHandlerReceiver;
import com.tmall.wireless.tangram3.structure.card.StickyCard;
import com.tmall.wireless.tangram3.support.CardSupport;
import com.tmall.wireless.tangram3.support.CellSupport;
import com.tmall.wireless.tangram3.support.ExposureSupport;
import com.tmall.wireless.tangram3.support.SimpleClickSupport;

import java.util.Collection;
import java.util.Map;

public class ContainerEngine {

    public static transient volatile IpChange $ipChange;
    private static final String logTag;
    public static IEnvironmentProvider environmentProvider;

    private TangramEngine tangramEngine;
    private DinamicXEngine dinamicXEngine;
    private RecyclerView recyclerView;

    private IDXNotificationListener notificationListener;

    /**
     * Filled by bindLoadMoreListener from the RecyclerView only while still null, and read on
     * every scroll event through getLayoutManagerFrom; it stays null if the RecyclerView had no
     * layout manager at bind time.
     */
    private VirtualLayoutManager layoutManager;

    /**
     * Filled the same way as layoutManager, from recyclerView.getAdapter(); the scroll listener
     * reads its c() list for both the item count and the card at a position.
     */
    private PojoGroupBasicAdapter adapter;

    private LoadMoreListener loadMoreListener;

    static {
        ReportUtil.a(-2062983472);
        logTag = ContainerEngine.class.getSimpleName();
    }

    /**
     * Static accessors used by the anonymous scroll listener, so each scroll event reads the
     * field's current value, which is null if it was never filled.
     */
    public static TangramEngine getTangramEngineFrom(ContainerEngine engine) {
        return engine.tangramEngine;
    }

    public static VirtualLayoutManager getLayoutManagerFrom(ContainerEngine engine) {
        return engine.layoutManager;
    }

    public static PojoGroupBasicAdapter getAdapterFrom(ContainerEngine engine) {
        return engine.adapter;
    }

    private final SparseIntArray cellTypeCache = new SparseIntArray();

    /**
     * The builder is read once here; the render service is created before the Tangram builder
     * receives it, and support objects that need the built engine are added only after
     * tangramBuilder.b() returns it.
     */
    public ContainerEngine(final ContainerEngineBuilder builder) {
        // Only a RecyclerView created here is a NestedRecyclerView, so only then do the tab pager
        // lookup and the NestedRecyclerView load-more hookup below have any effect.
        if (builder.recyclerView == null) {
            this.recyclerView = new NestedRecyclerView(builder.context);
            ((NestedRecyclerView)this.recyclerView)
                    .setContainerEngineBuilder(builder);
        } else {
            this.recyclerView = builder.recyclerView;
        }
        this.recyclerView.setVerticalFadingEdgeEnabled(false);
        this.recyclerView.setVerticalScrollBarEnabled(false);
        this.recyclerView.setNestedScrollingEnabled(false);
        // With a view cache size of 0, views scrolled off go straight to the recycled pool, so the
        // per-type pool limit set below governs reuse.
        this.recyclerView.setItemViewCacheSize(0);
        this.recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        DinamicXRenderService service = createRenderService(builder.engineConfig,
                builder.dinamicXRegister, builder.eventHandlers, builder.clickListener);
        TangramBuilder.InnerBuilder tangramBuilder = TangramBuilder.a(builder.context);

        ContainerDataParser dataParser = new ContainerDataParser(builder.jsonResolverListener,
                builder.engineLifeCycleListener);
        tangramBuilder.a(dataParser);

        tangramBuilder.a(service);

        // The same type name is passed to both builder calls, once with the tab card class and
        // once with the tab pager class.
        tangramBuilder.b("container-tabContent", TabPerfectCard.class);
        tangramBuilder.a("container-tabContent", TabPerfectViewPager.class);

        // A null list is skipped; otherwise each service is added in list order, after the
        // DinamicX render service.
        if (builder.elementRenderServices != null) {
            for (ElementRenderService elementRenderService : builder.elementRenderServices) {
                tangramBuilder.a(elementRenderService);
            }
        }

        // The caller's registrar gets the Tangram builder as the last step before the pool sizing
        // and the build, so anything it registers is in place for both.
        if (builder.tangramRegister != null) {
            builder.tangramRegister.register(tangramBuilder);
        }

        // Caps the recycled pool at 20 views for each view type index from 0 up to the value
        // tangramBuilder.a() returns.
        for (int i = 0; i < tangramBuilder.a(); i++) {
            this.recyclerView.getRecycledViewPool().setMaxRecycledViews(i, 20);
        }

        tangramEngine = tangramBuilder.b();

        // Needs the MVHelper of the built engine, so it can only be created after
        // tangramBuilder.b().
        ContainerExposureSupport containerExposureSupport = new ContainerExposureSupport(
                builder.jsonResolverListener,
                tangramEngine.a(MVHelper.class), builder.exposureListener
        );

        tangramEngine.a(containerExposureSupport);
        tangramEngine.a(CellSupport.class, new ContainerCellSupport(builder.cellLifeCycleListener));
        tangramEngine.a(SimpleClickSupport.class, new ContainerClickSupport(builder.clickListener));
        tangramEngine.a(CardSupport.class, new ContainerCardSupport(builder.cardBackgroundListener));
        tangramEngine.b().a(builder.canScrollListener);

        // Tab and sticky callbacks are registered only when a tab listener was given; onSticky is
        // skipped for a null view, while onUnSticky passes the view on even when null.
        if (builder.tabListener != null) {
            tangramEngine.a(TabListener.class, builder.tabListener);
            tangramEngine.a(StickyLayoutHelper.StickyListener.class, new StickyLayoutHelper.StickyListener() {
                @Override
                public void a(int tabIndex, View view) {
                    if (view != null) {
                        builder.tabListener.onSticky(tabIndex, view);
                    }
                }

                @Override
                public void b(int tabIndex, View view) {
                    builder.tabListener.onUnSticky(tabIndex, view);
                }
            });
        }

        tangramEngine.a(this.recyclerView);

        loadMoreListener = builder.loadMoreListener;
        // The exposure support is also registered as a view lifecycle listener on
        // tangramEngine.b() only when it implements ViewLifeCycleListener.
        ExposureSupport exposureSupport = tangramEngine.a(ExposureSupport.class);
        if (exposureSupport instanceof ViewLifeCycleListener) {
            tangramEngine.b().a((ViewLifeCycleListener) exposureSupport);
        }
        // A null listener makes bindLoadMoreListener do nothing, but the NestedRecyclerView still
        // receives it.
        this.bindLoadMoreListener(loadMoreListener);
        if (this.recyclerView instanceof NestedRecyclerView) {
            ((NestedRecyclerView)this.recyclerView).setLoadMoreListener(loadMoreListener);
        }
    }

    /**
     * Creates the render service with a ContainerUserContext pointing back at this engine, keeps
     * its DinamicX engine in dinamicXEngine, runs the optional registrar and subscribes the
     * notification listener last.
     */
    private DinamicXRenderService createRenderService(DXEngineConfig config, IDinamicXRegister register,
                                                  Map<String, IEventHandlerReceiver> eventHandlers,
                                                  ContainerClickSupport.ClickListener clickListener) {
        // When $ipChange holds an IpChange, the call is handed with its arguments to ipc$dispatch
        // and that result is returned instead of running the body; each method below opens with
        // the same guard.
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (DinamicXRenderService) change.ipc$dispatch("a.(Lcom/taobao/android/dinamicx/DXEngineConfig;Lcom/alibaba/dinamicx/renderservice/IDinamicXRegister;Ljava/util/Map;Lcom/alibaba/dinamicx/support/ContainerClickSupport$ClickListener;)Lcom/alibaba/dinamicx/renderservice/DinamicXRenderService;",
                    new Object[]{this, config, register, eventHandlers, clickListener});
        }

        DinamicXRenderService service = new DinamicXRenderService(config, eventHandlers, clickListener);
        service.setUserContext(new ContainerUserContext(this));
        dinamicXEngine = service.getEngine();
        final DinamicXRenderService renderService = service;
        // On each notification it walks the ComponentInfo values from the MVHelper chain and calls
        // resolveTemplate for every component whose a() equals renderService.b(). It then calls
        // tangramEngine.e(). tangramEngine is read when the notification fires, not when this
        // listener is created.
        notificationListener = new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult dxNotificationResult) {
                Collection<ComponentInfo> componentInfoList = tangramEngine.a(MVHelper.class).b().b().values();
                for (ComponentInfo componentInfo : componentInfoList) {
                    if (renderService.b().equals(componentInfo.a())) {
                        renderService.resolveTemplate(componentInfo);
                    }
                }
                tangramEngine.e();
            }
        };

        // A null registrar skips all four registrations; otherwise widgets, data parsers, event
        // handlers and templates are registered in that order.
        if (null != register) {
            register.registerWidgets(dinamicXEngine);
            register.registerDataParsers(dinamicXEngine);
            register.registerEventHandlers(dinamicXEngine);
            register.registerTemplates(dinamicXEngine);
        }
        dinamicXEngine.registerNotificationListener(notificationListener);
        return service;
    }

    public TangramEngine getTangramEngine() {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (TangramEngine) change.ipc$dispatch("a.()Lcom/tmall/wireless/tangram3/TangramEngine;", new Object[]{this});
        }

        return tangramEngine;
    }

    public RecyclerView getRecyclerView() {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (RecyclerView) change.ipc$dispatch("b.()Landroid/support/v7/widget/RecyclerView;", new Object[]{this});
        }

        return recyclerView;
    }

    /**
     * Returns null when the RecyclerView was supplied by the caller rather than created here as a
     * NestedRecyclerView.
     */
    private TabPerfectViewPager getTabPerfectViewPager2() {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (TabPerfectViewPager) change.ipc$dispatch("d.()Lcom/alibaba/dinamicx/card/TabPerfectViewPager;", new Object[]{this});
        }

        if (recyclerView instanceof NestedRecyclerView) {
            return ((NestedRecyclerView)recyclerView).getTabPerfectViewPager();
        }
        return null;
    }

    /**
     * Falls back to 0 when there is no tab pager, so a caller-supplied RecyclerView always reports
     * tab 0.
     */
    public int getCurrentTabIndex() {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("c.()I", new Object[]{this})).intValue();
        }

        int currentTabIndex = 0;
        TabPerfectViewPager tabPerfectViewPager2 = getTabPerfectViewPager2();
        if (tabPerfectViewPager2 != null) {
            currentTabIndex = tabPerfectViewPager2.getCurrentItem();
        }
        return currentTabIndex;
    }

    /**
     * Each call with a non-null listener adds one more scroll listener, so calling it twice makes
     * onLoadMore fire twice per event. The layout manager must be a VirtualLayoutManager and the
     * adapter a PojoGroupBasicAdapter, or the casts throw ClassCastException.
     */
    public void bindLoadMoreListener(final LoadMoreListener loadMoreListener) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/alibaba/dinamicx/listener/LoadMoreListener;)V", new Object[]{this, loadMoreListener});
            return;
        }

        if (loadMoreListener != null) {
            if (layoutManager == null && recyclerView.getLayoutManager() != null) {
                layoutManager = (VirtualLayoutManager) recyclerView.getLayoutManager();
            }

            if (adapter == null && recyclerView.getAdapter() != null) {
                adapter = (PojoGroupBasicAdapter) recyclerView.getAdapter();
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // onScrolled runs on every scroll step, so onLoadMore can be called many times
                    // while the end stays in range and the listener has to ignore repeats itself.
                    int lastVisibleItem = getLayoutManagerFrom(ContainerEngine.this).findLastVisibleItemPosition();
                    int totalItemCount = getAdapterFrom(ContainerEngine.this).c().size();

                    // Covers -1, which findLastVisibleItemPosition returns when nothing is
                    // visible, and position 0, so a list whose only visible item is the first
                    // never loads more.
                    if (lastVisibleItem <= 0) {
                        return;
                    }

                    // start loading more when within the last 5 items
                    if (lastVisibleItem < totalItemCount - 5) {
                        return;
                    }

                    // The card of the last visible item decides the branch; sticky cards never
                    // trigger loading.
                    Card card = getAdapterFrom(ContainerEngine.this).c().get(lastVisibleItem).e;
                    // Inside a tab card, loading happens only when isEnableLoadMoreWithTabIndex is
                    // false for the current tab and isEnableLoadMore is true.
                    if (card instanceof TabPerfectCard) {

                        int currentTabIndex = getCurrentTabIndex();
                        if (!loadMoreListener
                                .isEnableLoadMoreWithTabIndex(currentTabIndex)) {
                            if (loadMoreListener.isEnableLoadMore()) {
                                // 当前竖向列表开启上拉加载更多
                                loadMoreListener.onLoadMore();
                            }
                        }
                    } else if (!(card instanceof StickyCard)) {
                        if (loadMoreListener.isEnableLoadMore()) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

}

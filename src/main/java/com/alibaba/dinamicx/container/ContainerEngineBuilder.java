/*
 * Collects the settings that the ContainerEngine constructor reads straight from its public
 * fields. The setters store one value each and return the builder for chaining. Several fields,
 * such as clickListener, exposureListener, eventHandlers, tangramRegister, cardBackgroundListener,
 * canScrollListener and elementRenderServices, have no setter and are assigned directly. build()
 * is the only entry point that checks anything: it requires engineConfig and then constructs the
 * engine from this builder.
 */
package com.alibaba.dinamicx.container;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.extend.LayoutManagerCanScrollListener;
import com.alibaba.dinamicx.dataparse.ContainerDataParser;
import com.alibaba.dinamicx.listener.CardBackgroundListener;
import com.alibaba.dinamicx.listener.EngineLifeCycleListener;
import com.alibaba.dinamicx.listener.ITangramRegister;
import com.alibaba.dinamicx.listener.LoadMoreListener;
import com.alibaba.dinamicx.listener.TabListener;
import com.alibaba.dinamicx.renderservice.IDinamicXRegister;
import com.alibaba.dinamicx.support.ContainerCellSupport;
import com.alibaba.dinamicx.support.ContainerClickSupport;
import com.alibaba.dinamicx.support.ContainerExposureSupport;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.core.protocol.ElementRenderService;
import com.tmall.wireless.tangram3.eventbus.IEventHandlerReceiver;

import java.util.List;
import java.util.Map;

public class ContainerEngineBuilder {
    public static transient volatile IpChange $ipChange;

    /**
     * Used to create the NestedRecyclerView when none is supplied and to start the Tangram
     * builder.
     */
    public Context context;
    public DXEngineConfig engineConfig;
    /**
     * Optional; when null, no widgets, parsers, handlers or templates are registered on the
     * DinamicX engine.
     */
    public IDinamicXRegister dinamicXRegister;
    /**
     * Passed to the DinamicX render service together with engineConfig and clickListener.
     */
    public Map<String, IEventHandlerReceiver> eventHandlers;
    public ContainerExposureSupport.ExposureListener exposureListener;
    public ContainerClickSupport.ClickListener clickListener;
    public ContainerDataParser.JsonResolverListener jsonResolverListener;
    public ContainerCellSupport.ViewLifeCycleListener cellLifeCycleListener;
    public EngineLifeCycleListener engineLifeCycleListener;
    public LoadMoreListener loadMoreListener;
    /**
     * Set by build() to the last engine it created; each build() call replaces it.
     */
    public ContainerEngine engine;
    /**
     * When null, the engine creates a NestedRecyclerView that keeps a reference to this builder.
     */
    public RecyclerView recyclerView;
    public ITangramRegister tangramRegister;
    /**
     * When null, no tab or sticky callbacks are registered on the Tangram engine.
     */
    public TabListener tabListener;
    public CardBackgroundListener cardBackgroundListener;
    public LayoutManagerCanScrollListener canScrollListener;
    /**
     * May be null; each entry is added to the Tangram builder in list order.
     */
    public List<ElementRenderService> elementRenderServices;

    static {
        ReportUtil.a(-180232533);
    }

    public ContainerEngineBuilder(Context context) {
        this.context = context;
    }

    public ContainerEngineBuilder setEngineConfig(DXEngineConfig engineConfig) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngineBuilder) change.ipc$dispatch("a.(Lcom/taobao/android/dinamicx/DXEngineConfig;)Lcom/alibaba/dinamicx/container/ContainerEngineBuilder;", new Object[]{this, engineConfig});
        }

        this.engineConfig = engineConfig;

        return this;
    }

    public ContainerEngineBuilder setDinamicXRegister(IDinamicXRegister dinamicXRegister) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngineBuilder) change.ipc$dispatch("a.(Lcom/alibaba/dinamicx/renderservice/IDinamicXRegister;)Lcom/alibaba/dinamicx/container/ContainerEngineBuilder;", new Object[]{this, dinamicXRegister});
        }

        this.dinamicXRegister = dinamicXRegister;
        return this;
    }

    public ContainerEngineBuilder setJsonResolverListener(ContainerDataParser.JsonResolverListener jsonResolverListener) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngineBuilder) change.ipc$dispatch("a.(Lcom/alibaba/dinamicx/dataparse/ContainerDataParser$JsonResolverListener;)Lcom/alibaba/dinamicx/container/ContainerEngineBuilder;", new Object[]{this, jsonResolverListener});
        }

        this.jsonResolverListener = jsonResolverListener;
        return this;
    }

    public ContainerEngineBuilder setCellLifeCycleListener(ContainerCellSupport.ViewLifeCycleListener cellLifeCycleListener) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngineBuilder) change.ipc$dispatch("a.(Lcom/alibaba/dinamicx/support/ContainerCellSupport$ViewLifeCycleListener;)Lcom/alibaba/dinamicx/container/ContainerEngineBuilder;", new Object[]{this, cellLifeCycleListener});
        }

        this.cellLifeCycleListener = cellLifeCycleListener;
        return this;
    }

    public ContainerEngineBuilder setLoadMoreListener(LoadMoreListener loadMoreListener) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngineBuilder) change.ipc$dispatch("a.(Lcom/alibaba/dinamicx/listener/LoadMoreListener;)Lcom/alibaba/dinamicx/container/ContainerEngineBuilder;", new Object[]{this, loadMoreListener});
        }

        this.loadMoreListener = loadMoreListener;
        return this;
    }

    /**
     * A supplied RecyclerView gets no tab pager lookup, so getCurrentTabIndex then returns 0, and
     * it does not receive the NestedRecyclerView load-more hookup.
     */
    public ContainerEngineBuilder setRecyclerView(RecyclerView recyclerView) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngineBuilder) change.ipc$dispatch("a.(Landroid/support/v7/widget/RecyclerView;)Lcom/alibaba/dinamicx/container/ContainerEngineBuilder;", new Object[]{this, recyclerView});
        }

        this.recyclerView = recyclerView;
        return this;
    }

    public ContainerEngineBuilder setTabListener(TabListener tabListener) {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngineBuilder) change.ipc$dispatch("a.(Lcom/alibaba/dinamicx/listener/TabListener;)Lcom/alibaba/dinamicx/container/ContainerEngineBuilder;", new Object[]{this, tabListener});
        }

        this.tabListener = tabListener;
        return this;
    }

    /**
     * Fails with IllegalArgumentException before any view is created if engineConfig is null;
     * every other field may stay null.
     */
    public ContainerEngine build() {
        IpChange change = $ipChange;
        if (change instanceof IpChange) {
            return (ContainerEngine) change.ipc$dispatch("a.()Lcom/alibaba/dinamicx/container/ContainerEngine;", new Object[]{this});
        }

        if (null == engineConfig) {
            throw new IllegalArgumentException("DXEngineConfig can not be null!");
        }
        this.engine = new ContainerEngine(this);
        return this.engine;
    }
}

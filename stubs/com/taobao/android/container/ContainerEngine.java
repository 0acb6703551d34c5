// Container engine stand-in (no template rendering runs here): keeps the model tree the page merges its data into,
// the tabs with their own engines, and the widgets, event handlers and listeners registered with it.
package com.taobao.android.container;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.layout.impl.view.DXCTabViewPager;
import com.taobao.android.container.life.EngineLifeStateListener;
import com.taobao.android.container.life.EngineTabLoadMoreListener;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContainerEngine {
    private final DXCModel rootModel = new DXCModel("root", this);
    private final Map<Integer, DXCModel> tabRootModels = new HashMap<>();
    private final Map<Long, IDXBuilderWidgetNode> widgets = new HashMap<>();
    private final Map<Long, IDXEventHandler> eventHandlers = new HashMap<>();
    private final List<EngineTabLoadMoreListener> loadMoreListeners = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> tabIndicators = new ArrayList<>();
    private EngineLifeStateListener engineLifeListener;
    private DXCTabViewPager tabViewPager;
    private int defaultSelectedTab;
    private int tabHeight;

    public DXCModel getRootDXCModel() {
        return rootModel;
    }

    /**
     * The root model of tab index, each tab with its own engine; made when first asked for.
     */
    public DXCModel getTabRootDXCModel(int index) {
        DXCModel model = tabRootModels.get(index);
        if (model == null) {
            model = new DXCModel("tab_" + index, new ContainerEngine());
            tabRootModels.put(index, model);
        }
        return model;
    }

    /**
     * Sets data as the data of the model with the given id in this engine's tree or its tabs'; false when there is
     * no such model.
     */
    public boolean mergeData(String id, JSONObject data) {
        DXCModel model = findModel(rootModel, id);
        if (model == null) {
            for (DXCModel tabRoot : tabRootModels.values()) {
                model = findModel(tabRoot, id);
                if (model != null) {
                    break;
                }
            }
        }
        if (model == null) {
            return false;
        }
        model.setData(data);
        return true;
    }

    /**
     * Removes the model with the given id from the tree it is in.
     */
    public boolean removeModel(String id) {
        if (removeModel(rootModel, id)) {
            return true;
        }
        for (DXCModel tabRoot : tabRootModels.values()) {
            if (removeModel(tabRoot, id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean removeModel(DXCModel parent, String id) {
        List<DXCModel> children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (id != null && id.equals(children.get(i).getId())) {
                parent.removeChildAtIndex(i);
                return true;
            }
            if (removeModel(children.get(i), id)) {
                return true;
            }
        }
        return false;
    }

    private static DXCModel findModel(DXCModel model, String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(model.getId())) {
            return model;
        }
        for (DXCModel child : model.getChildren()) {
            DXCModel found = findModel(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void setDefaultSelectedTab(int index) {
        defaultSelectedTab = index;
    }

    public int getDefaultSelectedTab() {
        return defaultSelectedTab;
    }

    public void registerDXWidget(long id, IDXBuilderWidgetNode builder) {
        widgets.put(id, builder);
    }

    public void registerEventHandler(long id, IDXEventHandler handler) {
        eventHandlers.put(id, handler);
    }

    public void addPreLoadMoreListener(EngineTabLoadMoreListener listener) {
        loadMoreListeners.add(listener);
    }

    public void setEngineLifeListener(EngineLifeStateListener listener) {
        engineLifeListener = listener;
    }

    /**
     * No list is rendered by this engine, so there is nothing to scroll.
     */
    public void scrollToPosition(int position, int offset) {
    }

    public DXCTabViewPager getTabViewPager() {
        return tabViewPager;
    }

    public void setTabHeight(int height) {
        tabHeight = height;
    }

    /**
     * The indicator follows the tab pager's pages.
     */
    public void addTabIndicator(ViewPager.OnPageChangeListener indicator) {
        tabIndicators.add(indicator);
        if (tabViewPager != null) {
            tabViewPager.addOnPageChangeListener(indicator);
        }
    }

    public void onDestroy() {
        widgets.clear();
        eventHandlers.clear();
        loadMoreListeners.clear();
        tabIndicators.clear();
        tabRootModels.clear();
        engineLifeListener = null;
    }
}

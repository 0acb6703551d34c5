// Tangram layout framework stand-in: shows cells in a RecyclerView with a VirtualLayoutManager. Each cell's view
// comes from the view class registered for its type or from the render service of its template component;
// services (supports, bus, listeners) are kept by type and told about binding, clicks and exposure.
package com.tmall.wireless.tangram3;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.tmall.wireless.tangram3.core.protocol.ElementRenderService;
import com.tmall.wireless.tangram3.dataparser.concrete.BaseCellBinderResolver;
import com.tmall.wireless.tangram3.dataparser.concrete.Card;
import com.tmall.wireless.tangram3.dataparser.concrete.ComponentInfo;
import com.tmall.wireless.tangram3.dataparser.concrete.PojoDataParser;
import com.tmall.wireless.tangram3.dataparser.concrete.PojoGroupBasicAdapter;
import com.tmall.wireless.tangram3.eventbus.BusSupport;
import com.tmall.wireless.tangram3.structure.BaseCell;
import com.tmall.wireless.tangram3.structure.view.ITangramViewLifeCycle;
import com.tmall.wireless.tangram3.support.CellSupport;
import com.tmall.wireless.tangram3.support.ExposureSupport;
import com.tmall.wireless.tangram3.support.SimpleClickSupport;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TangramEngine {

    private static final String TAG = "TangramEngine";

    private final Context context;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final List<ElementRenderService> renderServices;
    private final Map<String, Class<? extends View>> cellViews;
    private final Map<String, Class<? extends Card>> cards;
    private final PojoDataParser dataParser;
    private final VirtualLayoutManager layoutManager;
    private final PojoGroupBasicAdapter adapter;
    private RecyclerView recyclerView;

    TangramEngine(Context context, PojoDataParser dataParser, List<ElementRenderService> renderServices,
                  Map<String, Class<? extends View>> cellViews, Map<String, Class<? extends Card>> cards) {
        this.context = context;
        this.dataParser = dataParser;
        this.renderServices = renderServices;
        this.cellViews = cellViews;
        this.cards = cards;
        this.layoutManager = new VirtualLayoutManager(context);
        this.adapter = new PojoGroupBasicAdapter(this);
        services.put(MVHelper.class, new MVHelper());
        services.put(BusSupport.class, new BusSupport());
        services.put(BaseCellBinderResolver.class, new BaseCellBinderResolver());
    }

    /** The bound RecyclerView, or null. */
    public RecyclerView a() {
        return recyclerView;
    }

    /** Binds the engine to a RecyclerView and starts its render services. */
    public void a(RecyclerView view) {
        this.recyclerView = view;
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        for (ElementRenderService service : renderServices) {
            service.a(this);
        }
    }

    /** The service registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> type) {
        return (T) services.get(type);
    }

    /** Registers a service for a type, replacing any earlier one. */
    public <T> void a(Class<T> type, T service) {
        if (service == null) {
            services.remove(type);
        } else {
            services.put(type, service);
        }
    }

    /** Registers the exposure support. */
    public void a(ExposureSupport support) {
        a(ExposureSupport.class, support);
    }

    public VirtualLayoutManager b() {
        return layoutManager;
    }

    /** Unbinds from the RecyclerView and stops the render services. */
    public void c() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        for (ElementRenderService service : renderServices) {
            service.a();
        }
    }

    /** Redraws every cell. */
    public void e() {
        adapter.notifyDataSetChanged();
    }

    private ElementRenderService serviceFor(ComponentInfo info) {
        if (info == null) {
            return null;
        }
        for (ElementRenderService service : renderServices) {
            if (service.b() != null && service.b().equals(info.a())) {
                return service;
            }
        }
        return null;
    }

    /** Makes the view of a cell type, or null when nothing can draw it. */
    public View createCellView(ViewGroup parent, String type) {
        Class<? extends View> viewClass = cellViews.get(type);
        if (viewClass != null) {
            try {
                return viewClass.getConstructor(Context.class).newInstance(parent.getContext());
            } catch (Exception e) {
                Log.e(TAG, "cannot make view " + viewClass.getName(), e);
                return null;
            }
        }
        ComponentInfo info = a(MVHelper.class).b().b().get(type);
        ElementRenderService service = serviceFor(info);
        return service == null ? null : service.a(parent.getContext(), parent, info);
    }

    public void bindCellView(final BaseCell cell, View view) {
        cell.p = this;
        a(MVHelper.class).a().register(view, cell);
        CellSupport cellSupport = a(CellSupport.class);
        if (cellSupport != null) {
            cellSupport.a(cell, view);
        }
        if (view instanceof ITangramViewLifeCycle) {
            ((ITangramViewLifeCycle) view).cellInited(cell);
            ((ITangramViewLifeCycle) view).postBindView(cell);
        } else {
            ElementRenderService service = serviceFor(a(MVHelper.class).b().b().get(cell.type));
            if (service != null) {
                service.a(cell.m, view);
            }
        }
        if (cellSupport != null) {
            cellSupport.b(cell, view);
        }
        final SimpleClickSupport clickSupport = a(SimpleClickSupport.class);
        if (clickSupport != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSupport.a(v, cell, 0);
                }
            });
        }
        ExposureSupport exposureSupport = a(ExposureSupport.class);
        if (exposureSupport != null) {
            exposureSupport.a(view, cell, 0);
        }
    }

    public void unbindCellView(BaseCell cell, View view) {
        if (view instanceof ITangramViewLifeCycle) {
            ((ITangramViewLifeCycle) view).postUnBindView(cell);
        } else {
            ElementRenderService service = serviceFor(a(MVHelper.class).b().b().get(cell.type));
            if (service != null) {
                service.b(cell.m, view);
            }
        }
        CellSupport cellSupport = a(CellSupport.class);
        if (cellSupport != null) {
            cellSupport.c(cell, view);
        }
        a(MVHelper.class).a().register(view, null);
    }
}

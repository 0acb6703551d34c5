/*
 * Connects Tangram element rendering to a DinamicX engine that the constructor builds from the
 * given config. Each method first checks the static $ipChange field and, when it is set, forwards
 * its arguments to ipc$dispatch instead of running its own body. resolveTemplate fetches a
 * template for a component and records its identifier in componentTemplateIds. The string key
 * method reads that map, so it needs resolveTemplate to have run first for the same ComponentInfo.
 * The view factory creates a DXRootView per component, and the bind method renders a JSONObject
 * into that view. a(TangramEngine) wires the click, post and receive handlers to the Tangram event
 * bus.
 */
package com.alibaba.dinamicx.renderservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.alibaba.dinamicx.container.ContainerUserContext;
import com.alibaba.dinamicx.support.ContainerClickEventHandler;
import com.alibaba.dinamicx.support.ContainerClickSupport;
import com.alibaba.dinamicx.support.EventBusPostHandler;
import com.alibaba.dinamicx.support.EventBusReceiveHandler;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRenderOptions;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.TangramEngine;
import com.tmall.wireless.tangram3.core.protocol.ElementRenderService;
import com.tmall.wireless.tangram3.dataparser.concrete.ComponentInfo;
import com.tmall.wireless.tangram3.eventbus.BusSupport;
import com.tmall.wireless.tangram3.eventbus.IEventHandlerReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DinamicXRenderService extends ElementRenderService {
    /**
     * When non-null, this static field takes over every method call on any instance through
     * ipc$dispatch, using a method signature string as the selector.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1546306977);
    }
    private DinamicXEngine engine;
    /**
     * Collects each distinct template item passed through resolveTemplate. Duplicates are skipped
     * with contains, so two items count as the same exactly when DXTemplateItem equality says so.
     */
    private List<DXTemplateItem> templateItems = new ArrayList<>();
    /**
     * Filled by resolveTemplate and read by a(String, ComponentInfo). It is keyed by the
     * ComponentInfo object itself, so a lookup only finds an entry when the same object, or one
     * equal to it, was resolved earlier.
     */
    private Map<ComponentInfo, String> componentTemplateIds = new HashMap();
    /**
     * A single builder is reused for every bind, and each bind sets the current userContext on it
     * just before build.
     */
    private DXRenderOptions.Builder renderOptionsBuilder = new DXRenderOptions.Builder();
    private ContainerClickSupport.ClickListener clickListener;
    private Map<String, IEventHandlerReceiver> eventHandlerReceivers;
    private ContainerUserContext userContext;

    /**
     * The receivers map is copied only when it is non-empty. A null or empty argument leaves the
     * field null, and that null is what EventBusReceiveHandler receives later.
     */
    public DinamicXRenderService(DXEngineConfig config, Map<String, IEventHandlerReceiver> eventHandlerReceivers, ContainerClickSupport.ClickListener clickListener) {
        this.engine = new DinamicXEngine(config);
        this.clickListener = clickListener;
        if (eventHandlerReceivers != null && eventHandlerReceivers.size() > 0) {
            this.eventHandlerReceivers = new HashMap<>();
            this.eventHandlerReceivers.putAll(eventHandlerReceivers);
        }
    }

    /**
     * Needs the TangramEngine because both bus handlers are built around its BusSupport. The click
     * handler is registered under a fixed numeric key, and the other two under DXHashUtil hashes
     * of their names.
     */
    @Override
    public void a(TangramEngine tangramEngine) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            BusSupport busSupport = tangramEngine.a(BusSupport.class);
            this.engine.registerEventHandler(33253194828L, new ContainerClickEventHandler(this.clickListener));
            this.engine.registerEventHandler(DXHashUtil.hash("postEvent"), new EventBusPostHandler(busSupport));
            // Unlike the two calls above, this one registers a data parser rather than an event
            // handler, keyed by the hash of "handlerEvent".
            this.engine.registerDataParser(DXHashUtil.hash("handlerEvent"), new EventBusReceiveHandler(busSupport, this.eventHandlerReceivers));
            return;
        }
        ipChange.ipc$dispatch("a.(Lcom/tmall/wireless/tangram3/TangramEngine;)V", new Object[]{this, tangramEngine});
    }

    /**
     * toTemplateItem builds a new template item from the component on every call. When createView
     * reports an error, an empty Space is returned, so Tangram still gets a view. That Space then
     * fails the DXRootView check in the bind method, which returns false.
     */
    @Override
    public View a(Context context, ViewGroup viewGroup, ComponentInfo componentInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            DXResult<DXRootView> createView = this.engine.createView(context, toTemplateItem(componentInfo));
            return !createView.hasError() ? (View) createView.result : new Space(context);
        }
        return (View) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/view/ViewGroup;Lcom/tmall/wireless/tangram3/dataparser/concrete/ComponentInfo;)Landroid/view/View;", new Object[]{this, context, viewGroup, componentInfo});
    }

    /**
     * Returns false without touching the layout when the view is not a DXRootView, for example the
     * Space fallback from view creation. Otherwise it renders with the template item and position
     * already stored on the root view.
     */
    @Override
    public boolean a(JSONObject data, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)Z", new Object[]{this, data, view})).booleanValue();
        } else if (!(view instanceof DXRootView)) {
            return false;
        } else {
            DXRootView dXRootView = (DXRootView) view;
            DXResult<DXRootView> renderTemplate;
            // The flag is removed only after the render call returns, so it affects a single bind
            // of this data object.
            if (data.containsKey("_flag_invalidate_")) {
                // Render from a copy so the invalidate flag can be cleared on the original data
                renderTemplate = this.engine.renderTemplate(view.getContext(), dXRootView, dXRootView.getDxTemplateItem(), new JSONObject(data), dXRootView.getPosition(), this.renderOptionsBuilder.withUserContext(this.userContext).build());
                data.remove("_flag_invalidate_");
            } else {
                renderTemplate = this.engine.renderTemplate(view.getContext(), dXRootView, dXRootView.getDxTemplateItem(), data, dXRootView.getPosition(), this.renderOptionsBuilder.withUserContext(this.userContext).build());
            }
            // The bind counts as successful only when the engine returned a result and that result
            // reports no error.
            boolean rendered = false;
            if (renderTemplate != null && !renderTemplate.hasError()) {
                rendered = true;
            }
            // A failed render sets the view's height to zero so the cell takes no space. A later
            // successful bind restores a zero height to wrap content.
            if (!rendered) {
                view.getLayoutParams().height = 0;
            } else if (view.getLayoutParams() != null && view.getLayoutParams().height == 0) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return rendered;
        }
    }

    /**
     * Apart from the $ipChange forwarding there is no body, so unbinding leaves the view as the
     * last bind left it.
     */
    @Override
    public void b(JSONObject data, View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("b.(Lcom/alibaba/fastjson/JSONObject;Landroid/view/View;)V", new Object[]{this, data, view});
    }

    /**
     * Builds a key from the prefix and the identifier stored by resolveTemplate. For example,
     * prefix "dx_" with identifier "card_3" gives "dx_card_3". A component that was never resolved
     * gives "dx_null", because the map lookup returns null and string concatenation prints it as
     * "null".
     */
    @Override
    public String a(String prefix, ComponentInfo componentInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return prefix + this.componentTemplateIds.get(componentInfo);
        }
        return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/tmall/wireless/tangram3/dataparser/concrete/ComponentInfo;)Ljava/lang/String;", new Object[]{this, prefix, componentInfo});
    }

    /**
     * Returns null and records nothing when the engine has no template for the item. On success it
     * overwrites the component's url and version with the fetched ones, which may differ from the
     * requested version. It then stores the identifier and returns the same ComponentInfo object
     * it was given.
     */
    public ComponentInfo resolveTemplate(ComponentInfo componentInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            DXTemplateItem templateItem = toTemplateItem(componentInfo);
            if (!this.templateItems.contains(templateItem)) {
                this.templateItems.add(templateItem);
            }
            DXTemplateItem fetchTemplate = this.engine.fetchTemplate(templateItem);
            if (fetchTemplate != null) {
                componentInfo.a(fetchTemplate.templateUrl);
                componentInfo.a(fetchTemplate.version);
                this.componentTemplateIds.put(componentInfo, fetchTemplate.getIdentifier());
                return componentInfo;
            }
            return null;
        }
        return (ComponentInfo) ipChange.ipc$dispatch("a.(Lcom/tmall/wireless/tangram3/dataparser/concrete/ComponentInfo;)Lcom/tmall/wireless/tangram3/dataparser/concrete/ComponentInfo;", new Object[]{this, componentInfo});
    }

    @Override
    public void a() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    /**
     * Without forwarding, it returns the fixed string "DinamicX".
     */
    @Override
    public String b() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return "DinamicX";
        }
        return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
    }

    public DinamicXEngine getEngine() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return this.engine;
        }
        return (DinamicXEngine) ipChange.ipc$dispatch("c.()Lcom/taobao/android/dinamicx/DinamicXEngine;", new Object[]{this});
    }

    /**
     * Copies componentInfo.c(), b() and d() into name, version and templateUrl. Each call returns
     * a fresh item, so callers never share one instance.
     */
    private DXTemplateItem toTemplateItem(ComponentInfo componentInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            DXTemplateItem dXTemplateItem = new DXTemplateItem();
            dXTemplateItem.name = componentInfo.c();
            dXTemplateItem.version = componentInfo.b();
            dXTemplateItem.templateUrl = componentInfo.d();
            return dXTemplateItem;
        }
        return (DXTemplateItem) ipChange.ipc$dispatch("b.(Lcom/tmall/wireless/tangram3/dataparser/concrete/ComponentInfo;)Lcom/taobao/android/dinamicx/template/download/DXTemplateItem;", new Object[]{this, componentInfo});
    }

    /**
     * Takes effect on the next bind, because render options are rebuilt with this context on every
     * call.
     */
    public void setUserContext(ContainerUserContext userContext) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.userContext = userContext;
        } else {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/dinamicx/container/ContainerUserContext;)V", new Object[]{this, userContext});
        }
    }
}

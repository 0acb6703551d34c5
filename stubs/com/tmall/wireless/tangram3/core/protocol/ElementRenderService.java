// Tangram layout framework stand-in: a service that makes and binds the views of template components of its
// type (b()).
package com.tmall.wireless.tangram3.core.protocol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.tangram3.TangramEngine;
import com.tmall.wireless.tangram3.dataparser.concrete.ComponentInfo;

public abstract class ElementRenderService {

    /** Called when the engine is bound to its RecyclerView. */
    public abstract void a(TangramEngine engine);

    /** Makes the view of a component. */
    public abstract View a(Context context, ViewGroup parent, ComponentInfo componentInfo);

    /** Binds data to a view it made; false when it could not. */
    public abstract boolean a(JSONObject data, View view);

    /** Unbinds a view. */
    public abstract void b(JSONObject data, View view);

    /** The view type key of a component, from a prefix. */
    public abstract String a(String prefix, ComponentInfo componentInfo);

    /** Called when the engine is destroyed. */
    public abstract void a();

    /** The component type this service renders. */
    public abstract String b();
}

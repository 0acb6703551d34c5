// Tangram layout framework stand-in: links cells, views and template components: a() finds the cell shown by a
// view, b() holds the template components by type.
package com.tmall.wireless.tangram3;

import android.view.View;

import com.tmall.wireless.tangram3.dataparser.concrete.ComponentInfo;
import com.tmall.wireless.tangram3.structure.BaseCell;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MVHelper {

    private final MVResolver resolver = new MVResolver();
    private final RenderManager renderManager = new RenderManager();

    public MVResolver a() {
        return resolver;
    }

    public RenderManager b() {
        return renderManager;
    }

    public static class MVResolver {
        private final Map<View, BaseCell> cellsByView = new WeakHashMap<>();

        /** The cell the view shows, or null. */
        public synchronized BaseCell a(View view) {
            return cellsByView.get(view);
        }

        synchronized void register(View view, BaseCell cell) {
            if (cell == null) {
                cellsByView.remove(view);
            } else {
                cellsByView.put(view, cell);
            }
        }
    }

    public static class RenderManager {
        private final Map<String, ComponentInfo> components = new ConcurrentHashMap<>();

        /** The template components, by type. */
        public Map<String, ComponentInfo> b() {
            return components;
        }
    }
}

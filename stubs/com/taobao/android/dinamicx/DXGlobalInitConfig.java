// DinamicX rendering engine stand-in: app-wide settings, here the custom widget builders.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXGlobalInitConfig {
    DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap;

    public static class Builder {
        private DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap;

        public Builder withDxWidgetMap(DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap) {
            this.dxWidgetMap = dxWidgetMap;
            return this;
        }

        public DXGlobalInitConfig build() {
            DXGlobalInitConfig config = new DXGlobalInitConfig();
            config.dxWidgetMap = dxWidgetMap;
            return config;
        }
    }
}

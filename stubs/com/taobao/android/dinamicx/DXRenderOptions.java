// DinamicX rendering engine stand-in: options of one render call.
package com.taobao.android.dinamicx;

public class DXRenderOptions {
    DXUserContext userContext;

    public static class Builder {
        private DXUserContext userContext;

        public Builder withUserContext(DXUserContext userContext) {
            this.userContext = userContext;
            return this;
        }

        public DXRenderOptions build() {
            DXRenderOptions options = new DXRenderOptions();
            options.userContext = userContext;
            return options;
        }
    }
}

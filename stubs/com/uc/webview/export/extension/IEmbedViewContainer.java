// Stand-in for the UC core's holder of an embedded view, which reports page changes to listeners.
package com.uc.webview.export.extension;

public interface IEmbedViewContainer {

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    interface OnParamChangedListener {
        void onParamChanged(String[] names, String[] values);
    }

    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }
}

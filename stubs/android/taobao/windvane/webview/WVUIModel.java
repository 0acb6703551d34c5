// Replacement for WindVane's web view UI helper: a loading spinner over the web view until the page ends.
package android.taobao.windvane.webview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WVUIModel {
    private final ViewGroup mHost;
    private ProgressBar mLoadingView;

    public WVUIModel(ViewGroup host) {
        mHost = host;
    }

    public void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(mHost.getContext());
            mHost.addView(mLoadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.bringToFront();
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
}

/*
 * Connects a pull-to-refresh container to a web view and its header view. Pulling is off until
 * setEnablePullRefresh(true), while canRefresh always allows a refresh. The header is inflated
 * lazily, and the container's state callbacks are forwarded to it.
 */
package mivevan.android.unicorn.refresh;

import android.view.LayoutInflater;
import android.view.View;

import mivevan.android.unicorn.R;
import mivevan.android.unicorn.interfaces.IWebView;

public class H5PullAdapterImpl implements H5PullAdapter {

    private H5PullHeader header;
    private IWebView webView;
    private H5PullContainer pullContainer;
    private boolean pullEnabled = false;

    public H5PullAdapterImpl(IWebView webView, H5PullContainer pullContainer) {
        this.webView = webView;
        this.pullContainer = pullContainer;
    }

    @Override
    public boolean canPull() {
        return pullEnabled;
    }

    @Override
    public View getHeaderView() {
        if (header == null) {
            // Inflated with the container as parent only for layout params (attachToRoot is
            // false), and created once.
            header = (H5PullHeader)LayoutInflater.from(webView.getContext())
                    .inflate(R.layout.fcw_unicorn_pull_header, pullContainer, false);
        }
        return header;
    }

    @Override
    public void onFinish() {
        if (header != null) {
            header.showFinish();
        }
        // The container is told to fit its content even when no header was ever created.
        pullContainer.fitContent();
    }

    @Override
    public void onLoading() {
        if (header != null) {
            header.showLoading();
            // The web view is reloaded only when the header exists, that is, after getHeaderView
            // has been called.
            webView.refresh();
        }
    }

    @Override
    public void onOpen() {
        if (header != null) {
            header.showOpen();
        }
    }

    @Override
    public void onOver() {
        if (header != null) {
            header.showOver();
        }
    }

    public void setEnablePullRefresh(boolean status) {
        pullEnabled = status;
    }

    /**
     * The header exists only after getHeaderView, so this must come after that call.
     */
    public void setPullTextColor(int color) {
        header.setTextColor(color);
    }

    @Override
    public boolean canRefresh() {
        //始终允许刷新
        return true;
    }
}

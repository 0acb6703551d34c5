/*
 * Inflates one of two error layouts into a full-size RelativeLayout: a network error page with a
 * retry button, or a no-result page. The retry button shows a progress dialog, asks the IWebView
 * to reload and hides this view half a second later.
 */
package mivevan.android.unicorn.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mivevan.android.unicorn.R;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

/**
 * 加载失败的ErrorView，用来代替webView
 */

public class TripErrorView extends RelativeLayout{

    public enum ViewType{
        NET_ERROR, NO_RESULT
    }

    private View errorView;
    private ViewType viewType;

    /**
     * May be null; retry then only shows the dialog and hides the view.
     */
    private IWebView webView;

    public TripErrorView(Context context, final IWebView webView, final ViewType viewType){
        super(context);
        this.webView = webView;
        this.viewType = viewType;
        createErrorView(context);
    }

    void createErrorView(final Context context){
        // With a null context nothing is inflated and the view stays empty.
        if(context != null) {
            int resourceId = (viewType == ViewType.NET_ERROR) ? R.layout.external_plugin_h5_error_view_layout : R.layout.external_plugin_h5_error_page;
            // Inflated without a parent, so the match-parent params below set its size when it is
            // added.
            errorView = LayoutInflater.from(context).inflate(resourceId, null);
            if (this.errorView != null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(errorView, layoutParams);

                // Only the network error page wires a retry button; the no-result layout gets no
                // listener.
                if (viewType == ViewType.NET_ERROR) {
                    TextView errorTv = errorView.findViewById(2131364778);
                    Button retryBtn = errorView.findViewById(R.id.h5_error_retry_button);

                    if (errorView != null && retryBtn != null) {
                        retryBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The view is hidden 500 ms later on the main looper whether or
                                // not the refresh succeeds.
                                H5Utils.showProgressDialog(context);
                                if(webView != null) {
                                    webView.refresh();
                                }

                                Handler uiHdr = new Handler(Looper.getMainLooper());
                                uiHdr.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setVisibility(View.GONE);
                                    }
                                }, 500);
                            }
                        });
                    }
                }
            }
        }
    }
}

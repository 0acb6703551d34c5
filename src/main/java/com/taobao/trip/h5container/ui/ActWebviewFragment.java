/*
 * Shows a web page in a fragment and, once its view exists, asks DomainManager whether the current
 * URL maps to a long link. If it does, the fragment pops itself and opens the "act_webview" page
 * with the resolved URL. If it does not, the current URL is loaded in place through
 * loadBusinessWebviewUrl. When a handler is set in $ipChange, onViewCreated and
 * loadBusinessWebviewUrl forward to it instead, and ipc$super lets that handler reach the
 * superclass onViewCreated.
 */
package com.taobao.trip.h5container.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.DomainManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.TripBaseFragment;

import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.BaseWebviewFragment;

@SuppressLint({"ValidFragment"})
public class ActWebviewFragment extends BaseWebviewFragment {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(690959616);
    }

    public ActWebviewFragment() {
    }

    public ActWebviewFragment(String title, boolean showTitle) {
        super(title, showTitle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onViewCreated.(Landroid/view/View;Landroid/os/Bundle;)V", new Object[]{this, view, savedInstanceState});
        } else {
            // The base onViewCreated runs before the URL check, so the base setup is done
            // whichever branch follows.
            super.onViewCreated(view, savedInstanceState);
            String newUrl = DomainManager.getInstance().shortLink2LongLink(mCurrentUrl);
            // A null or empty result means no mapping and keeps this fragment. A non-empty result
            // such as a resolved long URL is put under the "url" key of a new Bundle and opened
            // with Anim.none, so no transition animation plays.
            if (!TextUtils.isEmpty(newUrl)) {
                popToBack();
                Bundle bundle = new Bundle();
                bundle.putString("url", newUrl);
                UniApi.getNavigator().openPage(getActivity(), "act_webview", bundle, Anim.none);
            } else {
                loadBusinessWebviewUrl(mCurrentUrl);
            }
        }
    }

    // Wraps loadWebviewUrl, so a handler in $ipChange can replace how business URLs are loaded
    // without changing onViewCreated.
    public void loadBusinessWebviewUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("loadBusinessWebviewUrl.(Ljava/lang/String;)V", new Object[]{this, url});
        } else {
            loadWebviewUrl(url);
        }
    }

    public static Object ipc$super(ActWebviewFragment fragment, String s, Object... os) {
        try {
            // Only the onViewCreated name is matched, with os[0] as the View and os[1] as the
            // Bundle. Any other name throws InstantReloadException, which is passed on through
            // rethrow$.
            switch (s.hashCode()) {
                case 1860817453:
                    fragment.super$onViewCreated((View) os[0], (Bundle) os[1]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            s, Integer.valueOf(s.hashCode()), "com/taobao/trip/h5container/ui/ActWebviewFragment"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onViewCreated(View p0, Bundle p1) {
        super.onViewCreated(p0, p1);
    }
}

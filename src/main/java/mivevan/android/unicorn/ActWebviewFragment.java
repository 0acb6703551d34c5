/*
 * Shows a single web page as a BaseWebviewFragment. After its view is created, the current URL
 * either sends the user to a city-guide page, closing this page, or is loaded normally through an
 * overridable hook.
 */
package mivevan.android.unicorn;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import mivevan.android.fcache.DomainManager;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

@SuppressLint("ValidFragment")
public class ActWebviewFragment extends BaseWebviewFragment {
    public ActWebviewFragment() {
    }

    public ActWebviewFragment(String url, boolean option) {
        super(url, option);
    }

    /**
     * Subclasses can override this hook to change how the business URL loads; by default it passes
     * the URL straight to loadWebviewUrl.
     */
    protected void loadBusinessWebviewUrl(String url) {
        loadWebviewUrl(url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 看是否要跳转city-guide
        String cityGuideUrl = DomainManager.getInstance().getCityGuideUrl(mCurrentUrl);
        // A non-empty city-guide URL closes this page first and then opens that URL with the same
        // arguments and the city_guide animation, so the web view never loads mCurrentUrl.
        if (!TextUtils.isEmpty(cityGuideUrl)) {
            UniApi.getNavigator().finishPage(getActivity());
            UniApi.getNavigator().openPage(getActivity(), cityGuideUrl, getArguments(), Anim.city_guide);
        } else {
            // 正常http页面跳转
            loadBusinessWebviewUrl(mCurrentUrl);
        }
    }
}

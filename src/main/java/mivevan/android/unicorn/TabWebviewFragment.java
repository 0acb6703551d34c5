/*
 * Web page fragment shown as a tab. Once its view exists it loads its URL and copies any pop-layer
 * URL and remaining count from the URL query into its arguments. When it is nested in a
 * TopbarWebviewFragment, it uses the parent's title bar and reports itself as immersed. It also
 * keeps a title bar offset that callers set and read.
 */
package mivevan.android.unicorn;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.util.LogHelper;

public class TabWebviewFragment extends BaseWebviewFragment {

    /**
     * Set and read only through the accessors below; nothing in this class uses it itself.
     */
    private float titleBarRangeOffset;

    public TabWebviewFragment() {

    }

    public TabWebviewFragment(String pageUrl, boolean returnable) {
        super(pageUrl, returnable);
    }

    @Override
    protected void check302EmptyBody() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //第一次加载initData
        initData();
    }

    private void initData() {
        LogHelper.d("tabInitData", "%d", this.hashCode());
        // Loads the page before parsing the query, so the pop-layer bookkeeping does not delay the
        // load.
        loadWebviewUrl(mCurrentUrl);
        Uri uri = Uri.parse(mCurrentUrl);
        String key = "_fli_poplayer_url";
        String popLayerUrl = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(popLayerUrl)) {
            getArguments().putString(key, popLayerUrl);
            key = "_fli_poplayer_count";
            String countStr = uri.getQueryParameter(key);
            // The stored count is one less than the query value. For example,
            // _fli_poplayer_count=3 stores 2, and a missing count defaults to 1, which stores 0.
            int count = 1;
            if (!TextUtils.isEmpty(countStr)) {
                count = Integer.parseInt(countStr);
            }
            getArguments().putInt(key, count - 1);
        }
    }

    @Override
    public ITitleBar getTitleBar() {
        // A tab inside a top-bar container shares that container's title bar instead of owning
        // one.
        Fragment parent = getParentFragment();
        //如果存在topbar父级webview
        if (parent instanceof TopbarWebviewFragment) {
            return ((TopbarWebviewFragment) parent).getTitlebar();
        }
        return super.getTitleBar();
    }

    @Override
    public boolean isImmersedTitlebar() {
        Fragment parent = getParentFragment();
        if (parent instanceof TopbarWebviewFragment) {
            return true;
        }
        return super.isImmersedTitlebar();
    }

    public float getTitleBarRangeOffset() {
        return titleBarRangeOffset;
    }

    public void setTitleBarRangeOffset(float offset) {
        titleBarRangeOffset = offset;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogHelper.d("onHiddenChanged", "%s: %d", hidden ? "hidden" : "show", this.hashCode());
    }
}

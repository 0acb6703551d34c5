/*
 * Holds one inspector manager for the whole process. getInstance resolves the registered
 * implementation through GetIt on first use. If none loads, it keeps a fallback whose methods all
 * return null, so callers always get a manager and GetIt is not asked again. isLogEnabled decides
 * whether inspection is on at all.
 */
package mivevan.android.h5inspector;

import androidx.fragment.app.Fragment;

import com.uc.webview.export.WebView;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

public abstract class ZenvelixInspectorManager {
    private static ZenvelixInspectorManager instance;

    public static ZenvelixInspectorManager getInstance() {
        if (instance == null) {
            instance = GetIt.getService(ZenvelixInspectorManager.class);
            if (instance == null) {
                instance = new ZenvelixInspectorManager() {
                    @Override
                    public DebugHelper findByHashCode(int hashCode) {
                        return null;
                    }

                    @Override
                    public DebugHelper createForFragment(Fragment fragment) {
                        return null;
                    }

                    @Override
                    public DebugHelper createForWebView(WebView webView) {
                        return null;
                    }
                };
            }
        }
        return instance;
    }

    public static boolean isLogEnabled() {
        // True when the build is debuggable or the printLog config value equals "true", ignoring
        // case; a missing value counts as false.
        return EnvironUtils.isDebuggable() || Boolean.parseBoolean(UniApi.getEnvironment().getConfig("printLog"));
    }

    public abstract DebugHelper findByHashCode(int hashCode);

    public abstract DebugHelper createForFragment(Fragment fragment);

    public abstract DebugHelper createForWebView(WebView webView);
}

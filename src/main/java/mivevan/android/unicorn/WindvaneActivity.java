/*
 * Debug page that builds a web view by reflection, puts it inside a pull container under a
 * navigation bar with a back button, and loads the URL passed in the launching intent. When the
 * static $ipChange hook is set, the back click goes to it instead of finishing, and ipc$super lets
 * such a hook reach the Activity's own onCreate through superOnCreate.
 */
package mivevan.android.unicorn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.unicorn.refresh.H5PullContainer;

public class WindvaneActivity extends Activity {
    public static transient volatile IpChange $ipChange;
    /**
     * Wraps the reflectively created web view; it is assigned only inside onCreate's try block, so
     * it stays null if the web view constructor fails.
     */
    private H5PullContainer pullContainer;

    static {
        ReportUtil.a(-766116675);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(mivevan.android.unicorn.page.R.layout.activity_windvane);
        NavgationbarView navgationbarView = findViewById(mivevan.android.unicorn.page.R.id.navigation_bar);
        navgationbarView.setTitle("内部调试页面");
        navgationbarView.showLeftBack(new OnSingleClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSingleClick(View view) {
                IpChange ipChange = $ipChange;
                // With a hook installed, the click goes to it along with this listener and the
                // view, and finish is not called here.
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("a.(Landroid/view/View;)V", new Object[]{this, view});
                } else {
                    WindvaneActivity.this.finish();
                }
            }
        });
        // Any failure, whether the web view class or its Context constructor is absent or loadUrl
        // throws, skips the remaining steps and is only printed, so the activity still opens.
        try {
            View webView = (View) Class.forName("android.taobao.windvane.webview.WVWebView").getConstructor(Context.class).newInstance(this);
            this.pullContainer = findViewById(mivevan.android.unicorn.page.R.id.pull_container);
            this.pullContainer.setContentView(webView);
            ReflectionUtils.invokeMethod(webView, "loadUrl", new Object[]{getIntent().getStringExtra("url")});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object ipc$super(WindvaneActivity windvaneActivity, String methodSignature, Object... args) {
        try {
            int hashCode = methodSignature.hashCode();
            // Only this hash is recognized: it calls superOnCreate with args[0] cast to a Bundle,
            // and any other signature throws InstantReloadException.
            if (hashCode == -641568046) {
                windvaneActivity.superOnCreate((Bundle) args[0]);
                return null;
            }
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodSignature, Integer.valueOf(hashCode), "mivevan/android/unicorn/WindvaneActivity"));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}

/*
 * Links a config lookup to a prefetch for an incoming Intent. intercept asks the ConfigFactory for
 * a config string and, only when that string is non-empty, passes it with the same Intent to the
 * Prefetcher. Both collaborators come in through the constructor and sit in public fields, so
 * outside code can replace them after construction.
 */
package com.zenvelix.thunderbird;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.thunderbird.api.ConfigFactory;
import com.zenvelix.thunderbird.api.Prefetcher;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 拦截器，配置解析和预取混合体
 */
public class ThunderBirdInterceptor {

    public static transient volatile IpChange $ipChange;
    public ConfigFactory configFactory;
    public Prefetcher prefetcher;

    static {
        ReportUtil.a(1228640837);
    }

    /**
     * Neither argument is checked here. Both must be non-null by the time intercept runs, since it
     * calls through each of them.
     */
    public ThunderBirdInterceptor(ConfigFactory configFactory, Prefetcher prefetcher) {
        this.configFactory = configFactory;
        this.prefetcher = prefetcher;
    }

    public void intercept(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("intercept.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
        } else {
            String config = resolveConfig(context, intent);
            // TextUtils.isEmpty treats null and "" alike. If the factory has no config for this
            // Intent, intercept does nothing.
            if (!TextUtils.isEmpty(config)) {
                prefetcher.prefetch(config, intent);
            }
        }
    }

    private String resolveConfig(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        // The Context and Intent are passed unchanged, so the factory alone decides which config
        // applies.
        return ipChange instanceof IpChange ? (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/content/Intent;)Ljava/lang/String;", new Object[]{this, context, intent}) : configFactory.provideConfig(context, intent);
    }

}

package mivevan.android.phenix;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.auto.service.AutoService;
import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.stat.NavigationInfoObtainer;
import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.compat.stat.TBNetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

/**
 * Phenix initialization
 */
@AutoService(InitTask.class)
@TaskInfo(name = "InitPhenixTask", require = "InitSecurityTask")
public class InitPhenixTask implements InitTask {

    @Override
    public void execute(Context context) {
        UniApi.getLogger().d("InitPhenixTask", "initPhenix");
        Application app = StaticContext.getApplication();

        // These two flags are set only on API level 28 (P), and before the first Phenix call
        // below.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Phenix.a = true;
            Pexode.g = true;
        }
        Phenix.v().J(app);

        TBNetwork4Phenix.c(app);

        // The application is passed again, with both other arguments null.
        AVFSAdapterManager.g().c(StaticContext.getApplication(), null, null);

        Alivfs4Phenix.a();
        TBScheduler4Phenix.c(true, true);
        Phenix.v().j();

        Pexode.i(new APngDecoder());
        Pexode.o(Phenix.v().k().a());
        Pexode.m(app);
        Pexode.f(true);

        // The numeric arguments are passed as written; 200 * 1024 evaluates to 204800.
        StatMonitor4Phenix.d(app, new TBNetworkAnalyzer(), 20, 100, 200 * 1024, null);

        // Navigation info obtainer setup
        try {
            // The monitor is read from the private field mImageFlowMonitor. A missing field or a
            // wrong type throws, is caught below, and leaves the monitor without a navigation
            // source.
            TBImageFlowMonitor tbImageFlowMonitor = (TBImageFlowMonitor) ReflectionUtils.getFieldValue(Phenix.v(),
                "mImageFlowMonitor");
            if (tbImageFlowMonitor != null) {
                tbImageFlowMonitor.z(new NavigationInfoObtainer() {
                    // Both methods return the tracker's current page name, so the monitor gets the
                    // same string for page and URL.
                    @Override
                    public String a() {
                        return UniApi.getTracker().getCurrentPageName();
                    }

                    @Override
                    public String getCurrentUrl() {
                        return UniApi.getTracker().getCurrentPageName();
                    }
                });
            }
        } catch (Exception e) {
            UniApi.getLogger().e("InitPhenixTask", e);
        }

        TBNetwork4Phenix.d();

        // The leading true has no effect: the flag is true only when Pexode reports support for
        // both DefaultMimeTypes.b and DefaultMimeTypes.c. It is computed once here and captured by
        // the strategy below.
        final boolean tmpEnableWebpNative = true &&
            Pexode.a(DefaultMimeTypes.b) &&
            Pexode.a(DefaultMimeTypes.c);
        final String tmpConfigGroup = "wctrl_alitrip_android_1";
        final String tmpConfigGroupContent = "phenix_config";
        ImageInitBusinss.f(app, new IImageStrategySupport() {
            @Override
            public boolean b() {
                return tmpEnableWebpNative;
            }

            // module and s are ignored. Every lookup reads the same fixed group and key, with s1
            // passed as the third argument.
            @Override
            public String a(String module, String s, String s1) {
                return UniApi.getConfigService().getString(tmpConfigGroup, tmpConfigGroupContent, s1);
            }

            // Returns true only when the network monitor reports NetworkSpeed.Slow.
            @Override
            public boolean c() {
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }
        });


        ImageInitBusinss.c().g();

        // Register activity callbacks for TUrlImageView
        TUrlImageView.registerActivityCallback(app);

        // The handler is built on StaticContext.getContext(), not on the application used above.
        ContentUriSchemeHandler contentUriSchemeHandler = new ContentUriSchemeHandler(
            StaticContext.getContext());
        Phenix.v().D(contentUriSchemeHandler);
    }
}

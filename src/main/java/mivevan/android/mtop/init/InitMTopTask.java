/*
 * Configures and creates the "INNER" Mtop instance at startup and declares InitNetworkCoreTask as
 * a requirement. Domain, app key index and version settings, along with a config listener, are
 * applied before the instance is created. Login setup and the remote getter start on the global
 * executor so they do not block this task. Logging, environment mode and certificate handling
 * follow from the build type and EnvConstant. The task then blocks for at most one second on a
 * latch that the listener's a method releases, and returns either way.
 */
package mivevan.android.mtop.init;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.log.TLogAdapter;
import anet.channel.util.ALog;
import anet.channel.util.HttpSslUtil;

import anetwork.channel.aidl.adapter.RemoteGetterHelper;
import anetwork.channel.config.NetworkConfigCenter;

import com.google.auto.service.AutoService;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.config.MtopConfigListener;
import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

@TaskInfo(
    name = "InitMTopTask",
    require = "InitNetworkCoreTask"
)
@AutoService(InitTask.class)
public class InitMTopTask implements InitTask {


    @Override
    public void execute(final Context context) {
        // The config listener's a callback releases this latch, and the end of execute waits on it
        // for at most 1000 ms.
        final CountDownLatch latch = new CountDownLatch(1);
        final Environment environment = GetIt.getService(Environment.class);
        EnvConstant envConstant = environment.getEnvConstant();
        final String ttid = environment.getTtid();
        final Mtop mtop;
        if (envConstant == EnvConstant.DAILY){
            // inner mtop domain 支持端内域名配置
            MtopSetting.setMtopDomain(
                    "INNER", "acs.m.taobao.com", "acs.wapa.taobao.com", "acs.waptest.taobao.com");
            // 内网关闭https Validation 校验
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        }
        // Every non-RELEASE environment turns HTTPS validation off; DAILY also sets the inner
        // domains above.
        if (envConstant != EnvConstant.RELEASE){
            NetworkConfigCenter.setHttpsValidationEnabled(false);
        }
        NetworkConfigCenter.setBindServiceOptimize(true);
        // 配置 INNER mtop 实例的app key
        MtopSetting.setAppKeyIndex("INNER", 0, 2);
        // 配置版本号
        MtopSetting.setAppVersion("INNER", VersionUtils.getVersionName(context));
        // Registered before Mtop.instance so the listener is in place when the instance
        // initializes. getConfig and b return null and supply no values.
        SwitchConfig.getInstance().setMtopConfigListener(new MtopConfigListener() {
            @Override
            public void a(Context context) {
                latch.countDown();
            }

            @Override
            public String getConfig(String s, String s1, String s2) {
                return null;
            }

            @Override
            public Map<String, String> b(String instanceId) {
                return null;
            }
        });
        // Uses the application context. The ttid read here is registered again through
        // registerTtid below.
        final Mtop instance = mtop = Mtop.instance("INNER", context.getApplicationContext(), environment.getTtid());
        // 登录监听
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from login setup is logged, so a failure on the executor thread
                // does not escape.
                try {
                    RemoteLogin.getLogin(instance);
                } catch (Throwable e) {
                    UniApi.getLogger().e("InitMtopTask",e);
                }
            }
        });
        Mtop.instance("INNER", context).registerTtid(ttid);

        // 使用tlog
        TBSdkLog.setTLogEnabled(true);
        // The two blocks below set the final logging state together. In debuggable builds the
        // second block turns TLog off again and prints SDK logs at debug level. Otherwise SDK
        // logging is off and network-library logs go to TLogAdapter at level 1.
        if (EnvironUtils.isDebuggable()){
            ALog.setUseTlog(false);
        } else {
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
        }

        if (EnvironUtils.isDebuggable()){
            // 将TBS 开源版本的Tlog关闭；设置TBS SDK日志输出级别为LogLevel.DEBUG
            TBSdkLog.setTLogEnabled(false);
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
        } else {
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.NoneEnable);
            // 网络库日志输出到TLogAdapter
            ALog.setPrintLog(true);
            ALog.setLog(new TLogAdapter());
            ALog.setLevel(1);
        }
        String projectId = environment.getProperty("projectId");
        // Each environment maps to an Mtop mode: DAILY to TEST, DAILY2 to TEST_SANDBOX, PRECAST to
        // PREPARE and RELEASE to ONLINE. Any other value changes nothing.
        switch (envConstant) {
            case DAILY:
                // 切换到daily环境
                mtop.switchEnvMode(EnvModeEnum.TEST);
                // A non-empty projectId is registered as an SDK property, with
                // RemoteConfig.enableProperty set first. DAILY2 and PRECAST repeat the same step.
                if(!TextUtils.isEmpty(projectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance("INNER", context)
                        .getMtopConfig()
                        .registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", projectId);
                }
                // 测试环境不校验Hostname与证书
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                break;
            case DAILY2:
                // 切换到daily_2环境
                mtop.switchEnvMode(EnvModeEnum.TEST_SANDBOX);
                if(!TextUtils.isEmpty(projectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance("INNER", context)
                        .getMtopConfig()
                        .registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", projectId);
                }
                break;
            case PRECAST:
                // 切换到预发环境
                mtop.switchEnvMode(EnvModeEnum.PREPARE);
                // 预发环境不校验Hostname与证书
                HttpSslUtil.setHostnameVerifier(HttpSslUtil.ALLOW_ALL_HOSTNAME_VERIFIER);
                HttpSslUtil.setSslSocketFactory(HttpSslUtil.TRUST_ALL_SSL_SOCKET_FACTORY);
                // SPDY and SSL stay on only when the spdyOpen property equals "true", ignoring
                // case. A null or absent value turns them off.
                if(!"true".equalsIgnoreCase(environment.getProperty("spdyOpen"))){
                    // 关闭spdy
                    NetworkConfigCenter.setSpdyEnabled(false);
                    NetworkConfigCenter.setSSLEnabled(false);
                }
                if(!TextUtils.isEmpty(projectId)) {
                    RemoteConfig.getInstance().enableProperty = true;
                    Mtop.instance("INNER", context)
                            .getMtopConfig()
                            .registerMtopSdkProperty("mtopsdk.tb_eagleeyex_scm_project", projectId);
                }
                break;
            case RELEASE:
                // 切换 到线上环境
                mtop.switchEnvMode(EnvModeEnum.ONLINE);
                break;
            default:
                break;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor because the helper waits, and calling it inline would hold
                // up the task.
                RemoteGetterHelper.initRemoteGetterAndWait(context, false);
            }
        });
        try {
            // The boolean result is ignored, so after 1000 ms the task finishes even if the
            // listener was never called.
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declares no methods.
     */
    public interface OnMTopInitDoneListener {
    }
}

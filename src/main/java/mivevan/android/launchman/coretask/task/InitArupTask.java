/*
 * Sets up an upload library at startup by registering the app key and a dependency whose
 * environment object supplies a device id, the app version and security services. execute maps the
 * app's Environment constant to 0, 1 or 2 and passes that number both to UploaderGlobal.putElement
 * and to the InnerUploaderEnvironment through setEnvironment. It then wraps that environment in
 * UploaderDependencyImpl and registers it. The signing, ticket and decryption methods go through
 * SecurityGuardManager and catch its exceptions, so callers get null or -1 instead of an
 * exception.
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTDevice;
import com.brinoro.export.UploaderEnvironment;
import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

import java.util.HashMap;

@AutoService(InitTask.class)
@TaskInfo(
    name = "InitArupTask",
    require = {}
)
public class InitArupTask implements InitTask {

    public static class InnerUploaderEnvironment extends UploaderEnvironment {
        private final Context appContext;
        private volatile String utdid;
        /**
         * Value returned by getEnvironment. Neither constructor assigns it, so it stays 0 until
         * setEnvironment is called, which is why execute calls setEnvironment after construction.
         */
        private volatile int environment = 0;

        public InnerUploaderEnvironment(Context appContext) {
            this(appContext, 0);
        }

        public InnerUploaderEnvironment(Context appContext, int environment) {
            super(environment);
            // A null context falls back to the one held by UploaderGlobal. The field is final, so
            // the choice is fixed for the life of the instance.
            if (appContext == null) {
                this.appContext = UploaderGlobal.retrieveContext();
            } else {
                this.appContext = appContext;
            }
        }

        /**
         * 获取环境变量
         * <p>0 正式环境</p>
         * <p>1 预发环境（线下）</p>
         * <p>2 日常环境（线下）</p>
         */
        @Override
        public int getEnvironment() {
            return environment;
        }

        /**
         * 设置环境
         */
        public void setEnvironment(int environment) {
            this.environment = environment;
        }

        @Override
        public String getUtdid() {
            // A non-null id is cached in the volatile field. A failed or null lookup leaves it
            // null, so the next call tries again.
            if (utdid != null) {
                return utdid;
            }

            try {
                utdid = UTDevice.a(appContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return utdid;
        }

        @Override
        public boolean enableFlowControl() {
            return false;
        }

        @Override
        public String getAppVersion() {
            try {
                String appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
                // An empty versionName gives "0", the same value as a failed package lookup.
                return TextUtils.isEmpty(appVersion) ? "0" : appVersion;
            } catch (Throwable e) {
            }
            return "0";
        }

        ////////////////////// 鉴权相关依赖 //////////////////////
        @Override
        public String signature(String input) {
            // The request carries a single INPUT entry, the app key and the current element's auth
            // code. If signing throws, null is returned.
            String s = null;
            HashMap<String, String> paramMap = new HashMap<String, String>(1);
            paramMap.put("INPUT", input);
            SecurityGuardParamContext spc = new SecurityGuardParamContext();
            spc.appKey = getAppKey();
            spc.paramMap = paramMap;
            spc.requestType = 3;
            try {
                s = SecurityGuardManager.getInstance(appContext).getSecureSignatureComp().signRequest(spc, getCurrentElement().authCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return s;
        }

        @Override
        public int putSslTicket(Context context, String host, byte[] ticket) {
            // Stays -1 when the store call throws.
            int ret = -1;
            try {
                ret = SecurityGuardManager.getInstance(context).getDynamicDataStoreComp().putByteArray(host, ticket);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public byte[] getSslTicket(Context context, String host) {
            // Stays null when the lookup throws.
            byte[] ret = null;
            try {
                ret = SecurityGuardManager.getInstance(context).getDynamicDataStoreComp().getByteArray(host);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        public byte[] decrypt(Context context, String token, byte[] input) {
            // Like signature, this uses the current element's auth code, and it returns null if
            // decryption throws.
            byte[] r = null;
            try {
                r = SecurityGuardManager.getInstance(context).getStaticDataEncryptComp().staticBinarySafeDecryptNoB64(16, token, input, getCurrentElement().authCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        @Override
        public String getUserId() {
            // No user is reported, so the id is always the empty string.
            return "";
        }
    }

    @Override
    public void execute(Context context) {
        Environment env = GetIt.get(Environment.class);
        UploaderGlobal.setContext(context);

        //Environment -> Uploader Environment
        int elementEnvironment = 0;
        // Constants other than RELEASE, PRECAST and DAILY2 keep the value 0. For example, PRECAST
        // gives 1, which is used both as the element key and as the value getEnvironment later
        // reports.
        switch (env.getEnvConstant()) {
        case RELEASE:
            elementEnvironment = 0;
            break;
        case PRECAST:
            elementEnvironment = 1;
            break;
        case DAILY2:
            elementEnvironment = 2;
            break;
        }

        // Registers the app key from Environment under the mapped environment number.
        UploaderGlobal.putElement(elementEnvironment, env.getAppKey());

        InnerUploaderEnvironment environment = new InnerUploaderEnvironment(context);
        environment.setEnvironment(elementEnvironment);
        // The dependency is registered last, once the context, the element and the environment
        // object are ready.
        UploaderGlobal.putDependency(new UploaderDependencyImpl(context, environment));
    }
}

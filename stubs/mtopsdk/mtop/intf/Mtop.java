// Replacement for the mtop gateway client's instance: builds calls to the gateway at the mtop.baseUrl setting (default http://127.0.0.1:8090).
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.common.config.MtopConfigListener;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.global.SwitchConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Mtop {
    static final String DEFAULT_INSTANCE_ID = "INNER";
    private static final Map<String, Mtop> instances = new ConcurrentHashMap<>();

    private final String instanceId;
    private final MtopConfig mtopConfig = new MtopConfig();
    private volatile Context context;
    private volatile String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile String longitude;
    private volatile String latitude;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
    }

    public static Mtop getInstance(String instanceId) {
        return instances.get(normalize(instanceId));
    }

    static String normalize(String instanceId) {
        return instanceId == null || instanceId.isEmpty() ? DEFAULT_INSTANCE_ID : instanceId;
    }

    public static Mtop instance(Context context) {
        return instance(null, context, null);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(null, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        String id = normalize(instanceId);
        Mtop mtop = instances.get(id);
        if (mtop == null) {
            synchronized (Mtop.class) {
                mtop = instances.get(id);
                if (mtop == null) {
                    mtop = new Mtop(id);
                    instances.put(id, mtop);
                }
            }
        }
        mtop.init(context, ttid);
        return mtop;
    }

    private void init(Context c, String ttid) {
        boolean first = false;
        if (c != null && context == null) {
            synchronized (this) {
                if (context == null) {
                    context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
                    first = true;
                }
            }
        }
        if (ttid != null) {
            this.ttid = ttid;
        }
        final MtopConfigListener listener = SwitchConfig.getInstance().getMtopConfigListener();
        if (first && listener != null) {
            final Context appContext = context;
            Thread t = new Thread(() -> listener.a(appContext), "mtop-config");
            t.setDaemon(true);
            t.start();
        }
    }

    public Mtop setCoordinates(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        return this;
    }

    /** The "longitude,latitude" the caller set, or null. */
    String getLocation() {
        String lng = longitude;
        String lat = latitude;
        return lng == null || lat == null ? null : lng + "," + lat;
    }

    public String getInstanceId() {
        return instanceId;
    }

    Context getContext() {
        return context;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public Mtop registerTtid(String ttid) {
        if (ttid != null) {
            this.ttid = ttid;
        }
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    /**
     * The mode is only stored: send builds every URL from mtop.baseUrl, whereas the library
     * switches gateway domains with the environment.
     */
    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    String getAppVersion() {
        return MtopSetting.appVersions.get(instanceId);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(Object inputDo, String ttid) {
        return new MtopBuilder(this, inputDo, ttid);
    }
}

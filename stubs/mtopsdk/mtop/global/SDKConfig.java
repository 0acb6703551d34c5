// Replacement for the mtop gateway client's global settings: app key, environment and device id of this app.
package mtopsdk.mtop.global;

import anet.channel.GlobalAppRuntimeInfo;

import mtopsdk.mtop.deviceid.DeviceIDManager;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalAppKey() {
        return GlobalAppRuntimeInfo.getAppkey();
    }

    public EnvModeEnum getGlobalEnvMode() {
        return Mtop.instance(null, GlobalAppRuntimeInfo.getContext()).getEnvMode();
    }

    public String getGlobalDeviceId() {
        return DeviceIDManager.getInstance().getLocalDeviceID(GlobalAppRuntimeInfo.getContext(), getGlobalAppKey());
    }
}

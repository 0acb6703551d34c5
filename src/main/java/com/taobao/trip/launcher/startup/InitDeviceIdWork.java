/*
 * Makes sure a device ID is known at launch and saved to preferences. It first asks
 * DeviceIDManager for an ID stored locally under the environment's app key. If one is found, it is
 * reported and saved at once. If not, a request is built from the hardware identifiers and sent
 * through FusionBus. When that request finishes, a GlobalExecutorService task takes device_id from
 * the reply and runs the same report and save steps. If udid, imei and imsi are all empty, nothing
 * is requested and nothing is saved.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.core.Device;
import com.taobao.statistic.core.DeviceInfo;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.api.device.DeviceIDNet;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.launcher.LauncherUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.deviceid.DeviceIDManager;
import mtopsdk.xstate.util.PhoneInfo;

public class InitDeviceIdWork extends AppLaunchedCallback{


    @Override
    public void execute(Context application) {
        initDeviceId(application);

    }

    private void initDeviceId(final Context context){
       IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();
        String savedDeviceId = DeviceIDManager.getInstance().getLocalDeviceID(context,environment.getAppKey());;
        // A non-empty local ID skips the network round trip entirely.
        if(!TextUtils.isEmpty(savedDeviceId)){
            reportDeviceIdToLauncher(savedDeviceId);
            saveDeviceIdToPrefs(context, savedDeviceId);
        }else{
            DeviceIDNet.GetDeviceIDRequest requestBean = new DeviceIDNet.GetDeviceIDRequest();
            Device device = DeviceInfo.getDevice(context);
            String device_global_id = device.getUdid()+device.getImei()+device.getImsi();
            // The request is sent unless all three identifiers are empty, so one is enough. For
            // example, udid "u1" with imei and imsi as empty strings is sent with device_global_id
            // "u1".
            if(!(TextUtils.isEmpty(device.getUdid()) && TextUtils.isEmpty(device.getImei()) && TextUtils.isEmpty(device.getImsi()))){
                requestBean.setDevice_global_id(device_global_id);
                requestBean.setNew_device(true);
                requestBean.setC0(Build.BRAND);
                requestBean.setC1(Build.MODEL);
                requestBean.setC2(PhoneInfo.getOriginalImei(context));
                requestBean.setC3(PhoneInfo.getOriginalImsi(context));
                requestBean.setC4(PhoneInfo.getLocalMacAddress(context));
                requestBean.setC5(PhoneInfo.getSerialNum());
                requestBean.setC6(PhoneInfo.getAndroidId(context));
                TLog.d("InitApp", "deviceId requestBean:"+JSONObject.toJSONString(requestBean));
            }else{
                // Leaving here means no request is sent, and no ID is reported or saved on this
                // launch.
                return;
            }
            MTopNetTaskMessage<DeviceIDNet.GetDeviceIDRequest> message = new MTopNetTaskMessage<DeviceIDNet.GetDeviceIDRequest>(requestBean, DeviceIDNet.GetDeviceIDResponse.class) {
                private static final long serialVersionUID = 1L;

                @Override
                public Object convertToNeedObject(Object responseData) {
                    // Only a GetDeviceIDResponse is unwrapped to its data payload. Any other
                    // object becomes null.
                    if (responseData instanceof DeviceIDNet.GetDeviceIDResponse) {
                        return (((DeviceIDNet.GetDeviceIDResponse)responseData).getData());
                    }
                    return null;
                }
            };
            message.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(final FusionMessage message) {
                    super.onFinish(message);
                    // The report and save steps run as a task on GlobalExecutorService rather than
                    // inside onFinish.
                    GlobalExecutorService.getInstance().execute(new Runnable(){
                        @Override
                        public void run() {
                            Object data = message.getResponseData();
                            // Data that is not a DeviceIDData, null included, ends the task
                            // without reporting or saving.
                            if (!(data instanceof DeviceIDNet.DeviceIDData)) {
                                return;
                            }
                            String deviceId = ((DeviceIDNet.DeviceIDData)data).getDevice_id();
                            TLog.d("InitApp", "deviceId:"+deviceId);
                            reportDeviceIdToLauncher(deviceId);
                            saveDeviceIdToPrefs(context, deviceId);
                        }

                    });

                }

                // A failure only defers to the superclass, so no ID is reported or saved.
                @Override
                public void onFailed(FusionMessage message) {
                    super.onFailed(message);
                }
            });
            FusionBus.getInstance(context).sendMessage(message);
        }
    }

    /**
     * If the cloud UUID is anything other than the string "false", it is set as the cmns_id
     * sync-link parameter. Otherwise, on YunOS devices only, a yunos_cmns_err event is tracked
     * with the IMEI and deviceId. Every Throwable, including a NullPointerException from a null
     * UUID, is only logged.
     */
    private void reportDeviceIdToLauncher(String deviceId) {
        try{
            String cmns_id = LauncherUtils.getCloudUuid();
            if(!cmns_id.equals("false")){
                LauncherUtils.setSyncLinkParam("cmns_id",cmns_id);
            }
            else if(Utils.isYunOsDevice()){
                Map<String, String> params = new HashMap<String, String>();
                params.put("imei", Utils.GetImeiNum(StaticContext.context()));
                params.put("device_id", deviceId);
                TripUserTrack.getInstance().trackCommitEvent("yunos_cmns_err", params);
            }
        }catch(Throwable e){
            Log.w("StackTrace", e);
        }
    }
    /**
     * A null or empty ID writes nothing. Otherwise {"deviceId": id} is stored as JSON under
     * deviceId_jsoniInfo and deviceId_created is set to "1". Both values go in one editor and one
     * asynchronous apply.
     */
    final void saveDeviceIdToPrefs(Context c, String deviceIdStr){
        if(!TextUtils.isEmpty(deviceIdStr)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("deviceId", deviceIdStr);
            SharedPreferences preferences = FSharedPreferences.getDefaultSharedPreferences();
            SharedPreferences.Editor editor = preferences.edit();
            try {
                editor.putString("deviceId_jsoniInfo", JSON.toJSONString(params)).putString("deviceId_created", "1").apply();
            } catch (Exception e) {
                Log.w("", e);
            }
        }
    }
}

/*
 * Fetches the safe-mode configuration as JSON from a CDN, using the pre-release file in the
 * PRECAST environment. It copies each top-level entry as a string into the private
 * "safemode_config_sp" preferences. The request is synchronous, so it occupies its pool thread
 * until the response arrives. The callback runs after any request that completes, whether or not
 * anything was stored; an exception is only logged, which leaves completion to SafeModeBusiness's
 * fallback.
 */
package mivevan.android.safemode.task;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.nio.charset.StandardCharsets;

/**
 * 获取安全模式配置
 */
public class SafeModeConfigTask implements SafeModeTask {
    @Override
    public void execute(@NonNull Context context, TaskCallback callback) {

        String url = "https://cdn.travelapp.example/json/safemode/38.json";
        if(UniApi.getEnv().getEnvConstant()== EnvConstant.PRECAST) {
            url = "https://cdn.travelapp.example/json/safemode/38.pre.json";
        }
        try {
            Request request = new RequestImpl(url);
            request.setExtProperty("CheckContentLength","true");
            Response response = new DegradableNetwork(null).syncSend(request,null);
            // Only a 200 response with a non-empty body is parsed. Other responses store nothing
            // but still reach the callback.
            if(response.getStatusCode() == 200 && response.getBytedata() != null && response.getBytedata().length >0){
                byte[] bytedata = response.getBytedata();
                if(bytedata!= null && bytedata.length > 0){
                    String result = new String(bytedata, StandardCharsets.UTF_8);
                    JSONObject json = JSON.parseObject(result);
                    if(json!=null){
                        SharedPreferences sp = context.getSharedPreferences("safemode_config_sp", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        // getString turns each value into text. For example,
                        // {"a":1,"b":{"c":true}} stores "1" under a and {"c":true} under b. Keys
                        // absent from the payload keep their old stored values.
                        for(String key: json.keySet()){
                            String value  = json.getString(key);
                            ed.putString(key,value);
                            UniApi.getLogger().w("safemode.configupdate", "update config: "+ key+"-"+value);
                        }
                        ed.commit();
                    }

                }

            }
            callback.onFinish();
        }catch (Throwable e){
            UniApi.getLogger().e("safemode.configupdate", e);
        }

    }
}

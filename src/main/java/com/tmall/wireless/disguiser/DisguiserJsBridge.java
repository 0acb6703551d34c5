/*
 * JavaScript bridge plugin with one action, openCapture, whose JSON parameters set up capture. It
 * stores an optional expire time in shared preferences, requires a userId, and then registers the
 * device with a remote endpoint on an AsyncTask. If registration returns a JSON object,
 * onPostExecute calls GlobalFlags.setCaptureEnabled(true), adds a CaptureInterceptor unless one is
 * already registered and reports success. Otherwise the callback gets an error. captureEnabled and
 * userId are static, so the last call's values are shared by all instances.
 */
package com.tmall.wireless.disguiser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import anet.channel.util.StringUtils;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.interceptors.CaptureInterceptor;
import com.tmall.wireless.disguiser.main.GlobalFlags;
import com.tmall.wireless.disguiser.util.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DisguiserJsBridge extends WVApiPlugin {

  public static String captureEnabled;
  public static String userId;

  static {
    ReportUtil.a(181332557);
    captureEnabled = "false";
    userId = "";
  }

  @Override
  public boolean execute(String action, String params, WVCallBackContext callback) {
    boolean handled = false;
    // Any other action returns false and is left unhandled.
    if ("openCapture".equals(action)) {
      handled = openCapture(params, callback);
    }
    return handled;
  }

  private boolean openCapture(String params, WVCallBackContext callback) {
    WVResult result = new WVResult();
    try {
      // getString throws when a key is missing, so all three keys are required; the catch below
      // reports the message as errMsg.
      JSONObject jsonObject = new JSONObject(params);

      captureEnabled = jsonObject.getString("enableResourceUpload");
      userId = jsonObject.getString("userId");
      String expireTime = jsonObject.getString("expireTime");
      if(StringUtils.isNotBlank(expireTime)) {
        // clear() wipes every other entry in this preference file before the expire time is
        // stored. A non-numeric value makes Long.valueOf throw into the catch.
        SharedPreferences.Editor editor = Globals.a().getSharedPreferences("com.tmall.wireless_disguiser_preference", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putLong("key_disguiser_expireTime", Long.valueOf(expireTime));
        editor.apply();
      }
      // A blank userId fails at once, though captureEnabled, userId and any expire time are
      // already stored.
      if(StringUtils.isBlank(userId)) {
        result.addData("errMsg", "userId不能为空");
        callback.error(result);
        return false;
      }
      // GlobalFlags.c is called only for the exact string "true".
      if ("true".equals(captureEnabled)) {
        GlobalFlags.c(captureEnabled);
      }

      AsyncTask<Void,Void, com.alibaba.fastjson.JSONObject> asyncTask = new AsyncTask<Void, Void, com.alibaba.fastjson.JSONObject>() {

        @Override
        protected com.alibaba.fastjson.JSONObject doInBackground(Void... voids) {
          final String devices = registerDevice(userId);
          // "[]" is also registerDevice's fallback on I/O failure, so a failed registration
          // returns null and leads to an error callback.
          if("[]".equals(devices)){return null;}
          com.alibaba.fastjson.JSONObject devicesJSONObject = JSON.parseObject(devices);

          return devicesJSONObject;
        }

        @Override
        protected void onPostExecute(com.alibaba.fastjson.JSONObject devices) {
          if(devices != null){
            GlobalFlags.setCaptureEnabled(true);
            boolean hasCaptureInterceptor = false;
            // The scan matches the exact class, so repeated openCapture calls do not add a second
            // CaptureInterceptor.
            for (int i = 0, len = InterceptorManager.getSize(); i < len; i++) {
              Interceptor interceptor = InterceptorManager.getInterceptor(i);
              if (interceptor.getClass() == CaptureInterceptor.class) {
                hasCaptureInterceptor = true;
                break;
              }
            }
            if (!hasCaptureInterceptor){
              InterceptorManager.addInterceptor( new CaptureInterceptor( Globals.a().getApplicationContext()));
            }
            result.addData("result", "true");
            callback.success(result);
          } else {
            callback.error(result);
          }
        }
      };
      asyncTask.execute();

      // Returning true only means the action was accepted; the result arrives later through the
      // callback.
      return true;
    } catch (Throwable e) {
      result.addData("errMsg", e.getMessage());
      callback.error(result);
    }
    return false;
  }


  /**
   * Sends a GET with the userId and the URL-encoded device id and joins the response lines with
   * their line breaks dropped. It returns "[]" when connecting or reading throws IOException,
   * which includes an HTTP error status.
   */
  private String registerDevice(String userId){

    String deviceStr = "[]";
    HttpURLConnection connection = null;
    BufferedReader reader = null;
    try {
      connection = (HttpURLConnection)(new URL(String.format("https://open-qa.example/api/easymock/deviceRegister?userId=%s&deviceId=%s", new Object[]{userId, URLEncoder.encode(GlobalFlags.getDeviceId())}))).openConnection();
      reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      StringBuilder sb = new StringBuilder();

      String line;
      while((line = reader.readLine()) != null) {
        sb.append(line);
      }

      deviceStr = sb.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignored) {
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return deviceStr;
  }
}

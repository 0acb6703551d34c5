/*
 * Serves a set of page-script bridge actions for account pages: querying and opening biometric-pay
 * settings, changing phone or password, logging out, and sending the user to an app update. The
 * bridge calls execute, which hands the action name, its JSON parameters and the callback to
 * handleAction, where one switch picks the branch. The top activity from RunningPageStack is the
 * context for screens opened and navigation. Failures are reported through callback.success with
 * an "Error" key, not a separate failure path, so page code must check the returned data.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.usercenter.ui.update.FliggyAppUpdateDelegate;
import com.taobao.update.datasource.UpdateDataSource;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.fusion.mtop.cache.InitZenvelixCacheWork;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.login.Scene;
import mivevan.android.minipay.MiniPay;
import mivevan.android.minipay.VerifyIdentityService;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import java.util.Objects;
import java.util.UUID;

/**
 * Each name listed here matches a case label in handleAction's switch.
 */
@JsApiMetaData(
   method = {"get_user_biopay_type", "set_user_biopay", "user_center_change_phone", "user_center_change_password", "user_center_logout", "update_app_to_store", "update_app_by_url"},
   securityLevel = 1
)
@AutoService({JsApiPlugin.class})
public class UserCenterPlugin extends JsApiPlugin {
   // Some branches answer the page right away, while get_user_biopay_type answers later from the
   // MiniPay callback. Actions not handled by a case reach default and never invoke the callback.
   private void handleAction(String action, JSONObject params, final JsCallBackContext callback) {
      final Context context = RunningPageStack.getTopActivity();
      // Stays true unless the set_user_biopay branch fails to build or start its intent.
      boolean succeeded = true;
      switch(action) {
      case "get_user_biopay_type":
         MiniPay.getInstance().queryVerifyIdentity(UniApi.d().getSid(), new VerifyIdentityService.VerifyIdentityServiceCallback() {
            @Override
            public void onGetEnvDataFailed(String code, String message) {
               UniApi.c().e("UserCenterPlugin", message);
               CallBackResult result = new CallBackResult();
               result.addData("Error", message);
               callback.success(result);
            }

            @Override
            public void onGetEnvDataSucceeded(VerifyIdentityService.VerifyIdentityBean bean) {
               String targetUrl = bean.getTargetURL();
               CallBackResult result = new CallBackResult();
               // Both the target URL and the text must be non-empty; if either is missing the page
               // gets the "Error" entry instead of partial data.
               if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(bean.getText())) {
                  String type = bean.getText();
                  result.addData("targetURL", targetUrl);
                  result.addData("type", type);
               } else {
                  result.addData("Error", "mBiopayUrl is empty");
               }

               callback.success(result);
            }
         });
         break;
      case "user_center_change_phone":
         UniApi.d().openScene(context, Scene.CHANGE_MOBILE);
         callback.success("user_center_change_phone success");
         break;
      case "user_center_change_password":
         UniApi.d().openScene(context, Scene.CHANGE_PASSWORD);
         callback.success("user_center_change_password success");
         break;
      case "set_user_biopay": {
         String targetUrl = params.getString("targetURL");
         // fall back to the snake-cased key
         if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = params.getString("target_u_r_l");
         }

         // Checked before any work so an empty URL or no foreground activity ends in an error
         // result rather than a crash in startActivity.
         if (TextUtils.isEmpty(targetUrl) || RunningPageStack.getTopActivity() == null) {
            UniApi.c().e("UserCenterPlugin", "mBiopayUrl is empty");
            CallBackResult result = new CallBackResult();
            result.addData("Error", "mBiopayUrl is empty");
            callback.success(result);
            break;
         }

         MiniPay pay = MiniPay.getInstance();
         Context currentContext = RunningPageStack.getTopActivity();
         String sid = UniApi.d().getSid();
         // Throws NullPointerException outside the try below if no MiniPay instance exists, so
         // that case is not turned into an error result.
         Objects.requireNonNull(pay);
         if (!TextUtils.isEmpty(targetUrl)) {
            try {
               // A fresh random id is made on each call, so two taps produce two distinct bizId
               // values.
               String bizId = UUID.randomUUID().toString();
               Uri.Builder builder = Uri.parse(targetUrl).buildUpon();
               // A URL whose query is a=1 becomes one with a=1&tbsid=<session id>&bizId=<uuid>,
               // appended after any existing parameters.
               builder.appendQueryParameter("tbsid", sid).appendQueryParameter("bizId", bizId);
               Intent intent = new Intent("android.intent.action.VIEW", builder.build());
               // Limits resolution to this app's own activities, so the VIEW intent cannot open a
               // browser or another app.
               intent.setPackage(StaticContext.getContext().getPackageName());
               currentContext.startActivity(intent);
            } catch (Exception e) {
               UniApi.c().e("Minipay", "gotoBiopaySettings error");
               succeeded = false;
            }
         } else {
            succeeded = false;
         }

         UniApi.c().d("UserCenterPlugin", succeeded + "mBiopayUrl success");
         if (succeeded) {
            callback.success("set_user_biopay success");
         } else {
            CallBackResult result = new CallBackResult();
            result.addData("Error", "gotoBiopaySettings error");
            callback.success(result);
         }
         break;
      }
      case "user_center_logout":
         UniApi.d().logout();
         // Cache clearing and the jump to "home" run 300 ms later on the main thread, while the
         // page is told of success at once. The context captured at entry is the one used for that
         // navigation.
         new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
               if (InitZenvelixCacheWork.enabled) {
                  ZenvelixCache.getInstance().clearCache();
               }

               UniApi.e().i(context, "home", null, Anim.none);
            }
         }, 300L);
         callback.success("user_center_logout success");
         break;
      case "update_app_to_store":
         (new FliggyAppUpdateDelegate()).launchAppDetailPage(context, "com.taobao.trip");
         callback.success("update_app_to_store success");
         break;
      case "update_app_by_url":
         // The callback reports success as soon as this call returns; it does not wait for any
         // update result.
         UpdateDataSource.j().r(false, false);
         callback.success("update_app_by_url success");
         break;
      default:
         break;
      }

   }

   @Override
   protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
      this.handleAction(action, params, callback);
      return true;
   }
}

/*
 * Handles calls on the Flutter method channel "apm_uploader" by reading each call's argument map
 * and passing the values to ApmReport, answering "Y" when handled and notImplemented for unknown
 * method names. register must run before an error call arrives, because the error path uses the
 * stored Registrar's context.
 */
package com.taobao.apm_uploader;

import com.taobao.apm_uploader.apmreport.ApmReport;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/** ApmUploaderPlugin */
public class ApmUploaderPlugin implements MethodChannel.MethodCallHandler {
  /** Plugin registration. */
  private static PluginRegistry.Registrar registrar;

  static {
    ReportUtil.a(-2028561102);
    ReportUtil.a(900401477);
  }

  public static void register(PluginRegistry.Registrar r) {
    final MethodChannel channel = new MethodChannel(r.messenger(), "apm_uploader");
    // The static registrar is overwritten by each register call, so every handler instance uses
    // the context of the latest registration.
    registrar = r;
    channel.setMethodCallHandler(new ApmUploaderPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if("reportPageScroll".equals(call.method)){
      Map<String,Object> map=(Map<String,Object>)call.arguments;
      String pageName=(String)map.get("pageName");
      String fpsAverage=(String)map.get("fps");
      // slowTime and scrollTime must arrive as doubles; a missing key or an integer value makes
      // the cast throw before result.success is reached.
      double slowTime=(double)map.get("slowTime");
      double scrollTime=(double)map.get("scrollTime");
      ApmReport.reportPageScroll(pageName,fpsAverage,slowTime,scrollTime);
      result.success("Y");
    }else if("reportPageTime".equals(call.method)){
      Map<String,Object> map=(Map<String,Object>)call.arguments;
      String pageName=(String)map.get("pageName");
      // These values must arrive as Integer objects.
      int pageCount=(int)map.get("pageCount");
      boolean isFirstLoad=(boolean)(Boolean)map.get("isFirstPage");
      int interactionTime=(int)map.get("interactionTime");
      int firstFrameTime=(int)map.get("firstFrameTime");
      int firstContentfulTime=(int)map.get("firstContentfulTime");
      ApmReport.reportPageTime(pageName,pageCount,isFirstLoad,interactionTime,firstFrameTime,firstContentfulTime);
      result.success("Y");
    }else if (call.method.equals("sendFlutterError")){
      Map<String,Object> map=(Map<String,Object>)call.arguments;
      String stack=(String) map.get("stack");
      String pageName=(String) map.get("pageUrl");
      String exception=(String) map.get("error");
      String errorType=(String) map.get("type");
      ApmReport.reportError(registrar.context(),exception,pageName,stack,errorType);
      result.success("Y");
    } else {
      result.notImplemented();
    }
  }
}

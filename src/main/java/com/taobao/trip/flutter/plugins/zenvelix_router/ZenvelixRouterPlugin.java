/*
 * Bridges Dart calls on the "zenvelix_router" method channel to native navigation. popTo hands a
 * URL and a result map to the app navigator for the top activity. findPage returns the navigator's
 * lookup for a URL. closeDialog dismisses the dialog that hosts a Flutter page and reports that
 * page's result to its activity. onAttachedToEngine creates the channel and registers a handler,
 * onMethodCall dispatches on the method name and answers each call once, and sendGotoData pushes
 * data the other way, from native code to Dart.
 */
package com.taobao.trip.flutter.plugins.zenvelix_router;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * AutoService lists this class as a ZenvelixFlutterPlugin service, so it is found through service
 * loading rather than constructed by hand.
 */
@AutoService({ZenvelixFlutterPlugin.class})
public class ZenvelixRouterPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    // Set in onAttachedToEngine and read by sendGotoData; it is null until the engine attaches to
    // this instance.
    private MethodChannel channel;

    // Sends data to Dart as "__flutter_gotodata__" on the "zenvelix_router" channel. The channel is
    // assigned only in onAttachedToEngine, so that must run on this same instance first.
    public void sendGotoData(Map data) {
        this.channel.invokeMethod("__flutter_gotodata__", data);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.channel = new MethodChannel(binding.getBinaryMessenger(), "zenvelix_router");
        // The handler is a fresh instance, not this one, so calls from Dart run on an object whose
        // own channel field stays unset.
        this.channel.setMethodCallHandler(new ZenvelixRouterPlugin());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if(call.method.equals("popTo")) {
            String url = (String)call.argument("url");
            Map resultMap = (Map)call.argument("result");
            // The result map becomes a Bundle and goes with the URL to pushPage for the current
            // top activity; the call is answered with null right after, without waiting for
            // navigation.
            UniApi.getNavigator().pushPage(RunningPageStack.getTopActivity(), url, ConvertUtils.mapToBundle(resultMap), null);
            result.success(null);
        } else if(call.method.equals("findPage")) {
            String url = (String)call.argument("url");
            // Whatever findPage returns goes straight back to Dart as the call's value.
            result.success(UniApi.getNavigator().findPage(url));
        } else if(call.method.equals("closeDialog")) {
            Map exts = (Map)call.argument("exts");
            // closeDialog acts only when exts names a page that is a Fragment inside a
            // DialogFragment. A missing key, an unknown id or any other layout ends the call
            // without closing anything.
            if(exts.containsKey("__container_uniqueId_key__")) {
                // The id is the key into TripFlutterPageMap's page registry; toString lets an id
                // sent as a non-string still yield a key.
                String uniqueId = exts.get("__container_uniqueId_key__").toString();
                TripFlutterPage page = (TripFlutterPage)TripFlutterPageMap.getPages().get(uniqueId);
                if(page instanceof Fragment) {
                    // The page fragment must sit inside a DialogFragment, so its parent fragment
                    // is the one that gets dismissed.
                    Fragment fragment = ((Fragment)page).getParentFragment();
                    if(fragment instanceof DialogFragment) {
                        ((DialogFragment)fragment).dismiss();
                        FragmentActivity activity = ((Fragment)page).getActivity();
                        if(activity instanceof OnCloseDialogFragment) {
                            Map resultMap = (Map)call.argument("result");
                            if(exts.containsKey("_fli_request_code")) {
                                // Defaults to 0 when the value is null or fails to parse, and a
                                // parse failure is only logged. Example: "12" gives 12, "abc"
                                // gives 0.
                                int requestCode = 0;

                                try {
                                    Object e = exts.get("_fli_request_code");
                                    if(e != null) {
                                        requestCode = Integer.parseInt(e.toString());
                                    }
                                } catch (NumberFormatException e) {
                                    UniApi.getLogger().w("ZenvelixRouterPlugin", "Invalid request code format", e);
                                }

                                // A negative code such as "-5" skips the callback and answers
                                // here, returning so that the shared success below is not sent a
                                // second time.
                                if(requestCode < 0) {
                                    result.success(null);
                                    return;
                                }

                                // The intent carries the result map's entries as extras plus the
                                // page name and unique id; onCloseDialogFragment then gets the
                                // request code and -1, the value of Activity.RESULT_OK.
                                Intent intent = new Intent();
                                intent.putExtras(ConvertUtils.mapToBundle(resultMap));
                                // An absent page name is sent as an empty string rather than left
                                // out.
                                intent.putExtra("_fli_page_name", exts.containsKey("_fli_page_name")?exts.get("_fli_page_name").toString():"");
                                intent.putExtra("_fli_unique_id", uniqueId);

                                ((OnCloseDialogFragment)activity).onCloseDialogFragment(requestCode, -1, intent);
                            }
                        }
                    }
                }
            }
            // Every other closeDialog path answers with null here, whether or not anything was
            // closed.
            result.success(null);
        } else {
            result.notImplemented();
        }

    }
}

package mivevan.android.jsbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/** Calls a JS API by name over a page's "fbridge" channel, as a Flutter page does, and waits for the first answer. */
public final class Fbridge {

    private Fbridge() {
    }

    /** Gives "ok:" and the result, "error:" with the code and the message, "notImplemented", or null for no answer. */
    public static String call(Activity page, String api, Object params) throws InterruptedException {
        MethodChannel fbridge = new MethodChannel(new FlutterEngine(page, null).getDartExecutor(), "fbridge");
        String[] answer = new String[1];
        fbridge.invokeMethod(api, params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (answer[0] == null) answer[0] = "ok:" + result;
            }

            @Override
            public void error(String code, String message, Object details) {
                if (answer[0] == null) answer[0] = "error:" + code + ":" + message;
            }

            @Override
            public void notImplemented() {
                if (answer[0] == null) answer[0] = "notImplemented";
            }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }
}

// Stand-in for the Flutter engine's FlutterMain: names the app bundle folder (no bundle is loaded in this build).
package io.flutter.view;

public class FlutterMain {
    public static String findAppBundlePath() {
        return "flutter_assets";
    }
}

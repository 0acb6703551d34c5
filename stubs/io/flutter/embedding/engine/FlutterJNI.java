// Stand-in for the Flutter engine's JNI bridge: no native engine is loaded, so there is no observatory (VM service).
package io.flutter.embedding.engine;

public class FlutterJNI {
    public static String getObservatoryUri() {
        return null;
    }
}

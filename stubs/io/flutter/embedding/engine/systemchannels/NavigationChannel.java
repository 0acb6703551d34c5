// Stand-in for the Flutter engine's navigation system channel: keeps the initial route set before Dart starts.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
    private String initialRoute;

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }
}

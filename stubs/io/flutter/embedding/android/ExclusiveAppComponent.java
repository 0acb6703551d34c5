// Stand-in for the Flutter engine's ExclusiveAppComponent: the host (activity or fragment) that holds the engine's
// activity attachment, told when another host takes it over.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}

// Stand-in for the Flutter engine's PlatformViewRegistry: platform view factories kept by view type id.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}

// Stand-in for the Flutter engine's RenderSurface: the type of the surface a FlutterView draws into (nothing is
// drawn here).
package io.flutter.embedding.engine.renderer;

public interface RenderSurface {
}

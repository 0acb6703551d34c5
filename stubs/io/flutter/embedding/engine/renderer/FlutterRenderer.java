// Stand-in for the Flutter engine's renderer: the type only, nothing is rendered in this build.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
}

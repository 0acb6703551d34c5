// Stand-in for the Flutter engine's RenderMode: how a Flutter UI would be drawn (nothing is drawn in this build).
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}

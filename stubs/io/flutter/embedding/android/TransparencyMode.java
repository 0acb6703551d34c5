// Stand-in for the Flutter engine's TransparencyMode: whether a Flutter view's background is opaque.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}

// Stand-in for the Flutter engine's StandardMessageCodec: the shared instance handed to platform view factories;
// values cross channels here as plain Java objects, so nothing is encoded.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}

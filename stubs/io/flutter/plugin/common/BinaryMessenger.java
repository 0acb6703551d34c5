// Stand-in for the Flutter engine's BinaryMessenger: an identity that channels bind to; the handlers set on
// channels of one messenger are kept per channel name (see MethodChannel), there is no Dart isolate behind it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}

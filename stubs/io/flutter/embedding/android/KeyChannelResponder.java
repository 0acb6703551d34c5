// Stand-in for the Flutter engine's KeyChannelResponder: passes the framework's answer for a key event on to the
// waiting callback.
package io.flutter.embedding.android;

public class KeyChannelResponder {
    public static void a(KeyboardManager.Responder.OnKeyEventHandledCallback onKeyEventHandledCallback, boolean isEventHandled) {
        onKeyEventHandledCallback.onKeyEventHandled(isEventHandled);
    }
}

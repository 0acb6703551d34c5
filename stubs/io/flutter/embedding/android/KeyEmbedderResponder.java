// Stand-in for the Flutter engine's embedder key responder: no key events reach a Flutter framework here.
package io.flutter.embedding.android;

import android.view.KeyEvent;

public class KeyEmbedderResponder {
    /**
     * A deferred step of the real responder's key synchronisation; there is no framework to synchronise with.
     */
    public static void a(KeyEmbedderResponder responder, KeyboardMap.KeyPair keyPair, KeyEvent event) {
    }
}

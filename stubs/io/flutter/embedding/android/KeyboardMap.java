// Stand-in for the Flutter engine's keyboard map: only the key pair type the app names.
package io.flutter.embedding.android;

public class KeyboardMap {
    public static class KeyPair {
    }
}

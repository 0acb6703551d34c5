/*
 * Static helpers that each take a Flutter surface texture entry and one listener type; every body
 * returns at once without registering the listener.
 */
package app.bridge;

import io.flutter.view.TextureRegistry;

public final class TextureListenerHelper {

    public static void addTrimMemoryListener(TextureRegistry.SurfaceTextureEntry entry, TextureRegistry.OnTrimMemoryListener listener) {

    }

    public static void addScrollChangedListener(TextureRegistry.SurfaceTextureEntry entry, TextureRegistry.OnScrollChangedListener listener) {

    }

    public static void addFrameConsumedListener(TextureRegistry.SurfaceTextureEntry entry, TextureRegistry.OnFrameConsumedListener listener) {

    }
}

/*
 * Accepts a texture registry and an id, and returns without using either.
 */
package app.bridge;

import io.flutter.view.TextureRegistry;

public final class TextureRegistryHelper {

    public static void ignoreTexture(TextureRegistry registry, int textureId) {

    }
}

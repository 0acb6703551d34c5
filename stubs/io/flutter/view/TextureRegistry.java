// Stand-in for the Flutter engine's TextureRegistry: only the entry and listener types the app names (no textures
// exist without a renderer).
package io.flutter.view;

public interface TextureRegistry {
    interface SurfaceTextureEntry {
    }

    interface OnTrimMemoryListener {
    }

    interface OnScrollChangedListener {
    }

    interface OnFrameConsumedListener {
    }
}

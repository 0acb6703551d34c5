/*
 * Static helpers that accept a Flutter RenderSurface; both method bodies return immediately
 * without touching it.
 */
package app.bridge;

import io.flutter.embedding.engine.renderer.RenderSurface;

public final class RenderSurfaceHelper {

    public static void handleSurface(RenderSurface surface, boolean enabled) {

    }

    public static void releaseSurface(RenderSurface surface) {

    }
}

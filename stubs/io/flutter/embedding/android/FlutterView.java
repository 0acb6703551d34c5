// Stand-in for the Flutter engine's FlutterView: a plain FrameLayout attached to an engine; there is no renderer,
// so the containers put an ordinary Android view (naming the page) inside it.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.RenderSurface;

public class FlutterView extends FrameLayout {
    /**
     * Nothing is rendered, so there is no surface; the app reads this field by reflection.
     */
    private RenderSurface renderSurface;

    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    /**
     * Deferred render-surface steps of the real view; nothing is rendered here, so they do nothing.
     */
    public static void a(FlutterView flutterView, boolean force) {
    }

    public static void b(FlutterView flutterView, FlutterRenderer flutterRenderer) {
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine == flutterEngine) {
            return;
        }
        if (this.flutterEngine != null) {
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    /**
     * The older embedding's names for the render and transparency modes.
     */
    public enum RenderMode {
        surface,
        texture,
        image
    }

    public enum TransparencyMode {
        opaque,
        transparent
    }
}

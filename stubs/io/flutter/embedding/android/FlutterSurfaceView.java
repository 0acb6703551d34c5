// Stand-in for the Flutter engine's FlutterSurfaceView: the SurfaceView a FlutterView would draw into in surface
// render mode (nothing is drawn in this build).
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.renderer.RenderSurface;

public class FlutterSurfaceView extends SurfaceView implements RenderSurface {
    public FlutterSurfaceView(Context context) {
        super(context);
    }
}

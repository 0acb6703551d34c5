// Stand-in for the Flutter engine's image-backed render view: an empty view, nothing is rendered in this build.
package io.flutter.embedding.android;

import android.content.Context;
import android.media.ImageReader;
import android.view.View;

import io.flutter.embedding.engine.renderer.RenderSurface;

public class FlutterImageView extends View implements RenderSurface {
    public FlutterImageView(Context context) {
        super(context);
    }

    /**
     * A deferred image-available step of the real view; no images arrive here.
     */
    public static void a(FlutterImageView view, ImageReader reader) {
    }
}

// Replacement for the ad SDK's ad view: a frame that shows the ad image or animation, and holds the ad's component
// views.
package com.taobao.alimama.cpm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.phenix.animate.AnimatedImageDrawable;

public class CpmView extends FrameLayout {
    private final ImageView imageView;

    public CpmView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void updateAdBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void updateAdGif(BitmapDrawable drawable) {
        imageView.setImageDrawable(drawable);
        if (drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).t();
        }
    }
}

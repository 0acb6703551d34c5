/*
 * Draws a tiled watermark bitmap over the whole view and lets touches pass through. The bitmap and
 * a global alpha come from the watermark singleton. updateInfo reloads them on construction, when
 * the view attaches to a window and when a page alpha is passed in. draw tiles whatever bitmap was
 * last loaded.
 */
package mivevan.android.zenvelixWaterMark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

public class WaterMarkView extends View {

    @Nullable
    private Bitmap bitmap;
    /**
     * Static, so every instance shares it, and the alpha set last by any view applies to all of
     * them.
     */
    private static final Paint watermarkPaint = new Paint();

    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * The alpha of this view's page, given by WaterMarkImpl.showWaterMark; the global one until then.
     */
    private int alpha = WaterMarkImpl.InstanceHolder.INSTANCE.getAlpha();

    public WaterMarkView(@NonNull Context context) {
        super(context);
        updateInfo();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        try {
            // If the singleton has no usable bitmap, the view draws nothing until updateInfo loads
            // one.
            if (bitmap == null || bitmap.isRecycled()) {
                UniApi.getLogger().d("WaterMarkView", "draw no bitmap");
                return;
            }
            UniApi.getLogger().d("WaterMarkView", "draw");
            int height = getHeight();
            int widht = getWidth();
            if (height <= 0 || widht <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) return;
            // Adds one extra column and rounds rows up: a width of 1080 with a tile width of 300
            // gives 4 columns, and a height of 2340 with a tile height of 400 gives 6 rows.
            int maxx = widht / bitmapWidth + 1;
            int maxy = height / bitmapHeight;
            int s = height % bitmapHeight;
            if (s > 0) {
                maxy += 1;
            }
            for (int j = 0; j < maxy; j++) {
                for (int i = 0; i < maxx; i++) {
                    // Each row j shifts left by j pixels, which staggers the tiles slightly.
                    int x = bitmapWidth * i - j;
                    int y = bitmapHeight * j;
                    canvas.drawBitmap(bitmap, x, y, watermarkPaint);
                }
            }

        } catch (Throwable e) {
            UniApi.getLogger().e("WaterMarkView", e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UniApi.getLogger().d("WaterMarkView", "onAttachedToWindow");
        updateInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UniApi.getLogger().d("WaterMarkView", "onDetachedFromWindow");
    }

    public void updateInfo(int alpha) {
        this.alpha = alpha;
        updateInfo();
    }

    public void updateInfo() {
        UniApi.getLogger().d("WaterMarkView", "init");
        this.bitmap = WaterMarkImpl.InstanceHolder.INSTANCE.getWaterMarkBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        int alpha = this.alpha;
        EnvConstant envConstant = UniApi.getEnv().getEnvConstant();
        // Outside the PRECAST environment, alpha is capped at 20 and a negative value also becomes
        // 20; for example, 128 draws at 20.
        if ((alpha > 20 || alpha < 0) && !EnvConstant.PRECAST.equals(envConstant)) alpha = 20 ;
        watermarkPaint.setAlpha(alpha);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false consumes no touch, so events go on to the views beneath the overlay.
        return false;
    }

}

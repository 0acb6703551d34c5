package com.taobao.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * This view is overlaid on top of the camera preview. It draws the viewfinder corners
 * and the laser scanner animation.
 * 
 */
public final class ViewfinderZxingView extends View {
  /**
   * One pulse rises from 0 to 255 and falls back over 8 frames. At the 90 ms delay that takes 720
   * ms.
   */
  private static final int[] laserAlphas = { 0, 64, 128, 192, 0xff, 192, 128, 64 };
  private final Paint paint;
  private int alphaIndex;
  public long ANIMATION_DELAY = 90L;
  /**
   * Raw pixels with no density scaling, unlike the corner height.
   */
  public int VIEWFINDER_WIDTH=660, VIEWFINDER_HEIGHT=660;
  
  /**
   * Only the corner height is density-scaled in onDraw; the corner width stays in raw pixels.
   */
  public int VIEWFINDER_CORNER_HEIGHT=16,VIEWFINDER_CORNER_WIDTH=8;
  
  //激光线宽
  public int VIEWFINDER_MIDDLE_LINE_WIDTH=5;
  //激光线间隔
  public int VIEWFINDER_MIDDLE_LINE_PADDING=15;
  public int laserColor = Color.parseColor("#ffcc0000");//0xffcc0000
  
  private boolean cornerScaled = false;

  private DisplayMetrics displayMetrics;
  private Context context;

  // This constructor is used when the class is built from an XML resource.
public ViewfinderZxingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    alphaIndex = 0;

    displayMetrics = this.context.getResources().getDisplayMetrics();

  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    context = getContext();
    displayMetrics = context.getResources().getDisplayMetrics();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    context = null;
    cornerScaled = false;

    this.displayMetrics = null;

  }

  @Override
  public void onDraw(Canvas canvas) {
    // The frame is centred on the display size, not the view's own size. For example, a 1080x1920
    // display gives left 210 and top 630.
    Point p = new Point(this.displayMetrics.widthPixels,this.displayMetrics.heightPixels);
    
    int w  = VIEWFINDER_WIDTH;
    int h  = VIEWFINDER_HEIGHT;
    
    int left = (p.x - w)/2;
    int top = (p.y - h)/2;
    
    Rect frame = new Rect(left,top,left+w,top+h);

    // Scales the corner height at most once while the flag is set. Density 3.0 turns 16 into 48.
    if (!cornerScaled) {
      // Scales the corner length to device-specific pixels.

      cornerScaled = true;
      //VIEWFINDER_CORNER_HEIGHT 强制类型转换，向下取整。
      VIEWFINDER_CORNER_HEIGHT =(int)(VIEWFINDER_CORNER_HEIGHT *displayMetrics.density);

    }

      // Draw white "corner" lines around the frame
      paint.setColor(-1);
      canvas.drawRect(frame.left, frame.top, frame.left + VIEWFINDER_CORNER_HEIGHT, frame.top + VIEWFINDER_CORNER_WIDTH , paint);
      canvas.drawRect(frame.left, frame.top, frame.left+ VIEWFINDER_CORNER_WIDTH, frame.top + VIEWFINDER_CORNER_HEIGHT , paint);


      canvas.drawRect(frame.right - VIEWFINDER_CORNER_HEIGHT, frame.top, frame.right, frame.top + VIEWFINDER_CORNER_WIDTH , paint);
      canvas.drawRect(frame.right - VIEWFINDER_CORNER_WIDTH, frame.top , frame.right, frame.top + VIEWFINDER_CORNER_HEIGHT , paint);


      canvas.drawRect(frame.left, frame.bottom - VIEWFINDER_CORNER_WIDTH, frame.left+ VIEWFINDER_CORNER_HEIGHT , frame.bottom  , paint);
      canvas.drawRect(frame.left, frame.bottom - VIEWFINDER_CORNER_HEIGHT, frame.left + VIEWFINDER_CORNER_WIDTH, frame.bottom, paint);


      canvas.drawRect(frame.right - VIEWFINDER_CORNER_HEIGHT, frame.bottom - VIEWFINDER_CORNER_WIDTH, frame.right, frame.bottom  , paint);
      canvas.drawRect(frame.right - VIEWFINDER_CORNER_WIDTH, frame.bottom  - VIEWFINDER_CORNER_HEIGHT, frame.right  , frame.bottom   , paint);


      // Draw the "laser scanner" line through the middle
      paint.setColor(laserColor);
      paint.setAlpha(laserAlphas[alphaIndex]);
      // Wraps the index back to 0 after the last entry, so the pulse repeats.
      alphaIndex = (alphaIndex + 1) % laserAlphas.length;
      int middle = frame.height() / 2 + frame.top;
      // The laser is 3 pixels tall at the frame's vertical middle. The repaint below covers the
      // frame plus 6 pixels on each side.
      canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

    // Request another update at the animation interval, repainting only the frame area.
    postInvalidateDelayed(ANIMATION_DELAY, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);

  }

}

/*
 * An image view that lets the user pinch to scale the picture and, once it is zoomed in, drag it
 * with one finger, all through its own matrices and the MATRIX scale type. On the first touch, the
 * fit-center matrix from layout is kept as a base. Each later gesture rebuilds currentMatrix from
 * startMatrix plus the drag offset or the pinch scale. When a pinch ends below the base scale or
 * above five times it, animateToMatrix starts a TZoomScroller, and computeScroll copies each
 * interpolated step back into currentMatrix. Call reset to capture a new base.
 */
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class TZoomImageView extends TUrlImageView {
	// ZOOM
	private int touchMode = 0;
	private PointF downPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Captured once on the first ACTION_DOWN; the pinch limits measure scale as a ratio to this
	 * matrix.
	 */
	private Matrix baseMatrix = new Matrix();
	private Matrix currentMatrix = new Matrix();
	private Matrix startMatrix = new Matrix();
	/**
	 * Holds the matrix at the start of a pinch that went past the limit, so release can animate
	 * back to it.
	 */
	private Matrix maxZoomMatrix = new Matrix();
	private boolean needsBaseMatrix = true;

	// Zooming and translating
	private boolean resetToBase = false;
	/**
	 * Only when this is true does a one-finger drag move the image and hold the touch against the
	 * parent.
	 */
	private boolean isZoomedIn = false;
	private boolean overZoomed = false;
	/**
	 * Set when a pinch ends, so the ACTION_UP that follows is swallowed rather than passed on as a
	 * click.
	 */
	private boolean afterZoom = false;

	// transfrom 动画
	private TZoomScroller scroller;

	private int viewHeight;
	private int viewWidth;

	public TZoomImageView(Context context) {
		super(context);
		init();
	}

	public TZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setScaleType(ImageView.ScaleType.FIT_CENTER);
		scroller = new TZoomScroller(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// Only the translate and scale entries are overwritten, and both axes get the same scale
		// value.
		if (scroller.computeScrollOffset()) {
			float[] mValues = new float[9];
			currentMatrix.getValues(mValues);

			mValues[2] = scroller.getCurrentTransX();
			mValues[5] = scroller.getCurrentTransY();

			mValues[0] = scroller.getCurrentScale();
			mValues[4] = scroller.getCurrentScale();

			currentMatrix.setValues(mValues);

			setImageMatrix(currentMatrix);
			invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
	}

	/**
	 * These values are taken at ACTION_DOWN: the image edges in view coordinates before the drag
	 * moves them.
	 */
	private Rect imageBounds;
	private float imageRight;
	private float imageBottom;
	private float startTransX;
	private float startTransY;
	private float pinchStartDistance;
	private float baseValues[] = new float[9];

	// 下面是手势事件的核心处理。以一个单指的移动操作为例，
	// 首先调用的是ACTION_DOWN,记录开始点击位置信息：viewwidth等
	// 获取缩放的倍数，进行缩放更改；
	// 对xy的位移进行修正
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return super.onTouchEvent(event);

		float delta_x = 0;
		float delta_y = 0;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			downPoint.set(event.getX(), event.getY());
			// currentMatrix begins as identity, so preConcat makes it equal to the image matrix
			// from layout.
			if (needsBaseMatrix) {
				baseMatrix.set(getImageMatrix());
				currentMatrix.preConcat(getImageMatrix());
				needsBaseMatrix = false;
				baseMatrix.getValues(baseValues);
			}
			startMatrix.set(currentMatrix);
			touchMode = 0;

			imageBounds = getDrawable().getBounds();
			float saveMatrixValues[] = new float[9];
			startMatrix.getValues(saveMatrixValues);
			startTransX = saveMatrixValues[Matrix.MTRANS_X];
			startTransY = saveMatrixValues[Matrix.MTRANS_Y];
			// For example, transX -200, scale 2 and a bounds width of 500 put the right edge at
			// 800.
			imageRight = startTransX + (saveMatrixValues[Matrix.MSCALE_X]
					* imageBounds.width());
			imageBottom = startTransY + (saveMatrixValues[Matrix.MSCALE_Y]
					* imageBounds.height());

			if (isZoomedIn) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

		}
			break;
		// Without a pending pinch, this case has no break and falls through to the pointer-up
		// handling.
		case MotionEvent.ACTION_UP: {
			if (afterZoom) {
				afterZoom = false; // 当发生pinch事件的时候发生
				return true;
			}

		}
		case MotionEvent.ACTION_POINTER_UP: {
			if (touchMode == 1) {
				touchMode = 0;
				return true;
			} else if (touchMode == 2) {
				touchMode = 0;
				afterZoom = true;

				getParent().requestDisallowInterceptTouchEvent(false);

				if (resetToBase) {
					resetToBase = false;
					isZoomedIn = false;

					animateToMatrix(currentMatrix, baseMatrix);
				}

				if (overZoomed) {
					overZoomed = false;

					animateToMatrix(currentMatrix, maxZoomMatrix);
				}
				return true;
			}
		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A pinch starts only if the fingers are more than 10 px apart, which keeps the later
			// division well away from zero.
			pinchStartDistance = spacing(event);
			if (pinchStartDistance > 10f) {
				startMatrix.set(currentMatrix);
				touchMode = 2;
				midPoint = new PointF(
						(event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
			}
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			if (touchMode == 0) {
				float xDiff = event.getX() - downPoint.x;
				float yDiff = event.getY() - downPoint.y;
				if (Math.abs(xDiff) > 10 || Math.abs(yDiff) > 10) {
					touchMode = 1;
				}
			} else if (touchMode == 1) {
				// While not zoomed, the drag does nothing here and the parent stays free to take
				// the gesture.
				if (isZoomedIn) {
					delta_x = event.getX() - downPoint.x;
					delta_y = event.getY() - downPoint.y;

					if (delta_x > 0) {
						// If the left edge is already at or inside the view, the image does not
						// move and the parent may scroll instead. Otherwise the drag is clamped:
						// with startTransX -50 and delta 80, delta becomes 50.
						if (startTransX >= 0) {
							delta_x = 0;
							getParent()
									.requestDisallowInterceptTouchEvent(false);
						} else {
							getParent()
									.requestDisallowInterceptTouchEvent(true);

							if (startTransX + delta_x > 0) {
								delta_x = -startTransX;
							}
						}
					} else {
						// With imageRight 800, viewWidth 720 and a delta of -120, delta is clamped
						// to -80, so the right edge stops at the view edge.
						if (imageRight <= viewWidth) {
							getParent()
									.requestDisallowInterceptTouchEvent(false);

							delta_x = 0;
						} else {
							// 防止左拉导致右端创造空白区域
							getParent()
									.requestDisallowInterceptTouchEvent(true);
							if (imageRight + delta_x < viewWidth) {
								delta_x = viewWidth - imageRight;
							}
						}
					}
					// Vertical drags use the same clamps, but they never hand the touch back to
					// the parent.
					if (delta_y > 0) {
						if (startTransY > 0) {
							delta_y = 0;
						} else if (startTransY + delta_y > 0) {
							delta_y = -startTransY;
						}
					} else {
						if (imageBottom < viewHeight) {
							delta_y = 0;
						} else if (imageBottom + delta_y < viewHeight) {
							delta_y = viewHeight - imageBottom;

						}
					}

					// The matrix is rebuilt from the start each time, so each move applies the
					// total offset from the down point and not a running sum.
					currentMatrix.set(startMatrix);
					currentMatrix.postTranslate(delta_x, delta_y);

					setScaleType(ImageView.ScaleType.MATRIX);
					setImageMatrix(currentMatrix);
				}
			} else if (touchMode == 2) {
				getParent().requestDisallowInterceptTouchEvent(true);
				float distance = spacing(event);
				if (distance > 10f) {
					currentMatrix.set(startMatrix);
					// For example, fingers that start 100 px apart and are now 250 px apart give a
					// scale of 2.5 about the midpoint.
					float scale = distance / pinchStartDistance;

					currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

					float maxZoom = 5;
					float[] currValues = new float[9];
					currentMatrix.getValues(currValues);

					// Check wheather current image scale is smaller than
					// default scale
					if ((currValues[Matrix.MSCALE_X] / baseValues[Matrix.MSCALE_X] < 1.0)
							|| currValues[Matrix.MSCALE_Y]
									/ baseValues[Matrix.MSCALE_Y] < 1.0) {
						resetToBase = true;
						isZoomedIn = false;
					} else {
						resetToBase = false;
						isZoomedIn = true;
					}

					if ((currValues[Matrix.MSCALE_X] / baseValues[Matrix.MSCALE_X] > maxZoom)
							|| (currValues[Matrix.MSCALE_Y]
									/ baseValues[Matrix.MSCALE_Y] > maxZoom)) {
						overZoomed = true;
						maxZoomMatrix.set(startMatrix);
					} else {
						overZoomed = false;
					}
				}
				setScaleType(ImageView.ScaleType.MATRIX);
				setImageMatrix(currentMatrix);
			}
		}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * This reads pointer index 1, so it needs at least two pointers down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	public void reset() {
		// Nothing happens before the first touch has captured a base. Otherwise, the next
		// ACTION_DOWN captures the base again from fit-center.
		if (needsBaseMatrix == false) {
			needsBaseMatrix = true;
			currentMatrix = new Matrix();
			maxZoomMatrix = new Matrix();
			startMatrix = new Matrix();
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	private void animateToMatrix(Matrix matrix1, Matrix matrix2) {
		if (matrix1 == null || matrix2 == null) {
			return;
		}
		float maxtrix1_value[] = new float[9];
		float matrix2_value[] = new float[9];
		matrix1.getValues(maxtrix1_value);
		matrix2.getValues(matrix2_value);
		float start_transx = maxtrix1_value[Matrix.MTRANS_X];
		float target_transx = matrix2_value[Matrix.MTRANS_X];
		float start_transy = maxtrix1_value[Matrix.MTRANS_Y];
		float target_transy = matrix2_value[Matrix.MTRANS_Y];
		float start_scale = maxtrix1_value[Matrix.MSCALE_X];
		float target_scale = matrix2_value[Matrix.MSCALE_X];
		// MSCALE_X alone stands for the scale on both axes, and the animation runs for 300 ms.
		scroller.startScroll(start_transx, start_transy, start_scale,target_transx - start_transx, target_transy - start_transy, target_scale- start_scale, 300);
		// This redraw leads to computeScroll, which advances the scroller frame by frame.
		TZoomImageView.this.invalidate();
	}
}

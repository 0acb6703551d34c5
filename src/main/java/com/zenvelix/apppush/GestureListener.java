/*
 * Turns raw touches into two callbacks. A subclass passes each event through onTouchEvent, which
 * records the touched view and feeds a GestureDetector that calls back into this class. An upward
 * fling reaches onVerticalGesture(true), and a single tap becomes onClick on the recorded view.
 * Other gestures have no effect.
 */
package com.zenvelix.apppush;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class GestureListener implements
    GestureDetector.OnGestureListener, View.OnClickListener {
  private GestureDetector gestureDetector;
  /**
   * Holds the x and y of the latest down event, written by onDown.
   */
  private float[] downCoords;
  private View touchedView;

  public GestureListener(Context context) {
    this.gestureDetector = new GestureDetector(context, this);
    this.downCoords = new float[2];
    ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * @param vAspect
   *            true for an upward fling.
   */
  abstract void onVerticalGesture(boolean vAspect);

  @Override
  public boolean onDown(MotionEvent e) {
    this.downCoords[0] = e.getX();
    this.downCoords[1] = e.getY();
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 150) {
			// R-L fling
		}
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 150) {
			// L-R fling
		}
		if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 150) {
			// T-B fling
		}
    // Example: a fling from y=500 to y=350 moves 150 upward, which is above 100. With velocityY of
    // -400, whose magnitude is above 150, this calls onVerticalGesture(true).
    if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 150) {
			onVerticalGesture(true);
		}
		// Every fling is reported as consumed, including those that match no branch.
		return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    // touchedView is assigned in onTouchEvent just before the detector sees the event, so this is
    // the view the tap landed on.
    this.onClick(this.touchedView);
    return false;
  }

  public boolean onTouchEvent(View v, MotionEvent event) {
    this.touchedView = v;
    return this.gestureDetector.onTouchEvent(event);
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    return false;
  }

}

/*
 * Image view that reports load outcomes to an Instrumentation object by checking each drawable it
 * is given. A drawable identical to the shared error drawable counts as a failure, the shared
 * placeholder counts as neither, and anything else counts as a success; the drawable is always set
 * afterwards. Tracking exists only if shouldTrackUser returns true at construction, and in this
 * class it returns false.
 */
package com.taobao.trip.commonui.instrumented.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * 
 * 图片加载响应测试
 *
 */
public class InstrumentedImageView extends ZenvelixImageView 
		implements Instrumented {

	private Instrumentation instrumentation = null;

	public InstrumentedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public InstrumentedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InstrumentedImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from every constructor; shouldTrackUser is read once here, so its later result does
	 * not affect this instance.
	 */
	private void init() {
		if (shouldTrackUser()) {
			instrumentation = new Instrumentation(this);
		}
	}

	@Override
	public void initInstrumentation(String s) {
		// Without tracking this does nothing.
		if (instrumentation == null) {
			return;
		}
		instrumentation.init(s);
		instrumentation.onStart();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (instrumentation == null) {
			super.setImageDrawable(drawable);
			return;
		}
		// Comparison is by reference, so it only matches if Drawables.init has run and these same
		// instances are passed in.
		if (drawable == Drawables.sPlaceholderDrawable) {
			// the placeholder is neither a success nor a failure
		} else if (drawable == Drawables.sErrorDrawable) {
			instrumentation.onFailure();
		} else {
			instrumentation.onSuccess();
		}
		super.setImageDrawable(drawable);
	}

	public boolean shouldTrackUser() {
		return false;
	}
}

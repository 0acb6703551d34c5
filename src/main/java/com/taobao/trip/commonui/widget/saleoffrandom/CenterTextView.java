package com.taobao.trip.commonui.widget.saleoffrandom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws its text through its own StaticLayout, centred across the full view width, in place of
 * TextView's normal drawing.
 */
public class CenterTextView extends TextView {
	private TextPaint paint;
	private StaticLayout layout;

	public CenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This draws the layout built in onSizeChanged, rebuilt here when the view holds other text
		// than the layout. A colour set later is not drawn until the size changes again.
		if (getText() != layout.getText()) {
			layout = new StaticLayout(getText(), paint, getWidth(),
					Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		}
		layout.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(getTextSize());
		paint.setColor(getCurrentTextColor());
		layout = new StaticLayout(getText(), paint, getWidth(),
				Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
	}

}

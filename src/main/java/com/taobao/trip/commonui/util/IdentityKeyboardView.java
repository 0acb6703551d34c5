/*
 * Custom keyboard view that lets KeyboardView draw as usual and then paints its own key
 * backgrounds and bold labels on top, shifted down by a fixed offset. onDraw handles each key of
 * the current keyboard: the key whose first code is -4 (Keyboard.KEYCODE_DONE) gets the
 * commonui_bj background, keys with an icon are left as the base class drew them, and every other
 * key gets a pressed or normal background chosen from key.pressed. Labels are centred in the same
 * shifted rectangle, and the constructor's context is kept to load the drawables and sizes on each
 * draw.
 */
package com.taobao.trip.commonui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.zenvelix.commonui.utils.ScreenSizeUtils;
import com.taobao.trip.commonui.R;

import java.util.List;

public class IdentityKeyboardView extends KeyboardView {
    private Context context;
    /**
     * Vertical shift in pixels, the value ScreenSizeUtils.dpToPx gives for 9 dp, added to each
     * key's top and bottom, so the custom backgrounds and labels sit lower than the key geometry
     * the keyboard reports.
     */
    private final int offsetPx;

    public IdentityKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        offsetPx = ScreenSizeUtils.dpToPx(context, 9.0F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Keyboard keyboard = this.getKeyboard();
        // With no keyboard attached, only the base class drawing is shown.
        if(keyboard == null){
            return;
        }
        List<Keyboard.Key> keys = keyboard.getKeys();
        for (Keyboard.Key key : keys) {
            // A fresh bold, anti-aliased, centre-aligned Paint is built for each key on every
            // draw; text size and colour are set inside each branch.
            Paint paint = new Paint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // This key always gets the commonui_bj background, pressed or not, and its label is
            // drawn even if it also has an icon.
            if(key.codes[0] == -4){
                Drawable bjDrawable = context.getResources().getDrawable(R.drawable.commonui_bj);
                bjDrawable.setBounds(key.x, key.y + offsetPx, key.x + key.width, key.y + offsetPx + key.height);
                bjDrawable.draw(canvas);
                if(key.label != null) {
                    paint.setTextSize(ScreenSizeUtils.dpToPx(context, 18.0F));
                    paint.setColor(0xFF0F131A);
                    Rect bounds = new Rect(key.x, key.y + offsetPx, key.x + key.width, key.y + key.height + offsetPx);
                    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                    // Centres text vertically: with bounds top 100, bottom 200 and font metrics
                    // top -20, bottom 5, baseline = (200 + 100 - 5 + 20) / 2 = 157, so the glyph
                    // box 137..162 sits about the rectangle's middle at 150.
                    final int baseline = (bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(key.label.toString(), bounds.centerX(), baseline, paint);
                }
            } else {
                if(key.icon != null) {
                    // Icon keys keep what super.onDraw painted; no background or label is drawn
                    // over them.
                    continue;
                }
                Drawable drawable;
                if (key.pressed) {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.commonui_hl_bg, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.commonui_npl_bg, null);
                }
                drawable.setBounds(key.x, key.y + offsetPx, key.x + key.width, key.y + offsetPx + key.height);
                drawable.draw(canvas);
                if(key.label != null) {
                    paint.setTextSize(ScreenSizeUtils.dpToPx(context, 18.0F));
                    paint.setColor(0xFF0F131A);
                    // Unlike the -4 key, ordinary labels also get fake bold on top of the bold
                    // typeface.
                    paint.setFakeBoldText(true);
                    Rect bounds = new Rect(key.x, key.y + offsetPx, key.x + key.width, key.y + key.height + offsetPx);
                    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                    final int baseline = (bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(key.label.toString(), bounds.centerX(), baseline, paint);
                }
            }
        }
    }
}

/*
 * A TextView that uses the shared icon typeface only when its font name is exactly "iconfont". For
 * any other name, or null, getTypeface reports null and attaching leaves the typeface alone.
 * Detaching always clears the typeface and releases the view from IconFontUtils, even if it never
 * registered. The name is read at attach time, so setFontWithName must run before attaching for it
 * to take effect there.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;

public class ZenvelixFontTextView extends TextView implements ZenvelixIconFontInterface {
    private String fontName;
    private int fontStyle;

    @Deprecated
    public ZenvelixFontTextView(Context context) {
        super(context);
    }

    public String getFontName() {
        return this.fontName;
    }

    @Override // android.widget.TextView
    public Typeface getTypeface() {
        // With the name "iconfont", this call also registers the view in IconFontUtils.
        return "iconfont".equals(this.fontName) ? IconFontUtils.loadTypeface(this) : null;
    }

    @Override // android.widget.TextView, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ("iconfont".equals(this.fontName)) {
            setTypeface(IconFontUtils.loadTypeface(this), this.fontStyle);
        }
    }

    @Override // android.widget.TextView, android.view.View
    protected void onDetachedFromWindow() {
        setTypeface(null);
        IconFontUtils.releaseView(this);
        super.onDetachedFromWindow();
    }

    public void onFontRefresh(Typeface typeface) {
        setTypeface(typeface, this.fontStyle);
        postInvalidate();
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setFontWithName(String fontName) {
        this.fontName = fontName;
    }

    public ZenvelixFontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZenvelixFontTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}

/*
 * A TextView that draws with the shared icon typeface from IconFontUtils. Attaching to a window
 * loads that typeface, registers this view and applies it with the stored style. Detaching clears
 * the typeface and unregisters the view, which lets IconFontUtils drop the typeface once no
 * registered views remain. onFontRefresh lets a caller push in a new typeface at any time.
 */
package mivevan.android.uikit.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import mivevan.android.uikit.iconfont.protocol.ZenvelixIconFontInterface;

public class IconFontTextView extends TextView implements ZenvelixIconFontInterface {
    private String fontName;
    private int fontStyle;

    public IconFontTextView(Context context) {
        super(context);
    }

    public String getFontName() {
        return this.fontName;
    }

    @Override // android.widget.TextView
    public Typeface getTypeface() {
        // Unlike ZenvelixFontTextView, this always returns the shared icon typeface whatever
        // fontName is, and registers this view as a user.
        return IconFontUtils.loadTypeface(this);
    }

    @Override // android.widget.TextView, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(IconFontUtils.loadTypeface(this), this.fontStyle);
        // Icon glyphs are laid out without the extra top and bottom padding TextView adds by
        // default.
        setIncludeFontPadding(false);
    }

    @Override // android.widget.TextView, android.view.View
    protected void onDetachedFromWindow() {
        setTypeface(null);
        IconFontUtils.releaseView(this);
        super.onDetachedFromWindow();
    }

    public void onFontRefresh(Typeface typeface) {
        setTypeface(typeface, this.fontStyle);
        // postInvalidate lets the refresh come from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Only applied at the next attach or onFontRefresh; the current text is not restyled.
     */
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void setFontWithName(String fontName) {
        this.fontName = fontName;
    }

    public IconFontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public IconFontTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}

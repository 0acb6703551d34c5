package mivevan.android.uikit.iconfont.protocol;

import android.graphics.Typeface;

/**
 * A view that draws its text with the app's icon font.
 */
public interface ZenvelixIconFontInterface {

    Typeface getTypeface();
}

/*
 * Fixed tab text colours, parsed once at class load: the selected title stands apart from the
 * plain title and the subtitle.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.graphics.Color;

/**
 * Text colours of the tabs of ZenvelixIndicatorLayout2.
 */
public class ZenvelixIndicatorConstant2 {
    public static final int ICT_TEXT_COLOR = Color.parseColor("#0F131A");
    public static final int ICT_TEXT_COLOR_SELECTED = Color.parseColor("#FF5533");
    public static final int ICT_SUB_TEXT_COLOR = Color.parseColor("#919499");
}

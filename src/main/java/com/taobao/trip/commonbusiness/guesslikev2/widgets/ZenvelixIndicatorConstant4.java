package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.graphics.Color;

/**
 * Text and gap line colours of the tabs of ZenvelixIndicatorLayout4.
 */
public class ZenvelixIndicatorConstant4 {
    public static final int ICT_TEXT_COLOR = Color.parseColor("#0F131A");
    public static final int ICT_TEXT_COLOR_SELECTED = Color.parseColor("#0F131A");
    public static final int ICT_SUB_TEXT_COLOR = Color.parseColor("#919499");
    public static final int ICT_GAP_COLOR = Color.parseColor("#E6E8EB");
}

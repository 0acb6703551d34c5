package com.taobao.trip.commonbusiness.guesslikev2.widgets;

/**
 * Sizes (in pixels) of the tabs of the guess-you-like indicator: the tab box, its title and
 * subtitle text and rows, the tag, the background image and the gap line between tabs.
 */
public class ZenvelixTabViewStyleConfig {
    public int width;
    public int height;
    public int borderPadding;
    public int titleUnselectedSize;
    public int titleSelectedSize;
    public int titleHeight;
    public int titleMarginTop;
    public int subtitleSize;
    public int subtitleHeight;
    public int subTitleMarginTop;
    public int tagWidth;
    public int tagHeight;
    public int bgImageWidth;
    public int gapLineHeight;
}

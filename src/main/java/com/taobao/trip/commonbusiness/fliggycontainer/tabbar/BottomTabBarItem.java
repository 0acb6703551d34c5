/*
 * Holds one bottom tab's display settings: titles, icons, text colours and weights, Lottie
 * animation names with auto-play flags, a config icon and two badge slots. Every setter stores its
 * argument in a field and returns this, so an item is built by chaining calls such as new
 * BottomTabBarItem().setNormalTitle(a).setSelectedTitle(b). Reads go through getters, and only the
 * two colour getters derive a value rather than returning a field.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.BadgePointItem;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge.ConfigIconItem;
import com.taobao.trip.commonbusiness.utils.ColorUtils;

/**
 * Data of one tab: titles, icons, Lottie animations, text colours and weights for the normal and
 * selected states, and its badges. A colour code, when set, wins over the int colour; a colour of 0
 * means unset, and BottomTabBar fills in its own.
 */
public class BottomTabBarItem {
    /**
     * Each visual property comes as a normal/selected pair, read for whichever state the tab is
     * in.
     */
    private String mNormalTitle;
    private String mSelectedTitle;
    private Drawable mNormalIcon;
    private Drawable mSelectedIcon;
    private int mNormalColor;
    private int mSelectedColor;
    /**
     * Text codes that override mNormalColor and mSelectedColor whenever they are non-empty.
     */
    private String mNormalColorCode;
    private String mSelectedColorCode;
    private int mBackGroundColor;
    private boolean mNormalTextBold;
    private boolean mSelectedTextBold;
    private String mNormalLottie;
    private String mSelectedLottie;
    private boolean mAutoNormalLottiePlay;
    private boolean mAutoSelectLottiePlay;
    /**
     * True when the icons come from the theme rather than from the tab's own drawables.
     */
    private boolean mTheme;
    /**
     * Single references with no defaults; any of them may be null until its setter is called.
     */
    private ConfigIconItem mConfigIconItem;
    private BadgePointItem mBadgePointItem;
    /**
     * Same type as mBadgePointItem but a separate slot, so the two can be set or cleared
     * independently.
     */
    private BadgePointItem mMessageBadgeTextItem;

    /**
     * The Context argument is not read by this or the other Context-taking getters; the value
     * comes straight from the field.
     */
    public String getNormalTitle(Context context) {
        return mNormalTitle;
    }

    public BottomTabBarItem setNormalTitle(String normalTitle) {
        mNormalTitle = normalTitle;
        return this;
    }

    public String getSelectedTitle(Context context) {
        return mSelectedTitle;
    }

    public BottomTabBarItem setSelectedTitle(String selectedTitle) {
        mSelectedTitle = selectedTitle;
        return this;
    }

    public Drawable getNormalIcon(Context context) {
        return mNormalIcon;
    }

    /**
     * Keeps the Drawable reference itself, so anyone else holding the same Drawable shares its
     * state with this tab.
     */
    public BottomTabBarItem setNormalIcon(Drawable normalIcon) {
        mNormalIcon = normalIcon;
        return this;
    }

    public Drawable getSelectedIcon(Context context) {
        return mSelectedIcon;
    }

    public BottomTabBarItem setSelectedIcon(Drawable selectedIcon) {
        mSelectedIcon = selectedIcon;
        return this;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as unset. With mNormalColor = 0x80000000 and no
     * code, the result is 0x80000000; after setNormalColorCode("#FF0000") the result comes from
     * ColorUtils.parseColor and the int is ignored.
     */
    public int getNormalColor(Context context) {
        return TextUtils.isEmpty(mNormalColorCode) ? mNormalColor : ColorUtils.parseColor(mNormalColorCode);
    }

    public BottomTabBarItem setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        return this;
    }

    public BottomTabBarItem setNormalColorCode(String normalColorCode) {
        mNormalColorCode = normalColorCode;
        return this;
    }

    /**
     * Same rule as getNormalColor, applied to the selected-state pair.
     */
    public int getSelectedColor(Context context) {
        return TextUtils.isEmpty(mSelectedColorCode) ? mSelectedColor : ColorUtils.parseColor(mSelectedColorCode);
    }

    public BottomTabBarItem setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        return this;
    }

    public BottomTabBarItem setSelectedColorCode(String selectedColorCode) {
        mSelectedColorCode = selectedColorCode;
        return this;
    }

    /**
     * Returns mBackGroundColor as stored, 0 by default, without consulting any colour code.
     */
    public int getmBackGroundColor(Context context) {
        return mBackGroundColor;
    }

    public BottomTabBarItem setNormalTextBold(boolean normalTextBold) {
        mNormalTextBold = normalTextBold;
        return this;
    }

    public boolean isSelectedTextBold() {
        return mSelectedTextBold;
    }

    public BottomTabBarItem setSelectedTextBold(boolean selectedTextBold) {
        mSelectedTextBold = selectedTextBold;
        return this;
    }

    public String getNormalLottie() {
        return mNormalLottie;
    }

    /**
     * Names the animation for the normal state; isAutoNormalLottiePlay reports whether it should
     * start by itself.
     */
    public BottomTabBarItem setNormalLottie(String normalLottie) {
        mNormalLottie = normalLottie;
        return this;
    }

    public String getSelectedLottie() {
        return mSelectedLottie;
    }

    public BottomTabBarItem setSelectedLottie(String selectedLottie) {
        mSelectedLottie = selectedLottie;
        return this;
    }

    public boolean isAutoNormalLottiePlay() {
        return mAutoNormalLottiePlay;
    }

    public BottomTabBarItem setAutoNormalLottiePlay(boolean autoNormalLottiePlay) {
        mAutoNormalLottiePlay = autoNormalLottiePlay;
        return this;
    }

    public boolean isAutoSelectLottiePlay() {
        return mAutoSelectLottiePlay;
    }

    /**
     * Flag paired with mSelectedLottie, kept separate from the normal-state flag.
     */
    public BottomTabBarItem setAutoSelectLottiePlay(boolean autoSelectLottiePlay) {
        mAutoSelectLottiePlay = autoSelectLottiePlay;
        return this;
    }

    /**
     * Sets the flag described on mTheme; this setter is its only accessor here.
     */
    public BottomTabBarItem setTheme(boolean theme) {
        mTheme = theme;
        return this;
    }

    public ConfigIconItem getConfigIconItem() {
        return mConfigIconItem;
    }

    public BottomTabBarItem setConfigIconItem(ConfigIconItem configIconItem) {
        mConfigIconItem = configIconItem;
        return this;
    }

    public BadgePointItem getBadgePointItem() {
        return mBadgePointItem;
    }

    /**
     * Passing null clears the badge point; the message badge slot is unaffected.
     */
    public BottomTabBarItem setBadgePointItem(BadgePointItem badgePointItem) {
        mBadgePointItem = badgePointItem;
        return this;
    }

    public BadgePointItem getMessageBadgeTextItem() {
        return mMessageBadgeTextItem;
    }

    public BottomTabBarItem setMessageBadgeTextItem(BadgePointItem messageBadgeTextItem) {
        mMessageBadgeTextItem = messageBadgeTextItem;
        return this;
    }
}

/*
 * Holds one bottom tab's display and content settings in public fields. Each setter returns this,
 * so calls can be chained. MultiTabConfigHelper.buildTabs sets the id, args, unchecked title,
 * unchecked icon URL, the checked icon URL when present, and the fragment class. It leaves the
 * Lottie, drawable, checked-title and url fields null.
 */
package mivevan.android.unicorn.multitab;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class TabbarItemBean {
    /**
     * buildTabs stores the config's tab_name here, which is also the key in its indexMap.
     */
    public String id;
    public String uncheckedLottie;
    public String checkedLottie;
    public String uncheckedIconUrl;
    public String checkedIconUrl;
    public Drawable uncheckedIcon;
    public Drawable checkedIcon;
    public String uncheckedTitle;
    public String checkedTitle;

    public String url;
    /**
     * buildTabs sets this to TabWebviewFragment or, for tabs with a top bar,
     * TopbarWebviewFragment.
     */
    public Class fragmentClass;
    /**
     * For the selected tab this is the page's own bundle; for other tabs it is a new bundle
     * holding only the url.
     */
    public Bundle args;

    public TabbarItemBean setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public TabbarItemBean setCheckedIcon(Drawable checkedIcon) {
        this.checkedIcon = checkedIcon;
        return this;
    }

    public TabbarItemBean setCheckedIconUrl(String checkedIconUrl) {
        this.checkedIconUrl = checkedIconUrl;
        return this;
    }

    public TabbarItemBean setCheckedLottie(String checkedLottie) {
        this.checkedLottie = checkedLottie;
        return this;
    }

    public TabbarItemBean setCheckedTitle(String checkedTitle) {
        this.checkedTitle = checkedTitle;
        return this;
    }

    public TabbarItemBean setFragmentClass(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
        return this;
    }

    public TabbarItemBean setId(String id) {
        this.id = id;
        return this;
    }

    public TabbarItemBean setUncheckedIcon(Drawable uncheckedIcon) {
        this.uncheckedIcon = uncheckedIcon;
        return this;
    }

    public TabbarItemBean setUncheckedIconUrl(String uncheckedIconUrl) {
        this.uncheckedIconUrl = uncheckedIconUrl;
        return this;
    }

    public TabbarItemBean setUncheckedLottie(String uncheckedLottie) {
        this.uncheckedLottie = uncheckedLottie;
        return this;
    }

    public TabbarItemBean setUncheckedTitle(String uncheckedTitle) {
        this.uncheckedTitle = uncheckedTitle;
        return this;
    }

    public TabbarItemBean setUrl(String url) {
        this.url = url;
        return this;
    }

}

/*
 * A mutable holder for one tab: titles and icons for the checked and unchecked states, and the
 * target, given as a class, class name, fragment, Flutter path or URL. It also carries arguments
 * and extra JSON. Each setter assigns one public field and returns this so calls chain, e.g. new
 * TabbarItemBean().setId("home").setUrl(u). ext and markKey have no setter and are assigned
 * directly.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.bean;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

public class TabbarItemBean {
    public Bundle args;
    public Drawable checkedIcon;
    public String checkedTitle;
    public String className;
    /**
     * A raw Class, kept beside the className string; nothing here keeps the two in step.
     */
    public Class clazz;
    public JSONObject ext;
    /**
     * Holds a reference to the tab's fragment instance once one is set.
     */
    public Fragment fragment;
    public Drawable icon;
    public String id;
    public String flutterPath;
    public String flutterFragmentClass;

    public String host;
    public String markKey;
    public Drawable uncheckedIcon;
    public String uncheckedTitle;

    public String uniqueCurrentPageUrl;
    public String url;

    public TabbarItemBean setArgs(Bundle _args) {
        args = _args;
        return this;
    }

    public TabbarItemBean setCheckedIcon(Drawable icon) {
        checkedIcon = icon;
        return this;
    }

    public TabbarItemBean setCheckedTitle(String title) {
        checkedTitle = title;
        return this;
    }

    public TabbarItemBean setClassName(String _className) {
        className = _className;
        return this;
    }

    public TabbarItemBean setClazz(Class _class) {
        clazz = _class;
        return this;
    }

    public TabbarItemBean setFlutterFragmentClass(String flutterFragmentClass) {
        this.flutterFragmentClass = flutterFragmentClass;
        return this;
    }

    public TabbarItemBean setFlutterPath(String path) {
        flutterPath = path;
        return this;
    }


    public TabbarItemBean setFragment(Fragment _fragment) {
        fragment = _fragment;
        return this;
    }

    public TabbarItemBean setHost(String _host) {
        host = _host;
        return this;
    }

    /**
     * Separate from checkedIcon and uncheckedIcon; nothing in this class derives one from another.
     */
    public TabbarItemBean setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public TabbarItemBean setId(String _id) {
        id = _id;
        return this;
    }

    public TabbarItemBean setUncheckedIcon(Drawable icon) {
        uncheckedIcon = icon;
        return this;
    }

    public TabbarItemBean setUncheckedTitle(String title) {
        uncheckedTitle = title;
        return this;
    }

    /**
     * Stored exactly as given; no check ties it to url.
     */
    public TabbarItemBean setUniqueCurrentPageUrl(String uniqueCurrentPageUrl) {
        this.uniqueCurrentPageUrl = uniqueCurrentPageUrl;
        return this;
    }

    public TabbarItemBean setUrl(String _url) {
        url = _url;
        return this;
    }
}

package com.taobao.trip.commonui.widget.NavigationView;

import java.io.Serializable;

/**
 * One entry of the "more" popup as the title bar configuration lists it.
 */
public class NavigationPopupBean implements Serializable {
    public String pageTitle;

    public String pageUrl;

    public String spmName;

    public String iconUrl;

    public boolean isHide;
}

package mivevan.android.router;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * A page the navigator keeps in its page stack: an activity, or a fragment shown by a page group.
 */
public interface ZenvelixPage extends OnGotoDataReset {

    Activity getHostActivity();

    String getPageName();

    String getPageSpmCnt();

    Bundle getPageParams();

    String getPageUrl();

    /**
     * Closes the page; data goes back to the page below, animation may be null.
     */
    void pop(JSONObject data, Anim animation);
}

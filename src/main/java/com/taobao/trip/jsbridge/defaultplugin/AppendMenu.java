/*
 * Adds menu entries to the native navigation bar at JavaScript's request. execute needs a UI
 * adapter, hands its navigation bar view and the params to addTitleBarMenu, then reports success.
 * Params take one of two shapes: a single item given by title and icon, or an items array. When
 * both title and icon are present, the single-item shape wins. A click calls the JS function named
 * in click_handler with the item's index, or fires WV.NavBar.MenuItemClick with {"index": "n"}
 * when no handler is named.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonui.widget.NavgationbarView;
import mivevan.android.navbar.NavigationPopupItem;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

import java.util.ArrayList;
import java.util.List;

public class AppendMenu extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext h5ContainerCallBackContext) {

        if (mWebView.getUIAdapter() != null) {
            addTitleBarMenu(mWebView.getUIAdapter().getNavigationBarView(), jsonObject);
            // Success is reported even when the params match neither shape; without an adapter, no
            // callback fires.
            h5ContainerCallBackContext.success();
        }
        return true;
    }

    /**
     * Returns silently on a null argument, and in that case success_callback is not invoked
     * either.
     */
    public void addTitleBarMenu(NavgationbarView navgationbarView, final JSONObject jsonObject) {
        if (jsonObject == null || navgationbarView == null) {
            return;
        }
        // Both keys are required; if only one of them is present, the items branch is tried
        // instead.
        if (jsonObject.containsKey("title") && jsonObject.containsKey("icon")) {
            final String callback = jsonObject.getString("click_handler");
            String icon = jsonObject.getString("icon");
            String title = jsonObject.getString("title");
            NavigationPopupItem item = new NavigationPopupItem(title, icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(callback)) {
                        // A single item always reports index "0".
                        mWebView.call2Js(callback, "0");
                    }else{
                        JSONObject result = new JSONObject();
                        result.put("index", String.valueOf(0));
                        mWebView.fireEvent("WV.NavBar.MenuItemClick", result.toJSONString());
                    }
                }
            });
            navgationbarView.setShowNavigationView();
            navgationbarView.addNavigationItem(item);
        } else if (jsonObject.containsKey("items")) {
            final String callback = jsonObject.getString("click_handler");
            JSONArray jsonObjects = jsonObject.getJSONArray("items");
            // A missing or empty array adds nothing, but success_callback below still runs.
            if (jsonObjects != null && jsonObjects.size() > 0) {
                List<NavigationPopupItem> items = new ArrayList<NavigationPopupItem>();
                for (int i = 0; i < jsonObjects.size(); i++) {
                    JSONObject itemJsonObject = jsonObjects.getJSONObject(i);
                    // Null entries are skipped, but i still counts array positions, so indexes can
                    // have gaps: for [a, null, b], b reports "2".
                    if (itemJsonObject != null) {
                        String title = itemJsonObject.getString("title");
                        String icon = itemJsonObject.getString("icon");
                        // A per-iteration final copy, so each listener reports its own position
                        // rather than the loop's last value.
                        final String index = String.valueOf(i);
                        NavigationPopupItem item = new NavigationPopupItem(title, icon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(callback)) {
                                    mWebView.call2Js(callback, index);
                                } else {
                                    JSONObject result = new JSONObject();
                                    result.put("index", index);
                                    mWebView.fireEvent("WV.NavBar.MenuItemClick", result.toJSONString());
                                }
                            }
                        });
                        items.add(item);
                    }
                }
                navgationbarView.setShowNavigationView();
                navgationbarView.addNavigationItemList(items);
            }
        }
        // Runs after either branch, and also when neither shape matched; it is called with an
        // empty string argument.
        Object callback = jsonObject.getString("success_callback");
        if (callback != null && !TextUtils.isEmpty(callback.toString())) {
            mWebView.call2Js(callback.toString(), "");
        }
    }

}

/*
 * Adds entries to the native title bar's popup menu at a web page's request and wires their clicks
 * back to the page. execute gets the title bar from the web view's UI adapter and passes it, with
 * the request parameters, to addTitleBarMenu. It then reports success, or reports an error when
 * there is no UI adapter. addTitleBarMenu accepts either one title-and-icon item or an items
 * array. A click goes to the named JS function if one is given, otherwise it fires a menu-click
 * event carrying the zero-based index as a string.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * 新增导航栏按钮，支持icon和文本，可以添加多个
 * 参数：
 * items: 菜单项列表
 * title / icon: 单个菜单项
 * click_handler: 点击时回调的js方法名，未设置时通过 WV.NavBar.MenuItemClick 事件上报 index（从0开始）
 * success_callback: 添加完成后调用的js方法名
 */
@JsApiMetaData(method = "append_menu", runOnMainThread = true, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class AppendMenu extends JsApiPlugin {

    /**
     * @param titleBar 导航栏
     * @param param    参数
     */
    public void addTitleBarMenu(final ITitleBar titleBar, final JSONObject param) {
        if (param != null && titleBar != null) {
            // The single-item path needs both title and icon, and the whole param object is handed
            // to the title bar, not just those two values.
            if (param.containsKey("title") && param.containsKey("icon")) {
                //记录回调执行的js方法名字
                final String callback = param.getString("click_handler");
                String iconPath = param.getString("icon");
                String title = param.getString("title");
                titleBar.addPopupMenuItem(param, new ITitleBar.OnPopupMenuClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (!TextUtils.isEmpty(callback)) {
                            // Example: clicking the third item with click_handler "onMenu" calls
                            // onMenu with "2"; without a handler, the event is fired with
                            // {"index":"2"}.
                            mWebView.call2Js(callback, String.valueOf(position));
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("index", String.valueOf(position));
                            mWebView.fireEvent("WV.NavBar.MenuItemClick", data.toJSONString());
                        }

                    }
                });
                titleBar.showPopupMenuIcon();
            } else if (param.containsKey("items")) {
                final String callback = param.getString("click_handler");
                titleBar.addPopupMenuItems(param.getJSONArray("items"), new ITitleBar.OnPopupMenuClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (!TextUtils.isEmpty(callback)) {
                            mWebView.call2Js(callback, String.valueOf(position));
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("index", String.valueOf(position));
                            mWebView.fireEvent("WV.NavBar.MenuItemClick", data.toJSONString());
                        }
                    }
                });
                titleBar.showPopupMenuIcon();
            }
            // The success callback is called with an empty string argument once either branch has
            // finished.
            String success = param.getString("success_callback");
            if (success != null && !TextUtils.isEmpty(success.toString())) {
                mWebView.call2Js(success.toString(), "");
            }
        }
    }

    @Override
    public boolean execute(String method, JSONObject param, final JsCallBackContext context) {
        if (mWebView.getUIAdapter() != null) {
            final ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();

            addTitleBarMenu(titleBar, param);
            // Success is reported even when the title bar is null, because addTitleBarMenu simply
            // does nothing in that case.
            context.success();
        } else {
            context.error();
        }
        return true;
    }
}

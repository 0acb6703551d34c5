package com.zenvelix.android.datagateway.redirect;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * 回到首页后的重定向任务: executeTask answers through exactly one callback; the strategy then opens the page of
 * the task with the lowest priority value through redirectNewPage.
 */
public abstract class BaseRedirectTask {

    public abstract void executeTask(Context context, RedirectTaskCallback onRedirectTaskCallback);

    public abstract void redirectNewPage(Context context, JSONObject object);

    public abstract int getTaskPrority();

    public interface RedirectTaskCallback {
        void onNeedNotRedirect();

        void onNeedRedirect(JSONObject object);
    }
}

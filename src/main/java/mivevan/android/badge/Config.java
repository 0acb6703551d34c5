/*
 * Provides lazily resolved application access and keys scoped to the user that UniApi reports as
 * logged in.
 */
package mivevan.android.badge;

import android.app.Application;
import android.text.TextUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class Config {
    private static Application application;
    private static String lastUserId = "";

    public synchronized static Application getApplication() {
        if (application == null) {
            application = StaticContext.getApplication();
        }
        return application;
    }

    /**
     * Joins the current user id and the node id with an underscore, so user u1 and node n2 give
     * u1_n2 and each user's entries stay apart.
     */
    public static String getUserScopedKey(String nodeId) {
        return getCurrentUserId() + "_" + nodeId;
    }

    public static String getCurrentUserId() {
        String userId = "";

        if (UniApi.getLogin() != null) {
            userId = UniApi.getLogin().getUserId();
        }

        if (!TextUtils.equals(userId, lastUserId)) {
            lastUserId = userId;
        }

        return lastUserId;
    }
}

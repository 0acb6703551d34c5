package mivevan.android.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Stack;

/**
 * Navigation entry point looked up through GetIt. ZenvelixPageLifecycleDispatcherImpl forwards page
 * events only when the registered service is a ZenvelixNavigatorImpl.
 */
public interface ZenvelixNavigator {

    /**
     * Pages are held as a stack. RouterUtils.toPage takes a group's current page with peek, so the
     * top of the stack is the newest page.
     */
    Stack<ZenvelixPage> getPageStack();

    /**
     * 注册页面生命周期
     */
    void registerLifecycleCallbacks(ZenvelixPageLifecycleCallbacks lifecycleCallbacks);

    long getLastNavTime();

    int[] getAnimResources(Anim anim);

    PageType getPageType(Uri uri);

    /**
     * 打开页面
     */
    boolean openPage(Context context, String url, Bundle extra);

    boolean openPageWithFlags(Context context, String url, Bundle extra, Anim animType, int requestCode);

    /**
     * 打开页面并指定打开方式
     */
    boolean openPageWithAnim(Context context, String url, Bundle extra, Anim animType);

    boolean openPageForResult(Context context, String url, Bundle extra, int requestCode);

    Intent buildIntent(String url);

    void pushPage(Context context, String url, Bundle extras, Anim animType);

    boolean tryOpenPage(Context context, String originUrl, Bundle extra, Anim animType);

    void navigate(Context context, String url, Bundle extra);


    boolean canOpenPage(Context context, String url, Bundle extra);
    boolean findPage(String url);
    Intent createIntent(Context context, String url, Bundle extra);
    void closeAllPages(Context context);

    Intent buildPageIntent(Context context, String originUrl, Bundle extra);

}

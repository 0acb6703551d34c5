/*
 * Declares the navigation contract: the page stack, lifecycle callback registration, animation and
 * page-type lookup, and several ways to open pages or build intents. The default methods are
 * aliases with no logic of their own. Every open-style alias delegates to openPage,
 * openPageWithAnim, openPageForResult or openPageWithFlags. Every back-style alias calls pushPage
 * with the url, extras and animation it received, and null for the rest. An implementation needs
 * only the abstract methods; changing an alias's target changes behaviour for every caller of that
 * alias.
 */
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

    /**
     * Most general open: the five-argument openPage and openPageForResult with an Anim both land
     * here.
     */
    boolean openPageWithFlags(Context context, String url, Bundle extra, Anim animType, int requestCode);

    /**
     * 打开页面并指定打开方式
     */
    boolean openPageWithAnim(Context context, String url, Bundle extra, Anim animType);

    /**
     * Target of the int overload of openPage and of p.
     */
    boolean openPageForResult(Context context, String url, Bundle extra, int requestCode);

    /**
     * parseIntent delegates here.
     */
    Intent buildIntent(String url);

    /**
     * Also the target of every back, pop and finish alias. Those pass null for url, extras and
     * animation when they have none, so implementations receive nulls here.
     */
    void pushPage(Context context, String url, Bundle extras, Anim animType);

    boolean tryOpenPage(Context context, String originUrl, Bundle extra, Anim animType);

    void navigate(Context context, String url, Bundle extra);


    boolean canOpenPage(Context context, String url, Bundle extra);
    boolean findPage(String url);
    Intent createIntent(Context context, String url, Bundle extra);
    void closeAllPages(Context context);

    Intent buildPageIntent(Context context, String originUrl, Bundle extra);

    // The forms below are other names callers use; each hands on to one of the methods above.

    default boolean openH5(Context context, String url, Bundle extra) {
        return openPage(context, url, extra);
    }

    /**
     * Overload with an Anim fourth argument. A literal null fourth argument resolves here, because
     * the int overload below cannot take null.
     */
    default boolean openPage(Context context, String url, Bundle extra, Anim animType) {
        return openPageWithAnim(context, url, extra, animType);
    }

    default boolean openPage(Context context, String url, Bundle extra, int requestCode) {
        return openPageForResult(context, url, extra, requestCode);
    }

    /**
     * This overload and the one below reach the same openPageWithFlags call.
     */
    default boolean openPage(Context context, String url, Bundle extra, Anim animType, int requestCode) {
        return openPageWithFlags(context, url, extra, animType, requestCode);
    }

    default boolean openPageForResult(Context context, String url, Bundle extra, Anim animType, int requestCode) {
        return openPageWithFlags(context, url, extra, animType, requestCode);
    }

    default boolean gotoPage(Context context, String url, Bundle extra, Anim animType) {
        return openPageWithAnim(context, url, extra, animType);
    }

    default boolean openNaviPage(Context context, String url, Bundle extra, Anim animType) {
        return openPageWithAnim(context, url, extra, animType);
    }

    default boolean open(Context context, String url, Bundle extra) {
        return openPage(context, url, extra);
    }

    default boolean openUrl(Context context, String url, Bundle extra) {
        return openPage(context, url, extra);
    }

    default boolean n(Context context, String url, Bundle extra) {
        return openPage(context, url, extra);
    }

    default boolean a(Context context, String url, Bundle extra) {
        return openPage(context, url, extra);
    }

    default boolean p(Context context, String url, Bundle extra, int requestCode) {
        return openPageForResult(context, url, extra, requestCode);
    }

    default boolean d(Context context, String url, Bundle extra, Anim animType) {
        return openPageWithAnim(context, url, extra, animType);
    }

    default boolean i(Context context, String url, Bundle extra, Anim animType) {
        return openPageWithAnim(context, url, extra, animType);
    }

    /**
     * Passes null for url, extras and animation; pushPage alone decides what that means.
     */
    default void popToBack(Context context) {
        pushPage(context, null, null, null);
    }

    default void popToBack(Context context, String url, Bundle extras) {
        pushPage(context, url, extras, null);
    }

    default void popToBack(Context context, String url, Bundle extras, Anim animType) {
        pushPage(context, url, extras, animType);
    }

    default void popTo(Context context, String url, Bundle extras, Anim animType) {
        pushPage(context, url, extras, animType);
    }

    default void back(Context context) {
        pushPage(context, null, null, null);
    }

    default void goBack(Context context) {
        pushPage(context, null, null, null);
    }

    default void g(Context context) {
        pushPage(context, null, null, null);
    }

    default void pop(Context context) {
        pushPage(context, null, null, null);
    }

    default void finishPage(Context context) {
        pushPage(context, null, null, null);
    }

    default void finishActivity(Context context) {
        pushPage(context, null, null, null);
    }

    default Intent parseIntent(String url) {
        return buildIntent(url);
    }
}

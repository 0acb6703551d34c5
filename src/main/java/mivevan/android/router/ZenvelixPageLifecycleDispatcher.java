/*
 * Contract for forwarding a named lifecycle event about a page.
 */
package mivevan.android.router;

public interface ZenvelixPageLifecycleDispatcher {

    void dispatchLifecycle(String eventName, ZenvelixPage page);
}

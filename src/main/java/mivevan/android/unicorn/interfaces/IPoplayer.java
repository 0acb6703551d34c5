package mivevan.android.unicorn.interfaces;

/**
 * A web view shown as a pop layer; its Builder declares nothing.
 */
public interface IPoplayer extends IWebView {
    interface Builder {

    }
}

/*
 * Extends IWebView with pop-layer state: stored pop info and resource strings, an untyped
 * performance object, and reload and pre-render flags. It also adds setters for the error,
 * load-state, request-intercept and track adapters, and settings named for moving (area,
 * moveX/moveY) and a penetrate alpha. The nested Builder declares no members.
 */
package mivevan.android.unicorn.interfaces;

public interface IPoplayer extends IWebView {
    interface Builder {
    }

    String getPopInfoContent();

    void setPopInfoContent(String popInfoContent);

    String getPopResourceContent();

    void setPopResourceContent(String popResourceContent);

    Object getPoplayerPerformance();

    void setPoplayerPerformance(Object performance);

    boolean isNeedReload();

    void setNeedReload(boolean needReload);

    boolean isPreRender();

    void setPreRender(boolean preRender);

    void setErrorAdapter(IErrorAdapter errorAdapter);

    void setLoadStateAdapter(ILoadStateAdapter loadStateAdapter);

    void setRequestIntercept(IRequestIntercept requestIntercept);

    void setTrackAdapter(ITrackAdapter trackAdapter);

    void setMoveArea(int[] moveArea);

    void setMovePoplayer(boolean movePoplayer);

    void setMoveX(boolean moveX);

    void setMoveY(boolean moveY);

    void setPenetrateAlpha(int penetrateAlpha);

    /**
     * Takes the same arguments, in the same order, as the platform WebView's loadDataWithBaseURL.
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
}

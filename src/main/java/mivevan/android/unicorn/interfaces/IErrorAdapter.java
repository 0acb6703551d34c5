/*
 * Receives a load failure as code, description and failing URL.
 */
package mivevan.android.unicorn.interfaces;

public interface IErrorAdapter {

    /**
     * 错误信息回调
     */
    void onError(String errorCode, String description, String failingUrl);
}

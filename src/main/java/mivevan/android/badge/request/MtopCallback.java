package mivevan.android.badge.request;

/**
 * Outcome of a badge request: the converted response data, or the error message.
 */
public interface MtopCallback {

    void success(Object data);

    void failed(Object error);
}

package mivevan.android.mtop;

/**
 * <p>
 * 请求回调
 */
public interface Callback<T> {

    /**
     * FusionMtopCallBack passes Response.ok here and Response.error, with null data, to
     * onFailure.
     */
    void onSuccess(Response<T> response);

    void onFailure(Response<T> response);
}

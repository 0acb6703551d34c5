/*
 * A request to run; enqueue takes the Callback that receives its success or failure Response.
 */
package mivevan.android.mtop;

public interface MtopCall<T> {
    void enqueue(Callback<T> callback);
}

/*
 * Result handed to a Callback, created only through error or ok. error leaves data null and stores
 * the given code and message. ok marks success with code 0 and a null message. Only data has a
 * getter; the other fields appear only through toString.
 */
package mivevan.android.mtop;

public class Response<T> {

    private boolean success;
    private int errorCode;
    private String errorMsg;
    private T data;

    private Response() {

    }

    public static <T> Response<T> error(int code,String errorMsg){
        Response<T> r = new Response<>();
        r.data = null;
        r.success = false;
        r.errorMsg = errorMsg;
        r.errorCode = code;
        return r;
    }

    public static <T> Response<T> ok(T data){
        Response<T> r = new Response<>();
        r.data = data;
        r.success = true;
        r.errorMsg = null;
        r.errorCode = 0;
        return r;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Response{" +
                "success=" + success +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }
}

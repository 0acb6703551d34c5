/*
 * The five HTTP request methods; their ordinals index MtopRequestConvert$2's table.
 */
package mivevan.android.mtop;

/**
 * <p>
 * HTTP请求方法
 */
public enum HttpMethod {
    GET,
    POST,
    PATCH,
    HEAD,
    PUT;
}

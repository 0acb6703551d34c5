/*
 * Converts JSON text to and from the message objects exchanged with WebSocket clients. parse turns
 * an incoming string into a Request or a Response, and the toString of each class builds the JSON
 * that is sent back out.
 */
package com.taobao.trip.atom.engine.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 封装所有JSON内容，转化为PoJo类
 *
 */
public class AtomMessage {

    /**
     * Returns a Response, a Request, or null when the text is not a JSON object or matches neither
     * shape. An id together with result or error makes a Response; otherwise a dotted method makes
     * a Request. Example: {"method":"Net.get.all","params":[1],"id":"7"} splits into domain "Net"
     * and "get.all", which loses its dots to become "getall", and the request keeps id "7".
     */
    public static final Object parse(String parse) {
        Object ret = null;

        JSONObject object = null;
        try {
            object = JSON.parseObject(parse);
        } catch (Throwable e) {
        }
        if (object != null) {
            if (object.containsKey("id")) { //Response
                if (object.containsKey("result")) {
                    ret = new Response(object.getString("id"), object.get("result"));
                } else if (object.containsKey("error")) {
                    Error error = null;
                    // If the error value cannot be bound to Error, an Error with code -32700 and
                    // the exception's message is built instead.
                    try {
                        error = JSON.parseObject(object.getString("error"), Error.class);
                    } catch (Throwable e) {
                        error = new Error();
                        error.code = -32700;
                        error.message = e.getMessage();
                    }
                    ret = new Response(object.getString("id"), error);
                }
            }
            // Also reached when a message has an id but neither result nor error, so such a
            // message is read as a request.
            if (null == ret) {
                if (!TextUtils.isEmpty(object.getString("method"))) {
                    String[] method = object.getString("method").split("\\.", 2);
                    // A method without a dot, such as "Net", splits into one part and yields null;
                    // ".get" gives an empty domain and yields null as well.
                    if (method.length == 2) {
                        String domain = method[0];
                        String methodStr = method[1];
                        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(methodStr)) {
                            methodStr = methodStr.replaceAll("\\.", "");
                            Request request = new Request(domain, methodStr, object.get("params"));
                            if (object.containsKey("id")) {
                                request.setId(object.getString("id"));
                            }

                            ret = request;
                        }
                    }
                }
            }
        }
        return ret;
    }

    public static class Error implements Serializable {
        public long code;

        public String message;

        public Object data;
    }

    public static final class Request implements Serializable {
        public String id;

        public String domain;

        public String method;

        public Object params;

        /**
         * A null domain or method becomes an empty string, and dots in method are dropped, so
         * "a.b" is stored as "ab".
         */
        public Request(String domain, String method, Object params) {
            this.domain = domain == null ? "" : domain;
            this.method = method == null ? "" : method;
            this.method = this.method.replaceAll("\\.", "");
            this.params = params;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public Object getParams() {
            return params;
        }

        public String getMethod() {
            return method;
        }

        public String getDomain() {
            return domain;
        }

        /**
         * The id is not written, so outgoing requests carry only "domain.method" and params.
         */
        @Override
        public String toString() {
            JSONObject ret = new JSONObject();
            ret.put("method", domain + "." + method);
            ret.put("params", params);
            return JSON.toJSONString(ret);
        }
    }

    public static final class Response implements Serializable {
        public String id;

        public Object result;

        public Error error;

        public Response(String id, Object result) {
            this.id = id;
            this.result = result;
        }

        public Response(String id, Error error) {
            this.id = id;
            this.error = error;
        }

        /**
         * Result wins over error; with both null, only the id is written.
         */
        @Override
        public String toString() {
            JSONObject ret = new JSONObject();
            ret.put("id", id);
            if (result != null) {
                ret.put("result", result);
            } else if (error != null) {
                ret.put("error", error);
            }
            return ret.toJSONString();
        }
    }
}

/*
 * Holds one captured network exchange: method, query, headers and raw response text, and formats
 * them as display strings. The parsed JSON and the request text are built on first access and kept
 * for later calls.
 */
package com.tmall.wireless.disguiser.charles.model;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetParameter implements Serializable{
    static {
        ReportUtil.a(-1375502859);
        ReportUtil.a(1028243835);
    }

    public NetParameter() {}

    public String request_method;
    public String request_query;

    public Map<String,String> request_header;

    public StringBuffer response_jsonText;
    private JSONObject response_jsonObj;

    /**
     * Parses the response only once, starting at the first "{" so that any leading text is
     * dropped; for "x={...}" parsing starts at "{".
     */
    public JSONObject getJsonObj(){
        try{
            if(null == response_jsonObj && response_jsonText != null){
                String jSONString = response_jsonText.toString();
                int t_lenght = jSONString.length();
                int t_before = jSONString.indexOf("{");
                // With no "{" in the text indexOf gives -1, so the whole text is parsed.
                if(t_before < 0 || t_before >= t_lenght){
                    t_before = 0;
                }

                jSONString = jSONString.substring(t_before);
                response_jsonObj = new JSONObject(jSONString);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return response_jsonObj;
    }

    public StringBuffer requests;

    /**
     * Built on first use, or whenever the buffer is null or empty; each line is "name : value"
     * followed by a blank line, and a null method prints as "null".
     */
    public String getRequests() {
        if(TextUtils.isEmpty(requests)) {
            requests = new StringBuffer();
            requests.append("method : " + request_method + "\n\n");
            if (request_header != null) {
                for (Map.Entry<String, String> key : request_header.entrySet()) {
                    String field = key.getKey();
                    String value = key.getValue();
                    requests.append(field + " : " + value + "\n\n");
                }
            }
        }
        return requests.toString();
    }

    public String getRequestQuery() {
        StringBuffer query = new StringBuffer();
        if(!TextUtils.isEmpty(request_query)){
            // Splits on a literal '?'. "/api?a=1" gives "/api", a blank line, then "a=1". For
            // "a?b?c" only "a" and "b" are kept. A null or empty query gives "".
            String[] arrQuery = request_query.split("\\?");
            if(arrQuery.length > 1){
                query.append(arrQuery[0] + "\n\n" + arrQuery[1]);
            }else{
                query.append(request_query);
            }
        }
        return query.toString();
    }
}

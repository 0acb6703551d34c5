// Replacement for fastjson's DefaultJSONParser: reads its text with Gson through JSON.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DefaultJSONParser {

    private final String input;

    public DefaultJSONParser(String input) {
        this.input = input;
    }

    public JSONObject parseObject() {
        return JSON.parseObject(input);
    }
}

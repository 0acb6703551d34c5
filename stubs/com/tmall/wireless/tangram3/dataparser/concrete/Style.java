// Tangram layout framework stand-in: a card's style, with its background image URL (b) and extra style values (d).
package com.tmall.wireless.tangram3.dataparser.concrete;

import com.alibaba.fastjson.JSONObject;

public class Style {
    public String b;
    public JSONObject d = new JSONObject();
}

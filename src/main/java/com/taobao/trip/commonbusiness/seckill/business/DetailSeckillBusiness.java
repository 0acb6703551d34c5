/*
 * Builds request URLs for the dynamic and static item-detail cache endpoints of one item. The item
 * id comes from the constructor. Each getter picks a host from the preVersion flag, then appends a
 * data parameter holding a small JSON object with that id, URL-encoded as UTF-8.
 */
package com.taobao.trip.commonbusiness.seckill.business;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.bridge.PrefixedBuilderFactory;

public class DetailSeckillBusiness {
    private String itemId;

    /**
     * Hidden so that an instance can only be created with an item id.
     */
    private DetailSeckillBusiness() {
    }

    public DetailSeckillBusiness(String itemId) {
        this.itemId = itemId;
    }

    /**
     * For item id 123, the data part is the encoded form of {"item_num_id":"123"}, which is
     * %7B%22item_num_id%22%3A%22123%22%7D. It is appended after "?data=".
     */
    public String getDynamicUrl(boolean preVersion) throws UnsupportedEncodingException {
        StringBuilder dynamicUrl = new StringBuilder();
        if (preVersion) {
            dynamicUrl.append("http://10.125.16.172/cache/mtop.wdetail.getItemDetailDyn/4.1/?data=");
        } else {
            dynamicUrl.append("http://detail.mall.example/cache/mtop.wdetail.getItemDetailDyn/4.1/?data=");
        }
        dynamicUrl.append(URLEncoder.encode(PrefixedBuilderFactory.newBuilder("{\"item_num_id\":\"").append(this.itemId).append("\"}").toString(), "utf-8"));
        return dynamicUrl.toString();
    }

    /**
     * Matches getDynamicUrl except for the endpoint path, so a change to the host or parameter
     * format belongs in both methods.
     */
    public String getStaticUrl(boolean preVersion) throws UnsupportedEncodingException {
        StringBuilder staticUrl = new StringBuilder();
        if (preVersion) {
            staticUrl.append("http://10.125.16.172/cache/mtop.wdetail.getItemDetailStatic/4.1/?data=");
        } else {
            staticUrl.append("http://detail.mall.example/cache/mtop.wdetail.getItemDetailStatic/4.1/?data=");
        }
        staticUrl.append(URLEncoder.encode(PrefixedBuilderFactory.newBuilder("{\"item_num_id\":\"").append(this.itemId).append("\"}").toString(), "utf-8"));
        return staticUrl.toString();
    }
}
